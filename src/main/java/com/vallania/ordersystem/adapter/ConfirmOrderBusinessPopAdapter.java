/*
 * Renders a flat two-kind list for an order-confirmation popup. Rows of view type 1 show an owner
 * header with its product count. Rows of type 2 show one product's image, name, unit and spec
 * line, an optional refund note, and its price and quantity. The base multi-item adapter picks
 * each row's layout from the bean's item type, so the data list must already put the headers and
 * their products in display order.
 */
package com.vallania.ordersystem.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.bean.OwnerInfoProductBean;

import java.text.MessageFormat;
import java.util.List;

public class ConfirmOrderBusinessPopAdapter extends BaseMultiItemQuickAdapter<OwnerInfoProductBean, BaseViewHolder> {
    public ConfirmOrderBusinessPopAdapter(List<OwnerInfoProductBean> data) {
        super(data);
        // Codes 1 and 2 must match the item types the beans report. A bean of any other type has
        // no layout registered here.
        addItemType(1, R.layout.item_commit_order_business);
        addItemType(2, R.layout.item_commit_order_product);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OwnerInfoProductBean item) {
        // The switch uses the holder's view type, which the base adapter took from the bean, so
        // each case reads only the fields that kind of bean fills.
        switch (helper.getItemViewType()) {
            case 1:
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setText(item.ownerName);
                TextView tvCount = helper.getView(R.id.tv_count);
                // MessageFormat puts productTotal into the "{0} items in total" label.
                tvCount.setText(MessageFormat.format("共{0}件", item.productTotal));
                break;
            case 2:
                // Product rows rely on goodsListBean being set, because the fields below are read
                // without a null check.
                CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean = item.goodsListBean;
                ImageView ivGoods = helper.getView(R.id.mIvGoods);
                ImageLoader.loadImage(ivGoods, goodsListBean.img);
                TextView tvSkuName = helper.getView(R.id.mTvSkuName);
                tvSkuName.setText(goodsListBean.name);
                TextView mTvUnit = helper.getView(R.id.mTvUnit);
                mTvUnit.setText(mContext.getString(R.string.t730, goodsListBean.unit, goodsListBean.norm));
                // The unit line is hidden unless both unit and norm are non-empty, so a
                // half-filled line is never shown even though its text was set just above.
                mTvUnit.setVisibility((TextUtils.isEmpty(goodsListBean.norm) || TextUtils.isEmpty(goodsListBean.unit)) ? View.GONE : View.VISIBLE);
                TextView mTv = helper.getView(R.id.mTv);
                ImageView mIv = helper.getView(R.id.mIv);
                LinearLayout mLlReturn = helper.getView(R.id.mLlReturn);
                // The refund strip is shown only when refund info exists and has text. Status 0
                // picks one icon, and every other status picks the other.
                if (goodsListBean.refundInfo != null && !TextUtils.isEmpty(goodsListBean.refundInfo.info)) {
                    mTv.setText(goodsListBean.refundInfo.info);
                    if (goodsListBean.refundInfo.status == 0) {
                        mIv.setImageResource(R.drawable.return_product_no_icon);
                    } else {
                        mIv.setImageResource(R.drawable.return_product_icon);
                    }
                    mLlReturn.setVisibility(View.VISIBLE);
                } else {
                    // The strip is hidden here explicitly because a recycled holder may still show
                    // the previous row's refund strip.
                    mLlReturn.setVisibility(View.GONE);
                }
                TextView tvPrice = helper.getView(R.id.mTvPrice);
                tvPrice.setText(MessageFormat.format("¥{0}", goodsListBean.price));
                TextView tvNum = helper.getView(R.id.mTvNum);
                // The quantity shows as "X" followed by num, e.g. num 3 gives "X3".
                tvNum.setText(MessageFormat.format("X{0}", goodsListBean.num));
                break;
        }
    }
}
