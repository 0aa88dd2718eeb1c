package com.vallania.ordersystem.pay;

import android.content.Context;

/**
 * The order and pay module, set up once the user has agreed to the privacy guide.
 */
public class OrderSdk {

    private static Context context;

    public static void init(Context context) {
        OrderSdk.context = context.getApplicationContext();
    }
}
