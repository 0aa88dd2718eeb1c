package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.router.Router;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.b;
import wendu.webviewjavascriptbridge.e;

public class HmRouterBridgeHandler implements b<JSONObject, Void> {
    private final HmWebViewActivity activity;

    public HmRouterBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, e<Void> function) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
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
