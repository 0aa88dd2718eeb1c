/*
 * Pushes cart changes from page script into native state on the UI thread. The quantity for one
 * product variant goes into IntegerStore, and the cart's total count goes to ShopCartHelper.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeUpdateShopCarBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;

    public NativeUpdateShopCarBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, final WVJBResponseCallback e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = data.optString("productId");
                    String bargin = data.optString("bargin");
                    String promotionId = data.optString("promotionId");
                    String shopCarNum = data.optString("shopCarNum");
                    String shopCarTotalNum = data.optString("shopCarTotalNum");
                    // The key comes from the same buildKey call that NativeGetShopCarBridgeHandler
                    // uses, so a count written here is what that handler reads back. Both numbers
                    // arrive as strings and are converted with ParseUtils.parseInt.
                    IntegerStore.put(ProductKeyBuilder.buildKey(productId, promotionId, bargin), Integer.valueOf(ParseUtils.parseInt(shopCarNum)));
                    // The total is set only after the per-product write succeeds. If that write
                    // throws, the total is skipped and the page gets no reply.
                    ShopCartHelper.setShopCarNum(ParseUtils.parseInt(shopCarTotalNum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
