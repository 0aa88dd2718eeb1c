/*
 * Opens the native product detail screen when page script asks for it. The product fields from the
 * bridge payload are passed to ProductDetailRouter on the UI thread.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.app.ProductDetailRouter;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeLinkDetailsBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;

    public NativeLinkDetailsBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(final JSONObject data, final WVJBResponseCallback function) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = data.optString("productId");
                    String bargin = data.optString("bargin");
                    String promotionId = data.optString("promotionId");
                    String enter = data.optString("enter");
                    // The argument order is productId, bargin, enter, promotionId. Keys missing
                    // from the payload arrive as empty strings from optString.
                    ProductDetailRouter.openProductDetail(activity, productId, bargin, enter, promotionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
