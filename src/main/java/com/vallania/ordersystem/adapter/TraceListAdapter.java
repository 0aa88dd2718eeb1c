/*
 * Binds each MixBean through a holder that is created with the row, cached in its tag, and rebound
 * on every call. The holder is an inner class, so bind reads the adapter's data, context and
 * delete listener directly. The add button reports only the row index; what then happens to the
 * cart and the list is up to the listener.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.MixBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

/**
 * The cart history (购物车痕迹): each good that left the cart, with its price and a button that
 * puts it back; the delete listener does that and then drops the row.
 */
public class TraceListAdapter extends KBaseAdapter<MixBean> {

    private OnDeleteListener onDeleteListener;

    public TraceListAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        TraceViewHolder viewHolder;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_trace_list, null);
            viewHolder = new TraceViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (TraceViewHolder) itemView.getTag();
        }
        // Binding runs for both new and recycled rows, so the button always carries the current
        // index.
        viewHolder.bind(position);
        return itemView;
    }

    public interface OnDeleteListener {
        void onDeleteItem(int position);
    }

    private class TraceViewHolder extends KViewHolder {

        @Id(R.id.trace_name)
        private TextView nameView;

        @Id(R.id.trace_price)
        private TextView priceView;

        @Id(R.id.trace_add)
        private TextView addView;

        public TraceViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            MixBean bean = getItem(position);
            nameView.setText(bean.name);
            // The unit is appended after the formatted price with a slash, so a price of curPrice
            // run through t380 ends in "/" and the unit, for example "/kg".
            priceView.setText(mContext.getString(R.string.t380, bean.curPrice) + "/" + bean.unit);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the button does nothing.
                    if (onDeleteListener != null) {
                        onDeleteListener.onDeleteItem(position);
                    }
                }
            });
        }
    }
}
