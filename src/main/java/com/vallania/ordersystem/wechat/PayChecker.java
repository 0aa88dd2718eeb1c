package com.vallania.ordersystem.wechat;

import android.app.Activity;

import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.helper.PayLauncher;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A WeChat payment of one recharge: prepare() registers the app with WeChat before the order is
 * made, the server's prepay id is set once it is, and pay() hands it to WeChat (PayLauncher).
 */
public class PayChecker {

    private final Activity activity;
    private String prepayId;

    public PayChecker(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {
        WXAPIFactory.createWXAPI(activity, AppConstants.WECHAT_APP_ID).registerApp(AppConstants.WECHAT_APP_ID);
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void pay() {
        PayLauncher.payWithWeChat(activity, prepayId);
    }
}
