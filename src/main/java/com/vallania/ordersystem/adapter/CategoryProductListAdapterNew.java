/*
 * Binds ProductInfo rows in a category product list by collecting the row's views and handing them
 * to a ProductItemView that ProductItemFactory builds for the item and its adapter position, which
 * does the actual binding. A keyword set beforehand is passed to each ProductItemView as search
 * text. When the item view reports a toggle, the row is refreshed, the cart badge is updated if
 * the host is MainActivity, and on a true toggle the add button is handed to an optional
 * ImageViewCallback.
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
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.view2.ImageViewCallback;

public class CategoryProductListAdapterNew extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    private ImageViewCallback productChangeListener;
    /**
     * Read only while a row is being bound; setKeyword does not redraw, so a new keyword shows
     * only on rows bound afterwards.
     */
    private String keyword;

    public CategoryProductListAdapterNew(int layoutResId) {
        super(layoutResId);
    }


    /**
     * Empties the adapter's own data list in place and redraws, leaving the list object itself in
     * use.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, ProductInfo item) {
        ImageView productItemImage = holder.getView(R.id.productItemImage);
        TextView productItemName = holder.getView(R.id.productItemName);
        TextView productItemPrice = holder.getView(R.id.productItemPrice);
        TextView productItemOriginPrice = holder.getView(R.id.productItemOriginPrice);
        View productItemOperatorLayout = holder.getView(R.id.productItemOperatorLayout);
        ViewGroup productItemTags = holder.getView(R.id.productItemTags);
        TextView productItemNum = holder.getView(R.id.productItemNum);
        ImageView productItemMinBtn = holder.getView(R.id.productItemMinBtn);
        ImageView productItemAddBtn = holder.getView(R.id.productItemAddBtn);
        TextView productItemMinBuy = holder.getView(R.id.productItemMinBuy);
        TextView productItemMaxBuy = holder.getView(R.id.productItemMaxBuy);
        TextView productItemProductionDate = holder.getView(R.id.productItemProductionDate);
        TextView productItemUnit = holder.getView(R.id.productItemUnit);
        TextView productItemPackageNoStock = holder.getView(R.id.productItemPackageNoStock);
        View productItemOperatorTopLine = holder.getView(R.id.productItemOperatorTopLine);
        View productItemOperatorBottomLine = holder.getView(R.id.productItemOperatorBottomLine);
        TextView productItemMultiple = holder.getView(R.id.productItemMultiple);

        // A new ProductItemView is built on every bind; it is not kept, so nothing from an earlier
        // bind of this recycled row is reused.
        ProductItemView productItemView = ProductItemFactory.createOrderCategoryItem(mContext, item, holder.getAdapterPosition());
        productItemView.setSearchText(keyword);
        productItemView.setIcon(productItemImage);
        productItemView.clearText(productItemName);
        productItemView.setTitleAccessory(productItemMinBuy, null);
        productItemView.showSales(productItemMaxBuy);
        productItemView.showPrice(productItemUnit);
        productItemView.showOriginalPrice(productItemProductionDate);
        productItemView.showStock(productItemPrice);
        productItemView.setTitle(productItemMultiple);
        productItemView.styleText(productItemOriginPrice);
        productItemView.setContainer(productItemTags);
        // The operator views are passed together with a callback that runs whenever the item view
        // reports a toggle.
        productItemView.bindViews(productItemOperatorLayout, productItemPackageNoStock, productItemAddBtn,
                productItemMinBtn, productItemNum, productItemOperatorTopLine, productItemOperatorBottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean b) {
                        // The position is read when the toggle happens rather than captured at
                        // bind time, so the refresh hits the row's current index.
                        notifyItemChanged(holder.getAdapterPosition());
                        // Only a MainActivity host gets its cart badge refreshed; any other
                        // context skips this step.
                        if (mContext instanceof MainActivity){
                            ((MainActivity) mContext).updateShopCarBadge();
                        }
                        // The add button is passed on only when the toggle reports true and a
                        // listener has been set.
                        if (productChangeListener != null && b) {
                            productChangeListener.onImageLoaded(productItemAddBtn);
                        }
                    }
                });
    }

    public void setProductChangeListener(ImageViewCallback productChangeListener) {
        this.productChangeListener = productChangeListener;
    }
}
