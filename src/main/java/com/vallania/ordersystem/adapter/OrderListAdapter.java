/*
 * Fills each order row from the adapter's list and wires the row's one button according to the
 * order's status, and two paths lead out of the adapter. A cancel tap calls OrderApi.cancelOrder,
 * and when its callback runs, the reload listener is asked for the first page. A review tap starts
 * EvaluationActivity for a result, through the fragment if one is set and otherwise through the
 * hosting activity. updateItem is the way back in: it marks a row reviewed, so the next redraw
 * drops that row's button.
 */
package com.vallania.ordersystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.EvaluationActivity;
import com.vallania.ordersystem.bean.CancelOrderBean;
import com.vallania.ordersystem.bean.OrderLIstArray;
import com.vallania.ordersystem.fragment.OrderListFragment;
import com.vallania.ordersystem.request.OrderApi;
import com.kz.android.base.KBaseAdapter;

/**
 * Order rows: number, status, time and price, with the action the order allows. An order that may
 * still be cancelled gets a cancel button, after which the list reloads from page 1; a received
 * order not yet reviewed opens the review (request 100, with the row's "position").
 */
public class OrderListAdapter extends KBaseAdapter<OrderLIstArray> {

    /**
     * Request code of the review screen; the result arrives in onActivityResult of whichever
     * fragment or activity started it.
     */
    public static final int REQUEST_EVALUATE = 100;

    /**
     * Optional; when null, the review is started from mContext, which must then be an Activity or
     * the cast throws.
     */
    private OrderListFragment fragment;
    /**
     * Optional; without it, a finished cancel refreshes nothing.
     */
    private ReloadListener reloadListener;

    public OrderListAdapter(Context context) {
        super(context);
    }

    public void setFragment(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /** The review of this row's order is done. */
    public void updateItem(int position) {
        // Indexes outside 0..size-1 are ignored, so a stale position cannot throw.
        if (position >= 0 && position < mData.size()) {
            // With orderEvaluat at 1, the review branch in getView no longer matches, so a
            // status-3 row falls to the last branch and its button is hidden.
            mData.get(position).orderEvaluat = 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view below is set again on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_list, null);
        }
        final OrderLIstArray order = mData.get(position);
        ((TextView) convertView.findViewById(R.id.order_list_no)).setText(mContext.getString(R.string.t431, order.orderNo));
        ((TextView) convertView.findViewById(R.id.order_list_status)).setText(order.msg);
        ((TextView) convertView.findViewById(R.id.order_list_time)).setText(order.orderTime);
        ((TextView) convertView.findViewById(R.id.order_list_price)).setText(mContext.getString(R.string.t380, order.orderPrice));
        Button button = (Button) convertView.findViewById(R.id.order_list_button);
        // Reset first, because a recycled row may come from an order whose button the last branch
        // hid.
        button.setVisibility(View.VISIBLE);
        // && binds tighter than ||, so this reads (status 1 and cancelStatus 0) or status 8: a
        // status-1 order with cancelStatus 1 gets no cancel button, while a status-8 order always
        // does.
        if (order.orderStatus == 1 && order.cancelStatus == 0 || order.orderStatus == 8) {
            button.setText(R.string.t86);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be an HmActivity here or the cast throws; the order number
                    // comes from the final copy captured when the row was bound.
                    OrderApi.cancelOrder((HmActivity) mContext, order.orderNo, new OrderApi.CancelCallback() {
                        @Override
                        public void onResult(CancelOrderBean bean) {
                            // The reload happens only after the API has answered; the returned
                            // bean itself is not read.
                            if (reloadListener != null) {
                                reloadListener.reloadFirstPage();
                            }
                        }
                    });
                }
            });
        } else if (order.orderStatus == 3 && order.orderEvaluat == 0) {
            button.setText(R.string.t206);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EvaluationActivity.class);
                    intent.putExtra("orderid", order.orderNo);
                    // The row index is sent along with the order number; it is the index that
                    // updateItem takes to mark this row reviewed.
                    intent.putExtra("position", position);
                    // Starting through the fragment routes the result to the fragment's
                    // onActivityResult rather than the activity's.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_EVALUATE);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_EVALUATE);
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Called with no arguments once a cancel completes; the implementer reloads the list from page
     * 1.
     */
    public interface ReloadListener {
        void reloadFirstPage();
    }
}
