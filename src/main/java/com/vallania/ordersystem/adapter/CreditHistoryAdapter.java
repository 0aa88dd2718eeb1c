/*
 * Shows credit bill records and opens CreditOrderDetailActivity when a row is tapped. getView
 * reuses rows through the view tag, and the holder's bind fills the title, formatted amount,
 * status and two time fields. A click listener, set again on every getView call, copies the item's
 * fields into a Bundle under fixed string keys. The click casts mContext to HmActivity, so the
 * adapter must be built with such an activity as its context or a tap throws ClassCastException.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.CreditOrderDetailActivity;
import com.vallania.ordersystem.bean.CreditHistoryBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreditHistoryAdapter extends KBaseAdapter<CreditHistoryBean> {
    public CreditHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditHistoryViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_credit_history, null);
            holder = new CreditHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CreditHistoryViewHolder) convertView.getTag();
        }
        // Binding happens before the listener is attached, and both use the same position, so the
        // row's text and the tap target always refer to one item.
        holder.bind(position);

        // The listener is replaced on each getView call because recycled rows move between
        // positions; a listener kept from an earlier call would open the wrong bill.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderStatus", mData.get(position).statusStr);
                bundle.putString("billId", mData.get(position).billId);
                // The row displays changedAmount through string t553, but the detail screen
                // receives changedAmount_CNY under orderPrice.
                bundle.putString("orderPrice", mData.get(position).changedAmount_CNY);
                bundle.putString("serviceFee", mData.get(position).serviceFee);
                bundle.putString("delayFee", mData.get(position).delayFee);
                bundle.putString("orderTime", mData.get(position).billDate);
                bundle.putString("orderRepayTime", mData.get(position).latestRepaymentDate);
                bundle.putString("repayPrice", mData.get(position).repaymentAmount_CNY);
                ((HmActivity) mContext).goIntent(CreditOrderDetailActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    private class CreditHistoryViewHolder extends KViewHolder {
        @Id(R.id.credit_history_title)
        private TextView titleText;

        @Id(R.id.credit_history_price)
        private TextView priceText;

        @Id(R.id.credit_history_status)
        private TextView statusText;

        @Id(R.id.credit_history_time1)
        private TextView time1Text;

        @Id(R.id.credit_history_time2)
        private TextView time2Text;

        public CreditHistoryViewHolder(View convertView) {
            super(convertView);
        }

        public void bind(final int position) {
            titleText.setText(mData.get(position).billId);
            // changedAmount is passed as a format argument and substituted into the t553 string
            // resource.
            priceText.setText(mContext.getString(R.string.t553, mData.get(position).changedAmount));
            statusText.setText(mData.get(position).statusStr);
            time1Text.setText(mData.get(position).time1);
            time2Text.setText(mData.get(position).time2);
        }
    }
}
