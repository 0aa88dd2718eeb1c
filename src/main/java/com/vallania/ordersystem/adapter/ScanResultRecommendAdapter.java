/*
 * Binds ProductInfo rows for a BaseQuickAdapter list. Each convert call looks up the row's views,
 * builds a ProductItemView from the item, the current keyword and the adapter position, and hands
 * it those views to fill. Quantity changes come back through a ToggleCallback, which redraws the
 * row and then notifies the optional RefreshCallback and, on a first add, the ImageViewCallback.
 * The keyword and both listeners are plain fields read at bind or toggle time, so setting them
 * only affects rows bound or toggled afterwards.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.RefreshCallback;

public class ScanResultRecommendAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    /**
     * Read on every convert call; with the single-argument constructor it stays null until
     * setKeyword is called.
     */
    private String keyword;
    public ScanResultRecommendAdapter(int layoutResId, String keyword) {
        super(layoutResId);
        this.keyword = keyword;
    }

    /**
     * Empties the list returned by getData in place and redraws every row, so the adapter keeps
     * working on the same list object.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    public ScanResultRecommendAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, ProductInfo item) {
        ImageView image = helper.getView(R.id.searchGoodImage);
        ImageView tagImage = helper.getView(R.id.searchGoodImageTag);
        TextView unit = helper.getView(R.id.searchGoodUnit);
        TextView price = helper.getView(R.id.searchGoodPrice);
        TextView originPrice = helper.getView(R.id.searchGoodOriginPrice);
        TextView minBuy = helper.getView(R.id.searchGoodMinBuy);
        TextView maxBuy = helper.getView(R.id.searchGoodMaxBuy);
        TextView productionDate = helper.getView(R.id.searchGoodProductionDate);
        TextView multiple = helper.getView(R.id.searchGoodMultiple);
        TextView num = helper.getView(R.id.searchGoodNum);
        ViewGroup tags = helper.getView(R.id.searchGoodTags);
        View operator = helper.getView(R.id.searchGoodOperator);
        TextView name = helper.getView(R.id.searchGoodName);
        ImageView minBtn = helper.getView(R.id.searchGoodMinBtn);
        ImageView addBtn = helper.getView(R.id.searchGoodAddBtn);
        TextView gridTimeText = helper.getView(R.id.searchGoodGridTimeText);
        TextView promotionName = helper.getView(R.id.searchGoodsPromotionName);
        TextView packageNoStock = helper.getView(R.id.gridProductItemPackageNoStock);
        View operatorTopLine = helper.getView(R.id.gridProductItemOperatorTopLine);
        View operatorBottomLine = helper.getView(R.id.gridProductItemOperatorBottomLine);

        // The position is read from the holder at bind time, and the item view is rebuilt on every
        // bind rather than kept on the holder.
        ProductItemView productItemView = ProductItemFactory.createHotRankItemWithTitle(mContext, item, keyword, helper.getAdapterPosition());
        productItemView.setVisible(false);
        productItemView.setSelected(false);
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
        productItemView.hideIcon(tagImage);
        productItemView.setPriceViews(promotionName, gridTimeText);

        productItemView.setClickListener(new ProductItemView.ProductClickListener() {
            @Override
            public void onProductClick(ProductInfo item) {
            }
        });
        // Held in a local so the toggle callback can pass this row's add button to the
        // ImageViewCallback.
        ImageView clickedAddBtn = addBtn;
        productItemView.bindViews(operator, packageNoStock, addBtn, minBtn, num, operatorTopLine, operatorBottomLine, new ToggleCallback() {
            @Override
            public void onToggle(boolean firstAdd) {
                // getAdapterPosition is read when the toggle fires, not when the row was bound, so
                // the redraw targets wherever the holder sits now; both listeners run only after
                // the redraw is requested.
                notifyItemChanged(helper.getAdapterPosition());
                if (itemChangeListener != null) {
                    itemChangeListener.onRefresh2();
                }
                // Only a first add reports the add button; later quantity changes reach just the
                // refresh callback.
                if (selectListener != null && firstAdd) {
                    selectListener.onImageLoaded(clickedAddBtn);
                }
            }
        });
    }

    /**
     * Null until set; both callbacks are null-checked before use.
     */
    private ImageViewCallback selectListener;

    public void setSelectListener(ImageViewCallback selectListener) {
        this.selectListener = selectListener;
    }

    private RefreshCallback itemChangeListener;

    public void setItemChangeListener(RefreshCallback itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }
}
