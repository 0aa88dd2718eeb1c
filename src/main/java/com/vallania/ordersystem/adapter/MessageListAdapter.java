/*
 * Fills the shared record row layout from each MessageContent: the title in the title view, the
 * body in the detail view and the time where other lists put an amount.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.MessageBean;
import com.kz.android.base.KBaseAdapter;

/**
 * A message a row: title, text and time.
 */
public class MessageListAdapter extends KBaseAdapter<MessageBean.MessageContent> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A recycled row keeps its views, and all three texts are replaced on every bind.
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        // position indexes mData directly, so it must be below the base adapter's count.
        MessageBean.MessageContent item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.title);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.content);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(item.time);
        return itemView;
    }
}
