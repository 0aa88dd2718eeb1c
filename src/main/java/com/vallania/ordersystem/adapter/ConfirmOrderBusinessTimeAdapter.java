/*
 * Lists the expected-arrival-time options as labels. Each label takes its bean's select flag as
 * its selected state, and taps go to the owner through the base adapter's child-click mechanism.
 */
package com.vallania.ordersystem.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.CommitOrderProduct;

public class ConfirmOrderBusinessTimeAdapter extends BaseQuickAdapter<CommitOrderProduct.ExceptArriveTimeBean, BaseViewHolder> {
    public ConfirmOrderBusinessTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Empties the backing list in place and redraws, leaving an empty list rather than null.
     */
    public void clearItems(){
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CommitOrderProduct.ExceptArriveTimeBean bean) {
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setSelected(bean.select);
        tvTime.setText(bean.exceptArriveTimeDesc);
        // Taps on tv_time reach the owner's item-child click listener. Binding never changes which
        // option is selected.
        holder.addOnClickListener(R.id.tv_time);
    }
}
