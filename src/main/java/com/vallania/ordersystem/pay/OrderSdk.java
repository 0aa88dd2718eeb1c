package com.vallania.ordersystem.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The order and pay module, set up once the user has agreed to the privacy guide; tells whether
 * Alipay is installed.
 */
public class OrderSdk {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static Context context;

    public static void init(Context context) {
        OrderSdk.context = context.getApplicationContext();
    }

    public static boolean isAlipayInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
