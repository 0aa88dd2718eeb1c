package com.vallania.ordersystem.jsApi;

import com.vallania.ordersystem.activity.HmWebViewActivity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.b;
import wendu.webviewjavascriptbridge.e;

public class NativeRequestLocationPermissionHandler implements b<JSONObject, String> {
    private final HmWebViewActivity activity;
    public static final String TAG = "NativeScanBridge";

    public NativeRequestLocationPermissionHandler(HmWebViewActivity activity) {
        this.activity = activity;
    }

    private e<String> callback;

    public void onResult(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }


    @Override
    public void handler(JSONObject  data, final e<String> callback) {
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
