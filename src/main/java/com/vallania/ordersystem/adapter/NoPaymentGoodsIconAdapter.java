/*
 * Shows product thumbnails with a quantity label in the fixed item_no_payment_goods layout;
 * BaseQuickAdapter calls convert for each ProductInfo in the list given to the constructor.
 */
package com.vallania.ordersystem.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ProductInfo;

import java.text.MessageFormat;
import java.util.List;

public class NoPaymentGoodsIconAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    public NoPaymentGoodsIconAdapter(@Nullable List<ProductInfo> data) {
        super(R.layout.item_no_payment_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductInfo item) {
        ImageLoader.loadGoodListImage((ImageView) helper.getView(R.id.mIvGoods), item.image);
        TextView textView = helper.getView(R.id.mTvNum);
        // The label is X, then the quantity, then the unit, e.g. productNum 3 and unit 件 give
        // "X3件".
        textView.setText(MessageFormat.format("X{0}{1}", item.productNum, item.unit));
    }
}
