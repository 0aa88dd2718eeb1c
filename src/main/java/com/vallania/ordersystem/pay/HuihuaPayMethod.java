package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.R;

/** Huihua credit (pay type 6); the row shows the credit left, or why it can't be used. */
public class HuihuaPayMethod extends PayMethod {

    public HuihuaPayMethod(Context context, String code) {
        super(context, code, context.getString(R.string.t246));
    }

    @Override
    public void setHost(PayTypeHost host) {
        super.setHost(host);
        mPayStatus.setText(getContext().getString(R.string.t644, host.getPayInfo().huihua.remainingAmount));
    }

    /** Greys the row out with the given colour and reason. */
    public void setDisabledStyle(int colorRes, int textRes) {
        disallow();
        setStatusTextColor(colorRes);
        mPayStatus.setText(textRes);
    }
}
