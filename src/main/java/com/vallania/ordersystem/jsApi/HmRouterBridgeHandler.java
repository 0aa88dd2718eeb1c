/*
 * Lets page script trigger native navigation: each bridge call becomes an ActionBean that is
 * handed to the app router on the UI thread.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.router.Router;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class HmRouterBridgeHandler implements WVJBHandler<JSONObject, Void> {
    private final HmWebViewActivity activity;

    public HmRouterBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, WVJBResponseCallback<Void> function) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optString yields an empty string for a missing key, so an absent router or
                    // routerParms reaches the dispatcher as empty, not null.
                    String router = data.optString("router");
                    String routerParms = data.optString("routerParms");
                    ActionBean actionBean = new ActionBean();
                    actionBean.router = router;
                    actionBean.routerParms = routerParms;
                    Router.dispatchRouter(activity, actionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
