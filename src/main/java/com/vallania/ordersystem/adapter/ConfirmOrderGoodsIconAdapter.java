/*
 * Binds a compact strip of goods for order confirmation, where each item shows its product image
 * and a quantity label built from its count and unit.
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
import com.vallania.ordersystem.bean.CommitOrderProduct;

import java.text.MessageFormat;
import java.util.List;

public class ConfirmOrderGoodsIconAdapter extends BaseQuickAdapter<CommitOrderProduct.OwnerInfoListBean.GoodsListBean, BaseViewHolder> {
    public ConfirmOrderGoodsIconAdapter(@Nullable List<CommitOrderProduct.OwnerInfoListBean.GoodsListBean> data) {
        // The layout is fixed here rather than passed in by the caller, and the data list is
        // declared nullable.
        super(R.layout.item_confirm_order_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean) {
        ImageView mIvGoods = helper.getView(R.id.mIvGoods);
        ImageLoader.loadImage(mIvGoods, goodsListBean.img);
        TextView mTvNum = helper.getView(R.id.mTvNum);
        // Count and unit are joined with no separator, e.g. num 2 and unit "box" gives "X2box". A
        // null unit is formatted by MessageFormat as "null".
        mTvNum.setText(MessageFormat.format("X{0}{1}", goodsListBean.num, goodsListBean.unit));
    }
}
