/*
 * Lists credit order items. Each item's pageType chooses its fields: pageType 1 shows
 * repaidAmount_CNY and billDate, and any other value shows billAmountSum_CNY and enterDate. Rows
 * are reused through the view tag. Only the detail view inside a row opens
 * CreditOrderDetailActivity, with a Bundle built from the bound item. That tap casts mContext to
 * HmActivity.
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
import com.vallania.ordersystem.bean.CreditOrderItem;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CreditOrderAdapter extends KBaseAdapter<CreditOrderItem> {
    public CreditOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditOrderViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_payment_adapter, null);
            holder = new CreditOrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CreditOrderViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    private class CreditOrderViewHolder extends KViewHolder {
        @Id(R.id.item_payment_price)
        private TextView priceText;

        @Id(R.id.item_payment_status)
        private TextView statusText;

        @Id(R.id.item_payment_time)
        private TextView timeText;

        @Id(R.id.item_payment_detail)
        private View detailView;

        public CreditOrderViewHolder(View convertView) {
            super(convertView);
        }

        private void bind(final int position) {

            // For example, pageType 1 shows the repaid amount, while pageType 0 or 2 falls through
            // to the bill amount sum.
            priceText.setText(mData.get(position).pageType == 1 ? mData.get(position).repaidAmount_CNY : mData.get(position).billAmountSum_CNY);
            statusText.setText(mData.get(position).statusStr);
            timeText.setText(mData.get(position).pageType == 1 ? mData.get(position).billDate : mData.get(position).enterDate);

            // Set on the detail view rather than the whole row, so a tap elsewhere in the row
            // opens nothing; it is rebound each time so recycled rows use their current position.
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderStatus", mData.get(position).statusStr);
                    bundle.putString("billId", mData.get(position).billId);
                    // For pageType 1 the orderPrice sent is changedAmount_CNY, not the
                    // repaidAmount_CNY the row shows; otherwise it is the same bill amount sum the
                    // row shows.
                    bundle.putString("orderPrice",mData.get(position).pageType == 1 ? mData.get(position).changedAmount_CNY : mData.get(position).billAmountSum_CNY);
                    bundle.putString("orderTime", mData.get(position).billDate);
                    bundle.putString("orderRepayTime", mData.get(position).latestRepaymentDate);
                    ((HmActivity) mContext).goIntent(CreditOrderDetailActivity.class, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
