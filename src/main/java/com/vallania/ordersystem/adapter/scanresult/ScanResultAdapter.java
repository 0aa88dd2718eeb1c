/*
 * Binds a ProductInfo into one row of the product list shown for a scan search. All display and
 * cart logic is delegated to a ProductItemView from ProductItemFactory, which is handed each row
 * view through its own call. Cart changes from the add and minus buttons come back through a
 * ToggleCallback and are posted on the default EventBus as a GoodsCarNumChangeEvent. There is no
 * header handling.
 */
package com.vallania.ordersystem.adapter.scanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.iswsc.jacenrecyclerviewadapter.BaseViewHolder;

public class ScanResultAdapter extends com.iswsc.jacenrecyclerviewadapter.BaseItemView<ProductInfo, BaseViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_scan_result_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, ProductInfo info, int position) {
        // Views are fetched again on every bind, since the same holder serves many items.
        ImageView productImage = (ImageView) holder.getView(R.id.productItemImage);
        TextView productImageDateText = (TextView) holder.getView(R.id.productImageProductionDate);
        TextView nameText = (TextView) holder.getView(R.id.productItemName);
        TextView minBuyText = (TextView) holder.getView(R.id.productItemMinBuy);
        TextView maxBuyText = (TextView) holder.getView(R.id.productItemMaxBuy);
        TextView unitText = (TextView) holder.getView(R.id.productItemUnit);
        ViewGroup hotRecommendInfo = (ViewGroup) holder.getView(R.id.hotRecommendInfo);
        ImageView hotRecommendIcon = (ImageView) holder.getView(R.id.hotRecommendIcon);
        TextView productionDateText = (TextView) holder.getView(R.id.productItemProductionDate);
        TextView priceText = (TextView) holder.getView(R.id.productItemPrice);
        TextView originPriceText = (TextView) holder.getView(R.id.productItemOriginPrice);
        ViewGroup tagsLayout = (ViewGroup) holder.getView(R.id.productItemTags);
        TextView multipleText = (TextView) holder.getView(R.id.productItemMultiple);
        View operatorLayout = holder.getView(R.id.productItemOperatorLayout);
        TextView noStockText = (TextView) holder.getView(R.id.productItemPackageNoStock);
        ImageView addButton = (ImageView) holder.getView(R.id.productItemAddBtn);
        ImageView minButton = (ImageView) holder.getView(R.id.productItemMinBtn);
        TextView numText = (TextView) holder.getView(R.id.productItemNum);
        View operatorTopLine = holder.getView(R.id.productItemOperatorTopLine);
        View operatorBottomLine = holder.getView(R.id.productItemOperatorBottomLine);
        // The label string marks this item as coming from the scan search, and the adapter
        // position is read from the holder at bind time.
        ProductItemView productItemView = ProductItemFactory.createHotRankItemWithTitle(mContext, info, "扫码搜索", holder.getAdapterPosition());
        // The order of the calls that follow decides which view each ProductItemView method
        // receives; the id names do not, so check ProductItemView before moving any view.
        productItemView.setSelected(false);
        productItemView.setIcon(productImage);
        productItemView.clearText(nameText);
        productItemView.setTitleAccessory(minBuyText,null);
        productItemView.showSales(maxBuyText);
        productItemView.showPrice(unitText);
        productItemView.showOriginalPrice(productionDateText);
        productItemView.showStock(priceText);
        productItemView.styleText(originPriceText);
        productItemView.setContainer(tagsLayout);
        productItemView.setTitle(multipleText);
        // The toggle flag is dropped; the event carries only the position given to this bind, not
        // the holder's adapter position used above.
        productItemView.bindViews(operatorLayout, noStockText, addButton, minButton, numText, operatorTopLine, operatorBottomLine, new ToggleCallback() {
            @Override
            public void onToggle(boolean toggle) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new GoodsCarNumChangeEvent(position));
            }
        });
    }
}
