/*
 * Shows a hot-sales ranking of ProductInfo items in a popup list. On each bind,
 * ProductItemFactory.createHotRankItem builds a ProductItemView for the product and its position.
 * The holder then hands each of its row views to that object to fill, and the adapter sets no text
 * itself. When the quantity controls report a toggle, the whole list is redrawn and, inside
 * MainActivity, the shopping cart badge is refreshed.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class ProductListAdapter extends KBaseAdapter<ProductInfo> {

    public ProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.popwindows_product_list_item, null);
            viewHolder = new ProductViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) itemView.getTag();
        }
        viewHolder.bind(position);
        return itemView;
    }

    /**
     * Holds every view of the popup row. bind passes each view to a ProductItemView method, so
     * what a view shows is set by that call, not by the field name.
     */
    private class ProductViewHolder extends KViewHolder {
        @Id(R.id.productItemImage)
        private ImageView productImageView;
        @Id(R.id.productImageProductionDate)
        private TextView productionDateImageView;
        @Id(R.id.productItemName)
        private TextView nameView;
        @Id(R.id.productItemMinBuy)
        private TextView minBuyView;
        @Id(R.id.productItemMaxBuy)
        private TextView maxBuyView;
        @Id(R.id.productItemUnit)
        private TextView unitView;
        @Id(R.id.hotRecommendInfo)
        private ViewGroup hotRecommendInfoContainer;
        @Id(R.id.hotRecommendIcon)
        private ImageView hotRecommendIcon;
        @Id(R.id.productItemProductionDate)
        private TextView productionDateView;
        @Id(R.id.productItemPrice)
        private TextView priceView;
        @Id(R.id.productItemOriginPrice)
        private TextView originPriceView;
        @Id(R.id.productItemTags)
        private ViewGroup tagsContainer;
        @Id(R.id.productItemMultiple)
        private TextView multipleView;
        @Id(R.id.productItemOperatorLayout)
        private View operatorLayout;
        @Id(R.id.productItemPackageNoStock)
        private TextView noStockView;
        @Id(R.id.productItemAddBtn)
        private ImageView addButton;
        @Id(R.id.productItemMinBtn)
        private ImageView minusButton;
        @Id(R.id.productItemNum)
        private TextView numView;
        @Id(R.id.productItemOperatorTopLine)
        private View operatorTopLine;
        @Id(R.id.productItemOperatorBottomLine)
        private View operatorBottomLine;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            // A new ProductItemView is built on every bind, so the holder keeps no product state
            // across recycled positions. The position goes to the factory and to setIconResource
            // below.
            ProductItemView productItemView = ProductItemFactory.createHotRankItem(mContext, mData.get(position), position);
            // Tags the row's children with the hot-sales list label through Sensor, using the
            // holder's parentView as the root.
            Sensor.setChildrenContentDescription("热销榜单", parentView);
            productItemView.setIcon(productImageView);
            productItemView.setIconResource(hotRecommendIcon, position);

            productItemView.showDiscount(productionDateImageView);
            productItemView.clearText(nameView);
            // The second argument is null, and the cast to View picks the overload that takes a
            // View.
            productItemView.setTitleAccessory(minBuyView, (View) null);
            productItemView.showSales(maxBuyView);
            productItemView.showPrice(unitView);
            productItemView.setContainerTitle(hotRecommendInfoContainer, productionDateView);
            productItemView.showStock(priceView);
            productItemView.styleText(originPriceView);
            productItemView.setContainer(tagsContainer);
            productItemView.setTitle(multipleView);
            // The operator views, the no-stock label and both divider lines are bound together,
            // with a ToggleCallback that runs after a toggle.
            productItemView.bindViews(operatorLayout, noStockView, addButton, minusButton, numView,
                    operatorTopLine,operatorBottomLine, new ToggleCallback() {
                        @Override
                        public void onToggle(boolean isFavorite) {
                            // The full redraw lets every visible row show the changed data. The
                            // badge update runs only when the context is a MainActivity, so other
                            // hosts skip it.
                            notifyDataSetChanged();
                            if (mContext instanceof MainActivity) {
                                ((MainActivity) mContext).updateShopCarBadge();
                            }
                        }
                    });
        }
    }
}
