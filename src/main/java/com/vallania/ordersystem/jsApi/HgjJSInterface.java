/*
 * Gives page script one method that closes the hosting activity.
 */
package com.vallania.ordersystem.jsApi;

import android.webkit.JavascriptInterface;

import com.kz.android.base.KBaseActivity;

public class HgjJSInterface {
    private KBaseActivity mContext;

    public HgjJSInterface(KBaseActivity mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void sendDataToAndroid(String data) {
        // JavaScript interface calls arrive on a WebView background thread, so finish is posted to
        // the UI thread.
        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.finish();
            }
        });

    }
}
