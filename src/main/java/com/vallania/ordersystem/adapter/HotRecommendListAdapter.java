/*
 * Binds hot-recommendation products into rows through BaseQuickAdapter, which calls convert once
 * per item; each row gets a rank badge, image, monthly sales text, price and unit.
 */
package com.vallania.ordersystem.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ProductInfo;

public class HotRecommendListAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    public HotRecommendListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductInfo item) {
        ImageView hotRecommendSort = helper.getView(R.id.hotRecommendSort);
        ImageView hotRecommendImage = helper.getView(R.id.hotRecommendImage);
        TextView hotRecommendSalesNum = helper.getView(R.id.hotRecommendSalesNum);
        TextView hotRecommendPrice = helper.getView(R.id.hotRecommendPrice);
        TextView hotRecommendUnit = helper.getView(R.id.hotRecommendUnit);

        // The badge depends on adapter position: 0 gets top_recommend_1, 1 gets top_recommend_2,
        // and every other position, including 2 and later, shares top_recommend_3.
        int res = R.drawable.top_recommend_3;
        if(helper.getAdapterPosition() == 0){
            res = R.drawable.top_recommend_1;
        }else if(helper.getAdapterPosition() == 1){
            res = R.drawable.top_recommend_2;
        }

        hotRecommendSort.setImageResource(res);
        ImageLoader.loadImage(hotRecommendImage, item.image);
        // Shows "月销" followed by salesInfo and the unit, e.g. 120 and 箱 give "月销120箱"; a null
        // field appears as "null".
        hotRecommendSalesNum.setText("月销" + item.salesInfo + item.unit);
        hotRecommendPrice.setText(item.price);
        hotRecommendUnit.setText("/" + item.unit);
    }
}
