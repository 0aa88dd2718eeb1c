/*
 * Runnable that JsInterface.nativeRequest posts to the UI thread to send a request for the page.
 * From json it reads the body and header strings, turning each into a map only when non-empty, a
 * callback name, and a loading flag that defaults to "0". It then sends everything through
 * ApiClient with a NativeRequestCallback. If parsing fails, the exception is printed, no request
 * is sent and the page gets no answer.
 */
package com.vallania.ordersystem.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.app.ApiClient;

import java.util.Map;

import org.json.JSONObject;

class NativeRequestTask implements Runnable {
    final HmWebViewActivity activity;
    final String json;
    final String url;
    final String requestMethod;
    final String type;
    final HmWebViewActivity.JsInterface jsInterface;

    NativeRequestTask(HmWebViewActivity.JsInterface jsInterface, HmWebViewActivity activity, String json, String url, String requestMethod, String type) {
        this.jsInterface = jsInterface;
        this.activity = activity;
        this.json = json;
        this.url = url;
        this.requestMethod = requestMethod;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject(json);
            String form = object.optString("body");
            String head = object.optString("header");
            String callback = object.optString("callback");
            String loading = object.optString("loading", "0");
            Map<String, Object> header = null;
            if (!TextUtils.isEmpty(head)) {
                header = JSON.parseObject(head, Map.class);
            }

            Map<String, Object> body = null;
            if (!TextUtils.isEmpty(form)) {
                body = JSON.parseObject(form, Map.class);
            }
            // The callback gets this task so it can reach the activity and the type when the
            // response arrives.
            ApiClient.getInstance().sendRequest(activity, url, requestMethod, header, body, loading, new NativeRequestCallback(this, activity, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
