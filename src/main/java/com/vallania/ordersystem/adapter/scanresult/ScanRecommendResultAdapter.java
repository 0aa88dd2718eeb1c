/*
 * Binds a ProductInfo into one row of the recommendation list shown after a scan. The header is
 * shown or hidden for each item, and then all display and cart logic is handed to a
 * ProductItemView built by ProductItemFactory, which is given the row's views one call at a time.
 * Cart buttons are wired through bindViews, and each toggle is posted on the default EventBus as a
 * GoodsCarNumChangeEvent.
 */
package com.vallania.ordersystem.adapter.scanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.iswsc.jacenrecyclerviewadapter.BaseViewHolder;

public class ScanRecommendResultAdapter extends com.iswsc.jacenrecyclerviewadapter.BaseItemView<ProductInfo, BaseViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_scan_result_recommend_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, ProductInfo info, int position) {
        // All views are looked up again on every bind, because the holder is reused across items.
        LinearLayout headerLayout = (LinearLayout) holder.getView(R.id.ll_header);
        RelativeLayout contentLayout = (RelativeLayout) holder.getView(R.id.rl_content);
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
        // With the header hidden, the content gets a plain white background; otherwise it uses the
        // white top-radius shape drawable under the visible header.
        if (info.hideHeader) {
            headerLayout.setVisibility(View.GONE);
            contentLayout.setBackgroundResource(R.color.white);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(R.drawable.shape_bg_white_top_radius4);
        }
        // The label string marks this item as coming from the scan recommendation list, and the
        // holder's adapter position is read at bind time.
        ProductItemView productItemView = ProductItemFactory.createHotRankItemWithTitle(mContext, info, "扫码推荐列表", holder.getAdapterPosition());
        // Each following call hands one view to ProductItemView, and only the call that receives a
        // view decides its role, not the view's id name, so keep any layout change in step with
        // what each ProductItemView method does.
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
        // The callback ignores the toggle flag and posts the position passed to this bind, not the
        // holder's adapter position used above.
        productItemView.bindViews(operatorLayout, noStockText, addButton, minButton, numText, operatorTopLine, operatorBottomLine, new ToggleCallback() {
            @Override
            public void onToggle(boolean toggle) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new GoodsCarNumChangeEvent(position));
            }
        });
    }
}
