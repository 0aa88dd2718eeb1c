/*
 * A PayMethod row for cash on delivery that adds nothing but its name.
 */
package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.R;

/** Cash on delivery (pay type 4). */
public class CashPayMethod extends PayMethod {

    public CashPayMethod(Context context, String code) {
        // code passes to PayMethod as given.
        super(context, code, context.getString(R.string.t245));
    }
}
