/*
 * Builds the continuous-scan result list, where each row is one scan result in one of three
 * states: a sellable group with an optional nested list of items, a known product that is not
 * sold, or an unidentified item. For sellable groups, convert builds one child view per nested
 * item through ScanGoodListCreator. Cart updates from those children are relayed to the registered
 * RefreshCallback, and their image-state changes rebind the row. Rows for products that are not
 * sold have a button whose taps reach the OnViewClickListener, with the sku id stored in the
 * view's tag. Both listeners are optional and are read only when a callback fires.
 */
package com.vallania.ordersystem.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ContinueScanResultBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.util.SpanUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.ScanGoodListCreator;
import com.vallania.ordersystem.view2.ImageStateCallback;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.List;

public class ContinueScanResultAdapter extends BaseQuickAdapter<ContinueScanResultBean.ItemBean, BaseViewHolder> {
    /**
     * Receives taps on the button that opens the product. While it is null, taps are only tracked.
     */
    private OnViewClickListener viewClickListener;
    /**
     * Notified after any nested item reports a cart update. While it is null, those updates go
     * nowhere.
     */
    private RefreshCallback shopCarOperatorListener;
    public ContinueScanResultAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Clears the backing list in place and redraws every row.
     */
    public void clearItems(){
        getData().clear();
        notifyDataSetChanged();
    }
    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final ContinueScanResultBean.ItemBean bean) {
        final LinearLayout childContent = holder.getView(R.id.childContent);
        final ImageView triangleIv = holder.getView(R.id.triangleIv);
        final ImageView productItemImage = holder.getView(R.id.productItemImage);
        final TextView productItemName = holder.getView(R.id.productItemName);
        //生产日期
        final TextView productItemProductionDate = holder.getView(R.id.productItemProductionDate);
        //未识别
        final TextView unidentifiedDesc = holder.getView(R.id.unidentifiedDesc);
        //未售卖
        final LinearLayout noSell = holder.getView(R.id.noSell);
        final TextView noSellDesc = holder.getView(R.id.noSellDesc);
        final TextView lookProduct = holder.getView( R.id.lookProduct);

        // A non-null saleGroups takes precedence, so a bean that carries both saleGroups and
        // notSaleGroups renders as sellable.
        if (bean.saleGroups!=null){//正常
            unidentifiedDesc.setVisibility(View.GONE);
            noSell.setVisibility(View.GONE);
            if(bean.saleGroups.groupInfo!=null){
                ImageLoader.loadImage(productItemImage,bean.saleGroups.groupInfo.image);
                List<ProductInfo.Promotions> promotions = bean.saleGroups.groupInfo.promotions;
                if(SystemHelper.isListNotEmpty(promotions)){
                    // Each match overwrites resId, so only the last matching promotion in the list
                    // picks the tag icon. For example, ids [1, 3] give the icon for 3, and an id
                    // outside the chain leaves the previous choice.
                    int resId = 0;
                    for (int i = 0; i < promotions.size(); i++) {
                        int promotionId = promotions.get(i).promotionId;
                        if (promotionId == 1) {
                            resId = R.drawable.icon_tag_tejia;
                        }else if(promotionId == 2){
                            resId = R.drawable.icon_tag_mangou;
                        }else if(promotionId == 3){
                            resId = R.drawable.icon_tag_jingbao;
                        }else if (promotionId == 1000) {
                            resId = R.drawable.icon_tag_zhekou;
                        }
                    }
                    // resId is still 0 when no promotion id matched, and then the plain name is
                    // shown with no image span.
                    if (resId != 0) {
                        SpanUtils.setImageSpan(mContext, productItemName,
                                resId, bean.saleGroups.groupInfo.productName, 0);
                    } else {
                        productItemName.setText(bean.saleGroups.groupInfo.productName);
                    }
                }else{
                    productItemName.setText(bean.saleGroups.groupInfo.productName);
                }

                // The date is hidden first and shown only when one exists, so a recycled row never
                // keeps an earlier date.
                productItemProductionDate.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bean.saleGroups.groupInfo.productionDate)){
                    productItemProductionDate.setVisibility(View.VISIBLE);
                    productItemProductionDate.setText(MessageFormat.format("参考生产日期:{0}", bean.saleGroups.groupInfo.productionDate));
                }

            }else{
                // The image, name and date are cleared when groupInfo is missing, so a recycled
                // row does not show another product.
                productItemImage.setImageDrawable(null);
                productItemName.setText("");
                productItemProductionDate.setVisibility(View.GONE);
            }
            // Child views are rebuilt on every bind. Without removeAllViews they would pile up
            // across rebinds.
            childContent.removeAllViews();
            if(SystemHelper.isListNotEmpty(bean.saleGroups.items)){
                childContent.setVisibility(View.VISIBLE);
                triangleIv.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.saleGroups.items.size(); i++) {
                    // Each nested item gets its own view, built with this page name and the row's
                    // position at bind time. That position can go stale later, which is why the
                    // image callback below reads the position again.
                    childContent.addView(new ScanGoodListCreator.Builder(mContext)
                            .currentPageName("连续扫码结果页")
                            .currentPosition(holder.getAdapterPosition())
                            .product(bean.saleGroups.items.get(i))
                            .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                                @Override
                                public void onShopCarRefreshed(ShopCarUpdateBean shopCarBean) {
                                    if(shopCarOperatorListener!=null){
                                        // Only a refresh signal is passed on. The
                                        // ShopCarUpdateBean that comes in is not used.
                                        shopCarOperatorListener.onRefresh2();
                                    }

                                }
                            }).onProductChangeListener(new ImageStateCallback() {
                                @Override
                                public void onImageStateChanged(boolean updateState, ImageView v) {
                                    // The position is read again when the callback fires.
                                    // NO_POSITION means the row is gone or awaiting layout, so
                                    // nothing is refreshed. Otherwise notifyItemChanged rebinds
                                    // the row, which rebuilds its child views.
                                    int position = holder.getAdapterPosition();
                                    if (position != RecyclerView.NO_POSITION) {
                                        notifyItemChanged(position);
                                    }
                                }
                            })
                            .build()
                            .create());
                }
            }else{//隐藏
                // INVISIBLE rather than GONE keeps the triangle's space in the layout.
                childContent.setVisibility(View.GONE);
                triangleIv.setVisibility(View.INVISIBLE);
            }
        }else{//未售卖  未识别
            // Both non-sale states hide the nested list, the date and the triangle, so a recycled
            // sellable row does not leave them behind.
            childContent.setVisibility(View.GONE);
            productItemProductionDate.setVisibility(View.GONE);
            triangleIv.setVisibility(View.INVISIBLE);

            if(bean.notSaleGroups!=null){
                //未售卖
                if(!TextUtils.isEmpty(bean.notSaleGroups.skuId)){
                    // A non-empty skuId marks a known product that is not sold. An empty one marks
                    // an unidentified item.
                    ImageLoader.loadImage(productItemImage,bean.notSaleGroups.image);
                    unidentifiedDesc.setVisibility(View.GONE);
                    noSell.setVisibility(View.VISIBLE);
                    noSellDesc.setText(bean.notSaleGroups.describe);
                    // A new listener is attached on every bind, so it captures this row's bean.
                    // The sku id goes into the view's tag just before the callback, so the
                    // receiver can read it from the view.
                    lookProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if(viewClickListener!=null){
                                lookProduct.setTag(bean.notSaleGroups.skuId);
                                viewClickListener.onViewClick(lookProduct);
                            }
                            // The click is tracked whether or not a listener is set.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{ //未识别
                    // Unidentified items pass scan_unidentified_img for both drawable arguments of
                    // the loader.
                    ImageLoader.loadImageWithPlaceholder(productItemImage,bean.notSaleGroups.image,R.drawable.scan_unidentified_img,R.drawable.scan_unidentified_img);
                    unidentifiedDesc.setVisibility(View.VISIBLE);
                    noSell.setVisibility(View.GONE);
                    unidentifiedDesc.setText(bean.notSaleGroups.describe);
                }
                // The title is set in both non-sale states.
                productItemName.setText(bean.notSaleGroups.title);
            }

        }
    }

    /**
     * Can be set or replaced at any time, because the nested callbacks read this field when they
     * fire, not when the row is bound.
     */
    public void setShopCarOperatorListener(RefreshCallback shopCarOperatorListener) {
        this.shopCarOperatorListener = shopCarOperatorListener;
    }

    /**
     * Read when the click happens, so setting it after binding still takes effect.
     */
    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Callback for a row's product button. The view passed in carries the sku id string as its
     * tag.
     */
    public interface OnViewClickListener{
        void onViewClick(View view);
    }
}
