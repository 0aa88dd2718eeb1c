/*
 * Binds scan results in a RecyclerView. Each row shows one group product (image, name with an
 * optional promotion tag, production date) above a list of child product views built by
 * ScanGoodListCreator. The child views report back through callbacks. Cart changes are forwarded
 * to the caller's RefreshCallback. Image state changes rebind the row and, once an image has
 * loaded, hand its ImageView to the ImageViewCallback. Both callbacks are optional.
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
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ScanResultItemBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.view2.ImageStateCallback;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.vallania.ordersystem.util.SpanUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.ScanGoodListCreator;

import java.text.MessageFormat;
import java.util.List;

public class SingleScanResultAdapter extends BaseQuickAdapter<ScanResultItemBean, BaseViewHolder> {

    /**
     * Both listeners are read when a child callback fires, not at bind time, so a later setter
     * call still takes effect for rows already bound.
     */
    private ImageViewCallback productImageListener;
    private RefreshCallback shopCarChangeListener;

    public SingleScanResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Empties the adapter's data list in place and redraws all rows.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ScanResultItemBean item) {
        LinearLayout llScanContent = helper.getView(R.id.childContent);
        ImageView triangleIv = helper.getView(R.id.triangleIv);

        ImageView productItemImage = helper.getView(R.id.productItemImage);
        TextView tvProductItemName = helper.getView(R.id.productItemName);
        TextView tvProductItemProductionDate = helper.getView(R.id.productItemProductionDate);


        /*设置商品基本信息*/
        if (item.groupInfo != null) {
            ImageLoader.loadGoodListImage(productItemImage, item.groupInfo.image);
            List<ProductInfo.Promotions> promotions = item.groupInfo.promotions;
            if (SystemHelper.isListNotEmpty(promotions)) {
                // paddingLeft holds a tag drawable resource id, with 0 meaning none. The loop
                // keeps overwriting it, so the last matching promotion wins: ids 2 then 1 end with
                // the id 1 tag. An id with no tag leaves the earlier value in place.
                int paddingLeft = 0;
                for (int i = 0; i < promotions.size(); i++) {
                    if (promotions.get(i).promotionId == 1) {
                        paddingLeft = R.drawable.icon_tag_tejia;
                    } else if (promotions.get(i).promotionId == 2) {
                        paddingLeft = R.drawable.icon_tag_mangou;
                    } else if (promotions.get(i).promotionId == 3) {
                        paddingLeft = R.drawable.icon_tag_jingbao;
                    } else if (promotions.get(i).promotionId == 1000) {
                        paddingLeft = R.drawable.icon_tag_zhekou;
                    }
                }
                // A found tag is handed to SpanUtils.setImageSpan together with the name.
                // Otherwise the name is set as plain text.
                if (paddingLeft != 0) {
                    SpanUtils.setImageSpan(mContext, tvProductItemName, paddingLeft, item.groupInfo.productName, 0);
                } else {
                    tvProductItemName.setText(item.groupInfo.productName);
                }
            } else {
                tvProductItemName.setText(item.groupInfo.productName);
            }


            /*设置生产日期*/
            tvProductItemProductionDate.setVisibility(View.GONE);
            // The date view is hidden first and shown only for a non-empty date, so a recycled row
            // never keeps the previous product's date.
            if (!TextUtils.isEmpty(item.groupInfo.productionDate)) {
                tvProductItemProductionDate.setVisibility(View.VISIBLE);
                tvProductItemProductionDate.setText(MessageFormat.format("参考生产日期:{0}", item.groupInfo.productionDate));
            }
        } else {
            // With no group info, the image, name and date are cleared so the reused row shows
            // nothing of an earlier item.
            productItemImage.setImageDrawable(null);
            tvProductItemName.setText("");
            tvProductItemProductionDate.setVisibility(View.GONE);
        }

        /*设置子商品列表*/
        llScanContent.removeAllViews();
        if (SystemHelper.isListNotEmpty(item.items)) {
            llScanContent.setVisibility(View.VISIBLE);
            triangleIv.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.items.size(); i++) {
                // Each child product gets a new creator with the page name and this row's
                // position. The child views are rebuilt on every bind after removeAllViews above.
                ScanGoodListCreator creator = new ScanGoodListCreator.Builder(mContext)
                        .currentPageName("扫一扫结果页")
                        .currentPosition(helper.getAdapterPosition())
                        .product(item.items.get(i))
                        .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                            @Override
                            public void onShopCarRefreshed(ShopCarUpdateBean shopCarUpdateBean) {
                                // The update bean is not passed on; the caller is only told to
                                // refresh.
                                if (shopCarChangeListener != null) {
                                    shopCarChangeListener.onRefresh2();
                                }
                            }
                        })
                        .onProductChangeListener(new ImageStateCallback() {
                            @Override
                            public void onImageStateChanged(boolean isLoaded, ImageView imageView) {
                                // Position is read when the callback fires. NO_POSITION means the
                                // holder is no longer bound to an item, so nothing is rebound.
                                // notifyItemChanged rebinds the whole row, which rebuilds its
                                // child views.
                                int position = helper.getAdapterPosition();
                                if (position != RecyclerView.NO_POSITION) {
                                    notifyItemChanged(position);
                                }
                                // Only a successful load with a non-null ImageView is forwarded.
                                if (productImageListener != null && isLoaded && imageView != null) {
                                    productImageListener.onImageLoaded(imageView);
                                }
                            }
                        })
                        .build();
                llScanContent.addView(creator.create());
            }
        } else {
            llScanContent.setVisibility(View.GONE);
            // The arrow is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // when there are no children.
            triangleIv.setVisibility(View.INVISIBLE);
        }
    }

    public void setProductImageListener(ImageViewCallback productImageListener) {
        this.productImageListener = productImageListener;
    }

    public void setShopCarChangeListener(RefreshCallback shopCarChangeListener) {
        this.shopCarChangeListener = shopCarChangeListener;
    }
}
