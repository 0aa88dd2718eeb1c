/*
 * Builds one product row View for a list from the item_good_list layout and wires its clicks to
 * selection, product detail and cart quantity changes. A nested Builder fills the fields of a
 * private instance, and create() reads only those fields, so every setter must run before create()
 * is called. When promotionType is 2 and the row's group in data still has time left, create()
 * also starts a keyed countdown that rewrites that group's surplusTime on each tick. Quantity
 * changes go through CartQuantityManager. Their results are written to IntegerStore and the row's
 * number label, and are passed on to the ShopCarRefreshCallback.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ShopCarContentBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.view2.ActionCallback;
import com.vallania.ordersystem.view2.BaseDrawView;
import com.vallania.ordersystem.view2.ProductFilter;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Holds the settings for one row; each create() call inflates a fresh View and attaches new
 * listeners that capture this instance's fields.
 */
public class GoodListCreator {

    /**
     * In edit mode the checkbox is shown, the quantity controls are hidden, and clicks on the
     * image, content or whole row toggle selection instead of opening the detail page.
     */
    private boolean                 isEditView;

    /**
     * A child row is indented, hides its tags and quantity controls, greys its prices and shows
     * productNum in the child-count label.
     */
    private boolean                 isChild;

    /**
     * When true the main price label shows originPrice instead of price.
     */
    private boolean                 switchPrice        = false;

    private Context                 mContext;

    private ProductInfo             productInfo;

    private boolean                 showBuyInfo        = true;

    private boolean                 showOriginPrice    = true;

    private ActionCallback          onCheckChangeListener;

    private ProductFilter           onPreOperatorListener;

    private ShopCarRefreshCallback  onShopCarOperatorListener;

    /**
     * Groups used only by the countdown; the tick callback writes the remaining time back into the
     * entry at position.
     */
    private List<ShopCarContentBean.ShopCarListBean>   data;

    /**
     * Index into data for the countdown group that this row belongs to.
     */
    private int                     position;

    /**
     * 2 enables the countdown header; 5 or 0 together with productType 1 hides the quantity
     * controls.
     */
    private int                     promotionType;

    private boolean                 showProductNum     = false;

    /**
     * Expected to be one of the PAGE_ constants; it selects the name sent to the detail page and
     * whether previousNum is shown.
     */
    private int                     currentPage;

    public static final int         PAGE_SHOP_CAR_HISTORY   = 1;
    public static final int         PAGE_SHOP_CAR           = 2;

    /**
     * Inflates and binds one row; the order of the sections below matters because later steps
     * overwrite visibility and text set by earlier ones.
     */
    public View create() {

        View view = View.inflate(mContext, R.layout.item_good_list, null);

        // Without a product the bare inflated layout is returned, with no text and no listeners.
        if (productInfo == null) {
            return view;
        }

        // Replaces any layout params with a full-width LinearLayout param; the indent is 20dp, or
        // 40dp in edit mode so the row clears the checkbox.
        if (isChild) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtils.dpToPx(mContext, 20.0F);
            if (isEditView) {
                layoutParams.leftMargin += DensityUtils.dpToPx(mContext, 20.0F);
            }
            view.setLayoutParams(layoutParams);
        }

        final View shopCarQiangGouTitle = view.findViewById(R.id.shopCarQiangGouTitle);
        final TextView shopCarTimeFen = (TextView) view.findViewById(R.id.shopCarTimeFen);
        final TextView shopCarTimeMiao = (TextView) view.findViewById(R.id.shopCarTimeMiao);
        // Hidden by default, so a row built for a group with no time left shows no header.
        shopCarQiangGouTitle.setVisibility(View.GONE);
        // position indexes data directly here, so it has to point at the group this product
        // belongs to.
        if (promotionType == 2 && SystemHelper.isListNotEmpty(data) && data.get(position).surplusTime > 0) {
            shopCarQiangGouTitle.setVisibility(View.VISIBLE);
            // Pads one digit to two, so a part of 7 prints "07" while 12 stays "12".
            String fen = String.valueOf(CountdownTimer.getMinutesPart(data.get(position).surplusTime));
            shopCarTimeFen.setText(1 == fen.length() ? "0" + fen : fen);
            String miao = String.valueOf(CountdownTimer.getSecondsPart(data.get(position).surplusTime));
            shopCarTimeMiao.setText(1 == miao.length() ? "0" + miao : miao);
            // The key comes from the productList's hashCode, so every row of the same group
            // computes the same key.
            final int uniqueId = data.get(position).productList.hashCode();
            // The key is cancelled and then started again, so building a row again registers its
            // countdown under that key from the current surplusTime.
            CountdownTimer.cancelCountdown("shop-car-seckill-" + uniqueId);
            CountdownTimer.startCountdown("shop-car-seckill-" + uniqueId, data.get(position).surplusTime, new BaseDrawView() {
                @Override
                public void drawUI(int number) {
                    super.drawUI(number);
                    // If data has shrunk below position, the timer cancels itself instead of
                    // reading a missing entry.
                    if (position >= data.size()) {
                        CountdownTimer.cancelCountdown("shop-car-seckill-" + uniqueId);
                    } else {
                        // The header hides once the tick value reaches 0 or less and shows again
                        // for any positive value.
                        if (number <= 0) {
                            shopCarQiangGouTitle.setVisibility(View.GONE);
                        } else {
                            shopCarQiangGouTitle.setVisibility(View.VISIBLE);
                        }
                        // Storing the remaining value in the group means a later create() starts
                        // from the time left, not from the first value.
                        data.get(position).surplusTime = number;
                        String fen = String.valueOf(CountdownTimer.getMinutesPart(number));
                        shopCarTimeFen.setText(1 == fen.length() ? "0" + fen : fen);
                        String miao = String.valueOf(CountdownTimer.getSecondsPart(number));
                        shopCarTimeMiao.setText(1 == miao.length() ? "0" + miao : miao);
                    }
                }
            });
        }

        final CheckBox listGoodCheck = (CheckBox) view.findViewById(R.id.listGoodCheck);
        // The checkbox is visible only in edit mode, but its state and listener are bound in every
        // mode.
        listGoodCheck.setVisibility(isEditView ? View.VISIBLE : View.GONE);

        // 选择
        listGoodCheck.setChecked(productInfo.isSelect);
        // The listener is attached after setChecked, so binding the initial state does not fire
        // it; toggles made from the click handlers below do fire it.
        listGoodCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selection is stored on the product itself; the callback gets no arguments, so
                // the listener has to read isSelect from the models.
                productInfo.isSelect = isChecked;
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onAction();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

        });

        // Name passed to the detail page as the entry point; it stays empty for any page other
        // than the two constants.
        String finalEnterName = "";
        if (currentPage == PAGE_SHOP_CAR) {
            finalEnterName = "购物车";
        }
        if (currentPage == PAGE_SHOP_CAR_HISTORY) {
            finalEnterName = "购物车痕迹";
        }

        // 图片
        ImageView imageView = (ImageView) view.findViewById(R.id.listGoodImage);
        ImageLoader.loadGoodListImage(imageView, productInfo.image);
        // Copied into a final local so that both anonymous click listeners can capture it.
        final String enterName = finalEnterName;
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In edit mode a click toggles the checkbox, which in turn runs its change
                // listener and updates isSelect.
                if (isEditView) {
                    listGoodCheck.setChecked(!listGoodCheck.isChecked());
                } else {
                    // enableDetail is a nullable Integer: only an explicit 0 blocks navigation,
                    // while null or any other value opens the detail page.
                    if (productInfo.enableDetail != null && productInfo.enableDetail == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        // mContext is cast to HmActivity, so the Builder's context must be one for
                        // this click to work.
                        ProductDetailRouter.openProductDetail((HmActivity) mContext, productInfo.productId, productInfo.bargin, enterName, productInfo.promotionId);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // The text area behaves exactly like the image: it toggles in edit mode, otherwise it
        // opens the detail page unless enableDetail is 0.
        view.findViewById(R.id.listGoodContentView).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isEditView) {
                    listGoodCheck.setChecked(!listGoodCheck.isChecked());
                } else {
                    if (productInfo.enableDetail != null && productInfo.enableDetail == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        ProductDetailRouter.openProductDetail((HmActivity) mContext, productInfo.productId, productInfo.bargin, enterName, productInfo.promotionId);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // 编辑状态整行可点选
        if (isEditView) {
            // Only in edit mode does the whole row toggle selection; outside it the row itself has
            // no click listener.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listGoodCheck.setChecked(!listGoodCheck.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });
        }

        // 名称
        TextView listGoodName = (TextView) view.findViewById(R.id.listGoodName);
        listGoodName.setText(productInfo.productName);

        // 标签

        ViewGroup listGoodTags = (ViewGroup) view.findViewById(R.id.listGoodTags);
        // Child rows hide the tag container, but the tags below are still added to it.
        if (isChild) {
            listGoodTags.setVisibility(View.GONE);
        } else {
            listGoodTags.setVisibility(View.VISIBLE);
        }
        List<String> tags = productInfo.tags;
        if (tags != null) {
            for (String t : tags) {
                listGoodTags.addView(ItemViewFactory.createTagView(mContext, t));
            }
        }
        // Hidden unless a matching promotion is found; when several match, the last one in the
        // list sets the image, so ids 1 then 3 show icon_tag_jingbao.
        ImageView listGoodImageTag = (ImageView) view.findViewById(R.id.listGoodImageTag);
        listGoodImageTag.setVisibility(View.GONE);
        List<ProductInfo.Promotions> promotions = productInfo.promotions;
        if (promotions != null) {
            for (ProductInfo.Promotions p : promotions) {
                if (p.promotionId == 1) {
                    listGoodImageTag.setImageResource(R.drawable.icon_tag_tejia);
                    listGoodImageTag.setVisibility(View.VISIBLE);
                }
                if (p.promotionId == 2) {
                    listGoodImageTag.setImageResource(R.drawable.icon_tag_mangou);
                    listGoodImageTag.setVisibility(View.VISIBLE);
                }
                if (p.promotionId == 3) {
                    listGoodImageTag.setImageResource(R.drawable.icon_tag_jingbao);
                    listGoodImageTag.setVisibility(View.VISIBLE);
                }
                if (p.promotionId == 1000) {
                    listGoodImageTag.setImageResource(R.drawable.icon_tag_zhekou);
                    listGoodImageTag.setVisibility(View.VISIBLE);
                }
                if (p.promotionId == 1009) {
                    // Id 1009 adds a text tag with the promotion's title in the tag container
                    // instead of setting the image tag.
                    View tagView = ItemViewFactory.createTagView(mContext, p.promotionTitle);
                    tagView.setBackgroundResource(R.drawable.shape_11);
                    ((TextView) tagView).setTextColor(mContext.getResources().getColor(R.color.c1482FF));
                    listGoodTags.addView(tagView);
                }
            }
        }

        // 规格
        TextView listGoodNorm = (TextView) view.findViewById(R.id.listGoodNorm);
        // Hidden when either unit or norm is empty, even though the text is still formatted from
        // both.
        listGoodNorm.setText(mContext.getString(R.string.t730, productInfo.unit, productInfo.norm));
        listGoodNorm.setVisibility(TextUtils.isEmpty(productInfo.norm) || TextUtils.isEmpty(productInfo.unit) ? View.GONE : View.VISIBLE);
        // Replaces the text with the t731 form that adds productNum; the visibility set above is
        // kept.
        if (showProductNum) {
            listGoodNorm.setText(mContext.getString(R.string.t731, productInfo.unit, productInfo.norm, productInfo.productNum));
        }

        // 优惠券标签
        if (TextUtils.equals(productInfo.enableCoupon, "0")) {
            // Added only when enableCoupon is exactly the string "0"; null or any other value adds
            // nothing.
            View tagView = ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t504));
            tagView.setBackgroundResource(R.drawable.shape_11);
            ((TextView) tagView).setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(tagView);
        }

        // 是否支持满购
        if (productInfo.enableManGou != null && productInfo.enableManGou == 0) {
            // enableManGou is a nullable Integer, so null adds no tag and only an explicit 0 does.
            View tagView = ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t1062));
            tagView.setBackgroundResource(R.drawable.shape_11);
            ((TextView) tagView).setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(tagView);
        }

        if (productInfo.isOrderPurchasePrice == 1) {
            // This tag is shown only when isOrderPurchasePrice is 1.
            View tagView = ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t654));
            tagView.setBackgroundResource(R.drawable.shape_11);
            ((TextView) tagView).setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(tagView);
        }

        // 价格
        TextView listGoodPrice = (TextView) view.findViewById(R.id.listGoodPrice);
        // Formats price with t380 first; switchPrice then overwrites the same label with
        // originPrice.
        listGoodPrice.setText(mContext.getString(R.string.t380, productInfo.price));
        if (switchPrice) {
            listGoodPrice.setText(mContext.getString(R.string.t380, productInfo.originPrice));
        }
        if (isChild) {
            listGoodPrice.setTextColor(mContext.getResources().getColor(R.color.c999999));
        }
        TextView listGoodOriginPrice = (TextView) view.findViewById(R.id.listGoodOriginPrice);
        // The strike-through flag is OR'd onto the existing paint flags so other flags stay set.
        listGoodOriginPrice.setPaintFlags(listGoodOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        listGoodOriginPrice.setText(mContext.getString(R.string.t380, productInfo.originPrice));
        if (isChild) {
            listGoodOriginPrice.setTextColor(mContext.getResources().getColor(R.color.cD8D8D8));
        }
        // The strings are compared as text, so "10" and "10.00" count as different and the struck
        // price shows; showOriginPrice false always hides it.
        listGoodOriginPrice.setVisibility(!TextUtils.equals(productInfo.price, productInfo.originPrice) && showOriginPrice ? View.VISIBLE
                : View.GONE);

        // The quantity controls show unless the row is a child row, is in edit mode, or has
        // showBuyInfo false; the special case below can also hide them.
        View listGoodOperator = view.findViewById(R.id.listGoodOperator);
        listGoodOperator.setVisibility(View.VISIBLE);
        if (isChild || isEditView || !showBuyInfo) {
            listGoodOperator.setVisibility(View.GONE);
        }

        // 子商品数量
        TextView listGoodChildNorm = (TextView) view.findViewById(R.id.listGoodChildProductNum);
        // Hidden unless a later branch sets its text; the branches run in order, so the last one
        // that matches decides the text.
        listGoodChildNorm.setVisibility(View.GONE);
        if (isChild) {
            listGoodChildNorm.setVisibility(View.VISIBLE);
            listGoodChildNorm.setText(mContext.getString(R.string.t500, productInfo.productNum));

        }

        // On the history page the label shows previousNum, which overrides the child row's
        // productNum.
        if (currentPage == PAGE_SHOP_CAR_HISTORY) {
            // 我的痕迹页面数量
            listGoodChildNorm.setVisibility(View.VISIBLE);
            listGoodChildNorm.setText(mContext.getString(R.string.t500, productInfo.previousNum));
        }

        // 特殊逻辑判断业务
        if ((promotionType == 5 || promotionType == 0) && productInfo.productType == 1) {
            // Runs after the history branch, so for promotionType 5 or 0 with productType 1 the
            // label shows productNum even on the history page.
            listGoodOperator.setVisibility(View.GONE);
            listGoodChildNorm.setVisibility(View.VISIBLE);
            listGoodChildNorm.setText(mContext.getString(R.string.t500, productInfo.productNum));
        }

        // 数量
        final TextView listGoodNum = (TextView) view.findViewById(R.id.listGoodNum);
        // The +/- handlers parse this label's text as the current count, so it must hold a plain
        // integer.
        listGoodNum.setText(String.valueOf(productInfo.shopCarNum));
        // Opens an input dialog bounded by minBuy, maxBuy and multiple; its result only goes to
        // onShopCarOperatorListener, and this label and IntegerStore are not updated here.
        listGoodNum.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String pageName = "";
                // Only the cart page sends a page name; the history page sends an empty string.
                if (currentPage == PAGE_SHOP_CAR) {
                    pageName = "购物车";
                }
                // This call starts from productInfo.shopCarNum, not from the label text, and takes
                // minBuy, maxBuy and multiple in a different order than obtain below.
                CartQuantityManager.showInputDialog(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId, productInfo.minBuy,
                        productInfo.maxBuy, productInfo.multiple, productInfo.shopCarNum, pageName, new CartQuantityManager.CartUpdateCallback() {

                            @Override
                            public void onResult(int status, String msg, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                if (onShopCarOperatorListener != null) {
                                    onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                }
                            }

                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // 操作
        view.findViewById(R.id.listGoodMin).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                String pageName = "";
                if (currentPage == PAGE_SHOP_CAR) {
                    pageName = "购物车";
                }

                // A filter that returns false cancels the decrease after tracking the click; the
                // increase handler has no such check.
                if (onPreOperatorListener != null && !onPreOperatorListener.acceptProduct(ParseUtils.parseInt(listGoodNum.getText().toString()), productInfo)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The value returned by decreaseNumDelayed() is shown at once at the end of the
                // handler; when the callback runs it replaces that value with the count it
                // reports.
                int num = CartQuantityManager.obtain(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId,
                        ParseUtils.parseInt(listGoodNum.getText().toString()), productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, pageName,
                        "减", new CartQuantityManager.CartUpdateCallback() {

                            @Override
                            public void onResult(int status, String msg, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                // The callback supplies the Toast object, and it is shown only
                                // when the message is not empty.
                                if (!TextUtils.isEmpty(msg)) {
                                    toast.setText(msg);
                                    toast.show();
                                }
                                // The key takes promotionId before bargin, which is the reverse of
                                // the order obtain takes them in.
                                IntegerStore.put(
                                        ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin),
                                        shopCarUpdateBean.shopCarNum);
                                // Overwrites the value shown right after the click with the count
                                // from the update result.
                                listGoodNum.setText(String.valueOf(shopCarUpdateBean.shopCarNum));
                                if (onShopCarOperatorListener != null) {
                                    onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                }
                            }

                        }).decreaseNumDelayed();
                // Shows the returned count before the callback result arrives.
                listGoodNum.setText(String.valueOf(num));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // Mirrors the decrease handler with "加" and increaseWithLimit(), without the pre-operator
        // filter.
        view.findViewById(R.id.listGoodAdd).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String pageName = "";
                if (currentPage == PAGE_SHOP_CAR) {
                    pageName = "购物车";
                }

                // Reads the current count from the label text, so a quantity the callback showed
                // earlier is where the next step starts.
                int num = CartQuantityManager.obtain(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId,
                        ParseUtils.parseInt(listGoodNum.getText().toString()), productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, pageName,
                        "加", new CartQuantityManager.CartUpdateCallback() {

                            @Override
                            public void onResult(int status, String msg, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                if (!TextUtils.isEmpty(msg)) {
                                    toast.setText(msg);
                                    toast.show();
                                }
                                IntegerStore.put(
                                        ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin),
                                        shopCarUpdateBean.shopCarNum);
                                listGoodNum.setText(String.valueOf(shopCarUpdateBean.shopCarNum));
                                if (onShopCarOperatorListener != null) {
                                    onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                }
                            }

                        }).increaseWithLimit();
                // Shows the returned count until the callback replaces it with the reported one.
                listGoodNum.setText(String.valueOf(num));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        return view;
    }

    /**
     * Private so that instances are created only through the Builder.
     */
    private GoodListCreator() {

    }

    /**
     * Every setter writes straight into one shared instance and build() returns that same
     * instance, so calling setters after build() still changes what create() renders.
     */
    public static class Builder {

        private GoodListCreator goodListCreator;

        /**
         * The context is used for inflating, resources and dialogs, and is cast to HmActivity when
         * the detail page opens.
         */
        public Builder(Context context) {
            goodListCreator = new GoodListCreator();
            goodListCreator.mContext = context;
        }

        public GoodListCreator build() {
            return goodListCreator;
        }

        public Builder currentPage(int currentPage) {
            goodListCreator.currentPage = currentPage;
            return this;
        }

        public Builder editView(boolean isEditView) {
            goodListCreator.isEditView = isEditView;
            return this;
        }

        public Builder isChild(boolean isChild) {
            goodListCreator.isChild = isChild;
            return this;
        }

        public Builder onCheckChangeListener(ActionCallback onCheckChangeListener) {
            goodListCreator.onCheckChangeListener = onCheckChangeListener;
            return this;
        }

        public Builder onPreOperatorListener(ProductFilter onPreOperatorListener) {
            goodListCreator.onPreOperatorListener = onPreOperatorListener;
            return this;
        }

        public Builder onShopCarOperatorListener(ShopCarRefreshCallback onShopCarOperatorListener) {
            goodListCreator.onShopCarOperatorListener = onShopCarOperatorListener;
            return this;
        }

        /**
         * Has to match the index in the list passed to setData for the countdown to update the
         * right group.
         */
        public Builder position(int position) {
            goodListCreator.position = position;
            return this;
        }

        public Builder product(ProductInfo productInfo) {
            goodListCreator.productInfo = productInfo;
            return this;
        }

        /**
         * Selects the countdown header (2) and the special case that hides the quantity controls
         * (5 or 0).
         */
        public Builder promotionType(int promotionType) {
            goodListCreator.promotionType = promotionType;
            return this;
        }

        /**
         * Needed only when promotionType is 2; an empty or missing list skips the countdown.
         */
        public Builder setData(List<ShopCarContentBean.ShopCarListBean> data) {
            goodListCreator.data = data;
            return this;
        }

        public Builder showBuyInfo(boolean showBuyInfo) {
            goodListCreator.showBuyInfo = showBuyInfo;
            return this;
        }

        public Builder showOriginPrice(boolean showOriginPrice) {
            goodListCreator.showOriginPrice = showOriginPrice;
            return this;
        }

        /**
         * Switches the norm label to the form that also shows productNum.
         */
        public Builder showProductNums(boolean show) {
            goodListCreator.showProductNum = show;
            return this;
        }

        public Builder switchPrice(boolean switchPrice) {
            goodListCreator.switchPrice = switchPrice;
            return this;
        }

    }

}
