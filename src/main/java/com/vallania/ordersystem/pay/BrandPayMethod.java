package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.R;

/** The brand coupon balance (pay type 3). */
public class BrandPayMethod extends PayMethod {

    public BrandPayMethod(Context context, String code) {
        super(context, code, context.getString(R.string.t247));
    }
}
