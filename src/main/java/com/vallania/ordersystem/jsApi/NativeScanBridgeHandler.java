/*
 * Lets page script open the native scanner and get a result back. The page's callback is stored,
 * ScanActivity is started for a result, and onResult later forwards whatever is passed to it.
 */
package com.vallania.ordersystem.jsApi;

import android.os.Bundle;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.ScanActivity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeScanBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;
    public static final String TAG = "NativeScanBridge";

    public NativeScanBridgeHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    private WVJBResponseCallback<String> callback;

    public void onResult(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }


    @Override
    public void handler(JSONObject data, final WVJBResponseCallback<String> callback) {
        // Only the latest callback is kept, so a second scan request before the first completes
        // leaves the first unanswered.
        this.callback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The bundle flags the scan as coming from a web page and labels the entry screen.
                // 30000 is the request code the activity result will carry.
                bundle.putString("scan_flag", "H5");
                bundle.putString("enter", "扫码退货页");
                activity.goIntentForResult(ScanActivity.class, bundle, 30000);
            }
        });
    }
}
