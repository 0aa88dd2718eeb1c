package com.vallania.ordersystem.pay;

import android.content.Context;

import com.kz.util.DecimalUtil;
import com.vallania.ordersystem.R;

/** The account balance (pay type 2); the row shows what is there to use. */
public class BalancePayMethod extends PayMethod {

    public BalancePayMethod(Context context, String code) {
        super(context, code, context.getString(R.string.pay_method_balance));
    }

    @Override
    public void setHost(PayTypeHost host) {
        super.setHost(host);
        mPayStatus.setText(getContext().getString(R.string.t457, DecimalUtil.formatAmount(host.getPayInfo().balance)));
    }
}
