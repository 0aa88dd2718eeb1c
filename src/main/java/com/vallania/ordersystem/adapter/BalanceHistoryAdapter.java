/*
 * Binds each BalanceHistoryContent to the shared record row layout: the pay type as the title, the
 * time as the detail and the amount on the right.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.BalanceHistoryBean;
import com.kz.android.base.KBaseAdapter;

/**
 * A change of the balance account a row: its kind, time and amount.
 */
public class BalanceHistoryAdapter extends KBaseAdapter<BalanceHistoryBean.BalanceHistoryContent> {

    public BalanceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A recycled view is reused as it is. All three texts are set on every call, so no stale
        // text survives.
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        // position indexes mData directly, so it must be below the base adapter's count.
        BalanceHistoryBean.BalanceHistoryContent item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.pay_type);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.time);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(item.amount);
        return itemView;
    }
}
