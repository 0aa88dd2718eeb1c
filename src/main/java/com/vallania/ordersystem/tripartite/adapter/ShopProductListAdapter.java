/*
 * Binds ProductInfo rows for a BaseQuickAdapter whose item layout holds both a list-style view and
 * a grid-style view, and shows one of them according to viewType. convert picks the branch.
 * bindListItem or bindGridItem then looks up that branch's child views and hands each one to a
 * ProductItemView built by ProductItemFactory.createStoreHomeItem for the item and its position.
 * Quantity changes come back through a ToggleCallback, which rebinds the row and then notifies the
 * optional RefreshCallback and ImageViewCallback. viewType should be set before rows are bound,
 * since convert reads it on every bind.
 */
package com.vallania.ordersystem.tripartite.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.util.DensityUtils;

import org.jetbrains.annotations.NotNull;

public class ShopProductListAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    /**
     * Defaults to 0, which matches neither case in convert.
     */
    private int viewType;/*{1:列表  2:搜索}*/
    /**
     * Receives the add button only when a toggle reports hasTransfer; it may stay null.
     */
    private ImageViewCallback itemClickListener;
    /**
     * Notified after every toggle once set; it may stay null.
     */
    private RefreshCallback changeListener;

    public ShopProductListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Empties the adapter's own data list in place and redraws every row; the list object itself
     * is kept.
     */
    public void clearData(){
        getData().clear();
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ProductInfo item) {

        // Every inflated row holds both views and only visibility decides which one shows. Each
        // branch sets both, because a recycled holder keeps whatever visibility its last bind
        // left.
        View listItem = holder.getView(R.id.list_item);
        View gridItem = holder.getView(R.id.grid_item);

        // Any other value, including the default 0, leaves both views as they are and binds no
        // data.
        switch (viewType) {

            case 1:
                listItem.setVisibility(View.VISIBLE);
                gridItem.setVisibility(View.GONE);
                bindListItem(holder,item);
                break;

            case 2:
                listItem.setVisibility(View.GONE);
                gridItem.setVisibility(View.VISIBLE);
                bindGridItem(holder,item);
                break;


        }
    }

    /**
     * The ProductItemView call a view is passed to decides which field it shows. When changing the
     * layout, trace each view from its R.id to its call below.
     */
    private void bindListItem(@NotNull BaseViewHolder holder, ProductInfo item) {

        ImageView itemImage = holder.getView(R.id.productItemImage);
        TextView productItemName = holder.getView(R.id.productItemName);
        TextView productItemProductionDate = holder.getView(R.id.productItemPrice);
        TextView itemOriginPrice = holder.getView(R.id.productItemOriginPrice);
        View productItemOperatorLayout = holder.getView(R.id.productItemOperatorLayout);
        ViewGroup tagsViewGroup = holder.getView(R.id.productItemTags);
        TextView productItemNum = holder.getView(R.id.productItemNum);
        ImageView productItemMinBtn = holder.getView(R.id.productItemMinBtn);
        ImageView productItemAddBtn = holder.getView(R.id.productItemAddBtn);
        TextView itemMinBuy = holder.getView(R.id.productItemMinBuy);
        TextView itemMaxBuy = holder.getView(R.id.productItemMaxBuy);
        TextView itemPriceView = holder.getView(R.id.productItemProductionDate);
        TextView itemUnitOriginPrice = holder.getView(R.id.productItemUnit);
        View productItemLine = holder.getView(R.id.productItemLine);
        TextView packageNoStockLayout = holder.getView(R.id.productItemPackageNoStock);
        View productItemOperatorTopLine = holder.getView(R.id.productItemOperatorTopLine);
        View productItemOperatorBottomLine = holder.getView(R.id.productItemOperatorBottomLine);
        TextView productItemMultiple = holder.getView(R.id.productItemMultiple);
        // INVISIBLE hides the line but keeps the space it takes in the layout.
        productItemLine.setVisibility(View.INVISIBLE);
        // A fresh ProductItemView is built on every bind and gets the holder's position at bind
        // time.
        ProductItemView view = ProductItemFactory.createStoreHomeItem(mContext, item, holder.getAdapterPosition());
        view.setIcon(itemImage);
        view.clearText(productItemName);
        view.setTitleAccessory(itemMinBuy,null);
        view.showSales(itemMaxBuy);
        view.showPrice(itemUnitOriginPrice);
        view.setTitle(productItemMultiple);
        view.showOriginalPrice(itemPriceView);
        view.showStock(productItemProductionDate);
        view.styleText(itemOriginPrice);
        view.setContainer(tagsViewGroup);

        // The quantity controls and both operator lines go in together with the callback that runs
        // when ProductItemView reports a toggle.
        view.bindViews(productItemOperatorLayout, packageNoStockLayout, productItemAddBtn,
                productItemMinBtn, productItemNum, productItemOperatorTopLine,
                productItemOperatorBottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean hasTransfer) {
                        // The position is read when the toggle fires, not at bind time, so it
                        // targets the row where the holder sits now. The rebind then builds a new
                        // ProductItemView for that row.
                        notifyItemChanged(holder.getAdapterPosition());
                        if (changeListener!=null){
                            changeListener.onRefresh2();
                        }
                        // A toggle without hasTransfer still rebinds the row and notifies
                        // changeListener, but does not pass the add button.
                        if (itemClickListener != null) {
                            if (hasTransfer){
                                itemClickListener.onImageLoaded(productItemAddBtn);
                            }
                        }
                    }
                });
    }

    /**
     * Fills the grid-style row with the same ProductItemView flow as bindListItem, plus the views
     * only this layout has: the image tag, the promotion name and time text, and a product click
     * listener.
     */
    private void bindGridItem(@NotNull BaseViewHolder holder, ProductInfo item) {

        ImageView productItemImage = holder.getView(R.id.searchGoodImage);
        ImageView gridTag = holder.getView(R.id.searchGoodImageTag);
        TextView gridUnit = holder.getView(R.id.searchGoodUnit);
        TextView productItemProductionDate = holder.getView(R.id.searchGoodPrice);
        TextView productItemPriceView = holder.getView(R.id.searchGoodOriginPrice);
        TextView productItemMinBuy = holder.getView(R.id.searchGoodMinBuy);
        TextView productItemMaxBuy = holder.getView(R.id.searchGoodMaxBuy);
        TextView productItemUnit = holder.getView(R.id.searchGoodProductionDate);
        TextView productItemMultiple = holder.getView(R.id.searchGoodMultiple);
        TextView productItemNum = holder.getView(R.id.searchGoodNum);
        ViewGroup tagsViewGroup = holder.getView(R.id.searchGoodTags);
        View productItemOperatorLayout = holder.getView(R.id.searchGoodOperator);
        TextView productItemName = holder.getView(R.id.searchGoodName);
        ImageView productItemMinBtn = holder.getView(R.id.searchGoodMinBtn);
        ImageView productItemAddBtn = holder.getView(R.id.searchGoodAddBtn);
        TextView gridTimeText = holder.getView(R.id.searchGoodGridTimeText);
        TextView promotionName = holder.getView(R.id.searchGoodsPromotionName);
        TextView packageNoStockLayout = holder.getView(R.id.gridProductItemPackageNoStock);
        View productItemOperatorTopLine = holder.getView(R.id.gridProductItemOperatorTopLine);
        View productItemOperatorBottomLine = holder.getView(R.id.gridProductItemOperatorBottomLine);
        /*每行显示两个item*/
        //item间加间隔
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // New params on every bind replace whatever a recycled holder carried. Both margins start
        // at 0, so a holder that moves from an odd to an even position loses its old margin.
        mlp.rightMargin = 0;
        mlp.leftMargin = 0;
        // Even positions get 5dp on the right and odd ones get 5dp on the left. For example,
        // positions 0 and 1 end up 10dp apart with no outer margin, which forms a centre gap only
        // when each row starts at an even position.
        if (holder.getAdapterPosition() % 2 == 0) {
            mlp.rightMargin = DensityUtils.dp2px(mContext, 5.0F);
        } else {
            mlp.leftMargin = DensityUtils.dp2px(mContext, 5.0F);
        }
        holder.itemView.setLayoutParams(mlp);

        ProductItemView view = ProductItemFactory.createStoreHomeItem(mContext, item, holder.getAdapterPosition());
        view.setVisible(false);
        view.setIcon(productItemImage);
        view.clearText(productItemName);
        view.setTitleAccessory(productItemMinBuy,null);
        view.showSales(productItemMaxBuy);
        view.showPrice(gridUnit);
        view.showOriginalPrice(productItemUnit);
        view.setTitle(productItemMultiple);
        view.showStock(productItemProductionDate);
        view.styleText(productItemPriceView);
        view.setContainer(tagsViewGroup);
        view.hideIcon(gridTag);
        view.setPriceViews(promotionName, gridTimeText);
        view.setClickListener(new ProductItemView.ProductClickListener() {
            @Override
            public void onProductClick(ProductInfo info) {
            }
        });
        // Handled the same way as the list row: rebind at the current position, then
        // changeListener, then itemClickListener with the add button when hasTransfer is true.
        view.bindViews(productItemOperatorLayout, packageNoStockLayout, productItemAddBtn, productItemMinBtn,
                productItemNum, productItemOperatorTopLine, productItemOperatorBottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean hasTransfer) {
                        notifyItemChanged(holder.getAdapterPosition());
                        if (changeListener!=null){
                            changeListener.onRefresh2();
                        }

                        if (itemClickListener != null) {
                            if (hasTransfer){
                                itemClickListener.onImageLoaded(productItemAddBtn);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener; null turns the add-button notifications off.
     */
    public void setItemClickListener(ImageViewCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces any earlier listener; null turns the per-toggle refresh notification off.
     */
    public void setChangeListener(RefreshCallback changeListener) {
        this.changeListener = changeListener;
    }
}
