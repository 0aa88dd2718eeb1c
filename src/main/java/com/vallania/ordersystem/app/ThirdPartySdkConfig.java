package com.vallania.ordersystem.app;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with the third-party platforms it signs in, shares and pays through.
 */
public class ThirdPartySdkConfig {

    public void initSdks(Context context) {
        WXAPIFactory.createWXAPI(context, AppConstants.WECHAT_APP_ID, true).registerApp(AppConstants.WECHAT_APP_ID);
    }
}
