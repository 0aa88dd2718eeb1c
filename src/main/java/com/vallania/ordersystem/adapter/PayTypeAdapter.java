/*
 * Lists payment methods with a name, a description rendered from HTML and a check icon that shows
 * whether each method is enabled and selected. The icon is worked out again each time convert
 * binds a row.
 */
package com.vallania.ordersystem.adapter;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.CommitOrderBean;

/**
 * 支付方式列表
 */
public class PayTypeAdapter extends BaseQuickAdapter<CommitOrderBean.PayTypeBean, BaseViewHolder> {

    public PayTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Empties the adapter's own data list in place and redraws.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommitOrderBean.PayTypeBean item) {
        ImageView iv_pay = helper.getView(R.id.iv_pay);
        TextView tv_pay_name = helper.getView(R.id.tv_pay_name);
        TextView tv_pay_tip = helper.getView(R.id.tv_pay_tip);
        tv_pay_name.setText(item.payName);
        // The description is parsed as HTML, so markup in it shows as styled text rather than raw
        // tags.
        tv_pay_tip.setText(Html.fromHtml(item.describe));
        // A disabled method always gets the gray unchecked icon whatever isSelect holds; only
        // enabled methods show checked or unchecked.
        if (item.isEnable) {
            if (item.isSelect) {
                iv_pay.setImageResource(R.drawable.shop_car_check_true);
            } else {
                iv_pay.setImageResource(R.drawable.shop_car_check_false);
            }
        } else {
            iv_pay.setImageResource(R.drawable.shop_car_gray_check_false);
        }
    }
}
