/*
 * Binds each repayment record into the shared three-text record layout, with the type name as
 * title, the repayment time as detail and the repaid price as amount, each set as given with no
 * formatting.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PaymentHistory;
import com.kz.android.base.KBaseAdapter;

/**
 * A repaid bill a row: how and when it was repaid, and the amount.
 */
public class PaymentHistoryAdapter extends KBaseAdapter<PaymentHistory> {

    public PaymentHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A recycled row is reused; all three texts are overwritten below, so nothing from its
        // previous item remains.
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        PaymentHistory item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.repaymentTypeName);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.repaymentTime);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(item.repaymentPrice);
        return itemView;
    }
}
