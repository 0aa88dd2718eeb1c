/*
 * A PayMethod row for the shop's entity card that adds nothing but its name.
 */
package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.R;

/** The shop's entity card (pay type 5). */
public class EntityPayMethod extends PayMethod {

    public EntityPayMethod(Context context, String code) {
        // code passes to PayMethod as given.
        super(context, code, context.getString(R.string.pay_method_entity));
    }
}
