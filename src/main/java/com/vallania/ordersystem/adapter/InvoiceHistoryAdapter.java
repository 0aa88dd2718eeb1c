/*
 * Shows past invoice requests, one row per InvoiceHistoryItem with its time, amount, title, email,
 * status and any failure reason. getView reuses a recycled row and the holder from its tag, and
 * bind fills each field from the item at that position.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.InvoiceHistoryItem;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

/**
 * 开票记录
 */

public class InvoiceHistoryAdapter extends KBaseAdapter<InvoiceHistoryItem> {

    public InvoiceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_invoice_history, null);
            holder = new HistoryViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) itemView.getTag();
        }

        holder.bind(position);
        return itemView;
    }

    private class HistoryViewHolder extends KViewHolder {

        @Id(R.id.invoice_history_time)
        private TextView timeView;
        @Id(R.id.invoice_history_price)
        private TextView priceView;
        @Id(R.id.invoice_history_title)
        private TextView titleView;
        @Id(R.id.invoice_history_email)
        private TextView emailView;
        @Id(R.id.invoice_history_status)
        private TextView statusView;
        @Id(R.id.invoice_history_reason)
        private TextView reasonView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            // The time, amount, title and email strings are formatted resources parsed with
            // Html.fromHtml, so any markup in those resources is rendered as styled text.
            timeView.setText(Html.fromHtml(mContext.getString(R.string.t1010, mData.get(position).time)));
            priceView.setText(Html.fromHtml(mContext.getString(R.string.t1011, mData.get(position).invoiceMoney)));
            titleView.setText(Html.fromHtml(mContext.getString(R.string.t1012, mData.get(position).invoiceTitle)));
            emailView.setText(Html.fromHtml(mContext.getString(R.string.t1013, mData.get(position).eMail)));
            // The reason text is set even when failReason is empty. The next line hides the view
            // whenever failReason is null or empty and shows it otherwise, which also resets a
            // recycled row that showed a reason.
            reasonView.setText(mContext.getString(R.string.t1035, mData.get(position).failReason));
            reasonView.setVisibility(TextUtils.isEmpty(mData.get(position).failReason) ? View.GONE : View.VISIBLE);
            // The status is shown exactly as stateText holds it, with no formatting.
            statusView.setText(mData.get(position).stateText);
        }
    }

}
