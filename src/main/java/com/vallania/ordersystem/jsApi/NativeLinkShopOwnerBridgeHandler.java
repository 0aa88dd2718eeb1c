/*
 * Opens a shop's native detail screen from page script by routing to the shop-detail address, with
 * the shop owner's id as the only parameter.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.router.Router;

import java.util.HashMap;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeLinkShopOwnerBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;

    public NativeLinkShopOwnerBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, final WVJBResponseCallback function) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optInt gives 0 when ownerId is absent or not numeric, so such a call still
                    // routes, with ownerId 0.
                    int ownerId = data.optInt("ownerId");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("ownerId", ownerId);
                    Router.openRouterWithParams(activity, "hpt://shop_detail", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
