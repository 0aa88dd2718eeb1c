/*
 * Starts a location permission request for page script and keeps the page's callback so a result
 * can be sent back later through onResult.
 */
package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeRequestLocationPermissionHandler implements WVJBHandler<JSONObject, String> {
    private final HmWebViewActivity activity;
    public static final String TAG = "NativeScanBridge";

    public NativeRequestLocationPermissionHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    private WVJBResponseCallback<String> callback;

    /**
     * Forwards a result to the most recently stored page callback. Before the first handler call
     * there is no callback, and the result is dropped.
     */
    public void onResult(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }


    @Override
    public void handler(JSONObject  data, final WVJBResponseCallback<String> callback) {
        // Each call replaces the stored callback, so an earlier unanswered request loses its
        // reply.
        this.callback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requirePermission(new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
            }
        });
    }
}
