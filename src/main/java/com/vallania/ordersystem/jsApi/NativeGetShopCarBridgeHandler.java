/*
 * Answers page script with the cart quantity the app has stored for one product variant, read from
 * IntegerStore on the UI thread.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeGetShopCarBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;

    public NativeGetShopCarBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, final WVJBResponseCallback<String> function) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = data.optString("productId");
                    String bargin = data.optString("bargin");
                    String promotionId = data.optString("promotionId");
                    // The key is built from productId, promotionId and bargin in that order, not
                    // the order they are read. NativeUpdateShopCarBridgeHandler writes counts with
                    // the same buildKey call, so both handlers address the same entry.
                    int shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productId, promotionId, bargin));
                    function.onResult(String.valueOf(shopCarNum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
