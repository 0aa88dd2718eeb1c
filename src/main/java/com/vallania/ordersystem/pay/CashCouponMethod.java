/*
 * A PayMethod row for cash coupons that adds nothing but its name.
 */
package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.R;

/** Cash coupons (pay type 1). */
public class CashCouponMethod extends PayMethod {

    public CashCouponMethod(Context context, String code) {
        // code passes to PayMethod as given.
        super(context, code, context.getString(R.string.pay_method_cash_coupon));
    }
}
