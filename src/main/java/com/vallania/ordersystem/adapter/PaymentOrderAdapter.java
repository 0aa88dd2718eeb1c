/*
 * Binds the orders of one repayment into the record layout, showing the order id, the order time
 * and the price passed through AmountUtil.formatAmount after String.valueOf; a row tap hands the
 * bean to the item listener if one is set.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PaymentList;
import com.kz.android.base.KBaseAdapter;
import com.kz.util.AmountUtil;

/**
 * The orders inside one repayment: order id, time and price; a tap on a row opens it.
 */
public class PaymentOrderAdapter extends KBaseAdapter<PaymentList> {

    public interface ItemClickListener {
        void onItemClick(PaymentList bean);
    }

    /**
     * Read at tap time, so it can be set after the list is already showing.
     */
    private ItemClickListener itemClickListener;

    public PaymentOrderAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        final PaymentList item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.orderId);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.orderTime);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(AmountUtil.formatAmount(String.valueOf(item.orderPrice)));
        // Set again on every bind so a recycled row reports its current bean; with no listener
        // set, the tap does nothing.
        itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        });
        return itemView;
    }
}
