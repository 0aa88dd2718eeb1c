/*
 * Home-page "recommended for you" feed that mixes product cards and ad cards and ends with a
 * footer row. Pages of data arrive through addPage, getItemCount adds one footer slot when the
 * list is not empty, and getItemViewType picks product, ad, loading or no-more for each position.
 * onCreateViewHolder builds the matching holder, and each holder's bind reads the shared items
 * list by position. The loading flag set by setLoading decides whether the footer shows the
 * loading layout or the "no more products" text.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.HomeRecommendBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.LoadMoreListener;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表Adapter
 */

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.AbsViewHolder> {

    /**
     * View types returned by getItemViewType; TYPE_PRODUCT and TYPE_NO_MORE are also the values
     * stored in footerType.
     */
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_NO_MORE = 2;
    private static final int TYPE_AD = 3;
    private static final int FOOTER_HEIGHT_DP = 50;

    /**
     * Holds every page loaded so far; holders read it by adapter position.
     */
    private List<HomeRecommendBean> items;
    private Context context;
    /**
     * Page number from the last addPage call.
     */
    private int page;
    /**
     * Read by getItemViewType to choose the footer's view type.
     */
    private boolean loading;
    private int footerType;
    private boolean showFooter = true;
    private ImageViewCallback imageCallback;
    private LoadMoreListener listener;

    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so the footer never appears alone; 10 items give 11 rows,
        // and the last row is the footer.
        int size = (items == null ? 0 : items.size());
        if (size == 0) {
            return 0;
        }
        return size + (showFooter ? 1 : 0);
    }


    public RecommendAdapter(Context context) {
        this.context = context;
        this.footerType = TYPE_PRODUCT;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Inside the list, itemType 2 means an ad card and any other value a product card; the one
        // position past the list is the footer.
        if (position < items.size()) {
            HomeRecommendBean productInfo = items.get(position);
            if (productInfo.itemType == 2) {
                return TYPE_AD;
            }
            return TYPE_PRODUCT;
        }
        return loading ? TYPE_LOADING : TYPE_NO_MORE;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces the constructor's context with the RecyclerView's context, which holder
        // creation and the ad click's HmActivity cast use.
        context = recyclerView.getContext();
    }

    /**
     * @param page  页数
     * @param items 新数据
     */
    public void addPage(int page, List<HomeRecommendBean> items) {
        // Page 1 clears the list first, so a refresh replaces the old data while any other page
        // appends: addPage(1, 10 items) then addPage(2, 10 items) gives 20 items, and a later
        // addPage(1, 5 items) gives 5.
        this.page = page;
        if (page == 1) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    public List<HomeRecommendBean> getItems() {
        return items;
    }

    /**
     * Shared base so onBindViewHolder can call bind without knowing which kind of row it holds.
     */
    public abstract static class AbsViewHolder extends RecyclerView.ViewHolder {
        public AbsViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);
    }

    @NonNull
    @Override
    public AbsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // The loading footer reuses RecommendViewHolder; its bind does nothing because the
            // footer position is never inside the items list.
            return new RecommendViewHolder(View.inflate(context, R.layout.item_loading, null));
        }
        if (viewType == TYPE_NO_MORE) {
            TextView textView = new TextView(context);
            // The footer text is built in code at full width and a fixed height of
            // FOOTER_HEIGHT_DP, converted to pixels.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, FOOTER_HEIGHT_DP)));
            textView.setText("没有更多商品啦~");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(context.getResources().getColor(R.color.c999999));
            return new RecommendViewHolder(textView);
        }
        if (viewType == TYPE_AD) {
            return new RecommendAdViewHolder(View.inflate(context, R.layout.recommend_ad, null));
        }
        // Every other view type, which means TYPE_PRODUCT here, gets the product grid layout.
        return new RecommendViewHolder(View.inflate(context, R.layout.item_search_grid, null));

    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Sends no notify, so the footer's type changes only when that row is next bound or the list
     * is refreshed.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        this.footerType = loading ? TYPE_PRODUCT : TYPE_NO_MORE;
    }

    public void setImageCallback(ImageViewCallback callback) {
        imageCallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsViewHolder holder, int position) {
        holder.bind(position);
    }

    public class RecommendViewHolder extends AbsViewHolder {
        @Id(R.id.searchGoodImage)
        private ImageView image;
        @Id(R.id.searchGoodName)
        private TextView name;
        @Id(R.id.searchGoodMinBuy)
        private TextView minBuy;
        @Id(R.id.searchGoodMaxBuy)
        private TextView maxBuy;
        @Id(R.id.searchGoodUnit)
        private TextView unit;
        @Id(R.id.searchGoodPrice)
        private TextView price;
        @Id(R.id.searchGoodOriginPrice)
        private TextView originPrice;
        @Id(R.id.searchGoodTags)
        private ViewGroup tags;
        @Id(R.id.searchGoodImageTag)
        private ImageView imageTag;
        @Id(R.id.searchGoodProductionDate)
        private TextView productionDate;
        @Id(R.id.searchGoodMultiple)
        private TextView multiple;
        @Id(R.id.searchGoodGridTimeText)
        private TextView gridTimeText;
        @Id(R.id.searchGoodsPromotionName)
        private TextView promotionName;
        @Id(R.id.searchGoodOperator)
        private View operator;
        @Id(R.id.productItemPackageNoStock)
        private TextView noStock;
        @Id(R.id.searchGoodAddBtn)
        private ImageView addBtn;
        @Id(R.id.searchGoodMinBtn)
        private ImageView minBtn;
        @Id(R.id.searchGoodNum)
        private TextView num;
        @Id(R.id.gridProductItemOperatorTopLine)
        private View topLine;
        @Id(R.id.gridProductItemOperatorBottomLine)
        private View bottomLine;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // Assigns the @Id-annotated fields from views inside itemView; bind depends on them.
            Inject.idForObject(this, itemView, RecommendViewHolder.class.getDeclaredFields());
        }

        @Override
        public void bind(int position) {
            // Skips footer positions, which also use this holder class.
            if (position < items.size()) {
                // Fresh params on every bind give the row full width and content height, because
                // the layout was inflated without a parent.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                // Labels the row's views with its slot number counted from 1, e.g. position 0
                // gives "为您推荐活动位1".
                Sensor.setChildrenContentDescription("为您推荐活动位" + (position + 1), itemView);
                // A new ProductItemView is built on each bind from this position's product; the
                // calls below hand it this row's views one by one, so the method that receives
                // each view is fixed here.
                ProductItemView productItemView = ProductItemFactory.createHomeRecommendItem(context, items.get(position).productInfo, position);

                productItemView.setVisible(false);
                productItemView.setIcon(image);
                productItemView.clearText(name);
                productItemView.setTitleAccessory(minBuy, null);
                productItemView.showSales(maxBuy);
                productItemView.showPrice(unit);
                productItemView.showOriginalPrice(productionDate);
                productItemView.setTitle(multiple);
                productItemView.showStock(price);
                productItemView.styleText(originPrice);
                productItemView.setContainer(tags);
                productItemView.hideIcon(imageTag);
                productItemView.setPriceViews(promotionName, gridTimeText);
                // This listener only reports a home-page click event under "为您推荐"; it does nothing
                // else.
                productItemView.setClickListener(new ProductItemView.ProductClickListener() {
                    @Override
                    public void onProductClick(final ProductInfo productInfo) {
                        SensorHomeClickEventBean sensorHomeClickEventBean = new SensorHomeClickEventBean();
                        sensorHomeClickEventBean.pageName = "为您推荐";
                        sensorHomeClickEventBean.sensorTitle = "为您推荐";
                        sensorHomeClickEventBean.$title = "首页";
                        Sensor.homePageClick(context, sensorHomeClickEventBean);
                    }
                });
                // After a quantity toggle, the row at the position captured during this bind is
                // redrawn, and addBtn is passed to imageCallback only if the toggle succeeded and
                // a callback is set.
                productItemView.bindViews(operator, noStock, addBtn, minBtn, num, topLine, bottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean isSuccess) {
                        notifyItemChanged(position);
                        if (imageCallback != null && isSuccess) {
                            imageCallback.onImageLoaded(addBtn);
                        }
                    }
                });
            }
        }
    }

    public class RecommendAdViewHolder extends AbsViewHolder {

        @Id(R.id.adBg)
        private View adBackground;

        @Id(R.id.adImage)
        private ImageView adImage;

        @Id(R.id.adTitle)
        private TextView adTitle;

        @Id(R.id.adSubTitle)
        private TextView adSubTitle;

        @Id(R.id.adText)
        private TextView adText;

        public RecommendAdViewHolder(View itemView) {
            super(itemView);
            Inject.idForObject(this, itemView, RecommendAdViewHolder.class.getDeclaredFields());
        }

        @Override
        public void bind(int position) {
            // Skips positions outside the list, the same as the product holder.
            if (position < items.size()) {
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                // A logged-in click reports an event with the slot numbered from 1, sets the user
                // id string and routes by the ad's action type and target; otherwise login starts.
                // trackViewOnClick runs in both cases.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (LoginHelper.isLoggedIn(context)) {
                            SensorHomeClickEventBean sensorHomeClickEventBean = new SensorHomeClickEventBean();
                            sensorHomeClickEventBean.pageName = "推荐活动位";
                            sensorHomeClickEventBean.sensorTitle = "推荐活动位-" + (position + 1);
                            sensorHomeClickEventBean.$title = "首页";
                            BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", sensorHomeClickEventBean.sensorTitle));
                            Sensor.homePageClick(context, sensorHomeClickEventBean);
                            // Casts context to HmActivity, so the list must live in an HmActivity
                            // for ad clicks to work.
                            ActionRouter.handleActionType((HmActivity) context, items.get(position).adInfo.action.type, items.get(position).adInfo.action.target);
                        } else {
                            LoginHelper.loginWithPreCheck((HmActivity) context, 0);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                HomeRecommendBean.RecommendAdInfo adInfo = items.get(position).adInfo;
                ImageLoader.loadImage(adImage, adInfo.image);
                adTitle.setText(adInfo.title);
                adSubTitle.setText(adInfo.subTitle);
                // Values above 5 are reset to 0 and written back into the bean, so the item keeps
                // 0 on later binds; a negative value matches no branch below and leaves the
                // recycled row's previous styling.
                if (adInfo.background > 5) {
                    adInfo.background = 0;
                }

                // Each index 0 to 5 picks the matching ad_bg and shape_btn_bg drawables and a text
                // color, e.g. 2 selects ad_bg_3 and shape_btn_bg_3 with color cF98202.
                if (adInfo.background == 0) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_1);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_1);
                    adText.setTextColor(context.getResources().getColor(R.color.cFE2526));
                }
                if (adInfo.background == 1) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_2);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_2);
                    adText.setTextColor(context.getResources().getColor(R.color.c084AD9));
                }
                if (adInfo.background == 2) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_3);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_3);
                    adText.setTextColor(context.getResources().getColor(R.color.cF98202));
                }
                if (adInfo.background == 3) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_4);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_4);
                    adText.setTextColor(context.getResources().getColor(R.color.c8E0BD8));
                }
                if (adInfo.background == 4) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_5);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_5);
                    adText.setTextColor(context.getResources().getColor(R.color.c04AD40));
                }
                if (adInfo.background == 5) {
                    adBackground.setBackgroundResource(R.drawable.ad_bg_6);
                    adSubTitle.setBackgroundResource(R.drawable.shape_btn_bg_6);
                    adText.setTextColor(context.getResources().getColor(R.color.cF50083));
                }
            }
        }
    }
}
