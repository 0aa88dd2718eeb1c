/*
 * Binds return records into the order-row layout, reading backNo and cancelTime where the order
 * list reads orderNo and orderTime, and formatting the price the same way.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.OrderLIstArray;
import com.kz.android.base.KBaseAdapter;

/**
 * Rows of the returned orders: the return's number, its state, when and how much; no action.
 */
public class OrderStatusAdapter extends KBaseAdapter<OrderLIstArray> {

    public OrderStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_list, null);
            // The action button is hidden once, when the row is inflated; rows made here never
            // show it, so a recycled row needs no reset.
            convertView.findViewById(R.id.order_list_button).setVisibility(View.GONE);
        }
        OrderLIstArray order = mData.get(position);
        ((TextView) convertView.findViewById(R.id.order_list_no)).setText(mContext.getString(R.string.t431, order.backNo));
        ((TextView) convertView.findViewById(R.id.order_list_status)).setText(order.msg);
        ((TextView) convertView.findViewById(R.id.order_list_time)).setText(order.cancelTime);
        ((TextView) convertView.findViewById(R.id.order_list_price)).setText(mContext.getString(R.string.t380, order.orderPrice));
        return convertView;
    }
}
