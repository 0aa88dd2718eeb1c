package com.vallania.ordersystem.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The order module's pay set-up: registers the app with WeChat, which its pay and mini-program
 * requests need, and tells whether Alipay is installed.
 */
public class OrderSdk {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void init(Context context) {
        WXAPIFactory.createWXAPI(context.getApplicationContext(), WECHAT_APP_ID, true).registerApp(WECHAT_APP_ID);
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
