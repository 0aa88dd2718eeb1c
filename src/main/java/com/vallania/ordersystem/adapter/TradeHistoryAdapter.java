/*
 * Binds each trade record into the shared record layout, with pay_type as title, time as detail
 * and amount as amount, all shown as received.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.TradeHistoryBean;
import com.kz.android.base.KBaseAdapter;

/**
 * A trade a row: its kind, time and amount.
 */
public class TradeHistoryAdapter extends KBaseAdapter<TradeHistoryBean.TradeHistoryContent> {

    public TradeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            // Recycled rows are reused; all three texts are overwritten below, so a row never
            // shows a previous trade.
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        TradeHistoryBean.TradeHistoryContent item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.pay_type);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.time);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(item.amount);
        return itemView;
    }
}
