/*
 * Sends HTTP requests from page script through the app's ApiClient. The work moves to the UI
 * thread, where the request JSON is unpacked, headers are parsed, the Content-Type is chosen and
 * sendRawRequest is issued. The page hears back through the bridge callback with either the raw
 * body on success or an error object from buildErrorResponse.
 */
package com.vallania.ordersystem.jsApi;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.kz.android.util.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class NativeFetchBridgeHandler implements WVJBHandler<JSONObject, String> {
    private final HmActivity activity;
    public static final String TAG = "NativeFetchBridge";

    public NativeFetchBridgeHandler(HmActivity activity) {
        this.activity = activity;
    }

    private Map<String, Object> buildErrorResponse(int code, String msg) {
        return buildErrorResponse(code, msg, null);
    }

    /**
     * ecode is fixed at 1 in every error reply, and code and msg come from the caller. content is
     * added only when it is non-null, which the two-argument overload never supplies.
     */
    private Map<String, Object> buildErrorResponse(int code, String msg, String content) {
        Map<String, Object> res = new HashMap<>();
        res.put("ecode", 1);
        res.put("code", code);
        res.put("msg", msg);
        if (content != null) {
            res.put("content", content);
        }
        return res;
    }

    @Override
    public void handler(final JSONObject requestData, final WVJBResponseCallback function) {
        Log.i(TAG, "handler = nativeFetch, data from web = " + requestData);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = requestData.optString("url");
                    String requestMethod = requestData.optString("method");
                    final String body = requestData.optString("body");
                    String headers = requestData.optString("headers");
                    requestData.optString("callback");
                    // loading defaults to the string 0 when the page omits it and is passed to
                    // sendRawRequest unchanged.
                    String loading = requestData.optString("loading", "0");
                    String type = requestData.optString("type");
                    String contentType = "application/json";
                    KLog.i("HmWebViewActivity", "nativeFetch(url:" + url + ",requestMethod:" + requestMethod + ",json:" + requestData + ",type:" + type + ")");

                    // headerMap stays null when the page sends no headers string, and
                    // sendRawRequest then receives null. A headers string that fastjson cannot
                    // parse throws here and ends in the -1 error reply.
                    Map<String, String> headerMap = null;
                    if (!TextUtils.isEmpty(headers)) {
                        headerMap = JSON.parseObject(headers, new TypeReference<Map<String, String>>() {
                        });
                        if (headerMap != null) {
                            for (String key : headerMap.keySet()) {
                                String value = headerMap.get(key);
                                Log.i(TAG, key + " : " + value);
                                // a Content-Type header from the page overrides the default
                                if (key.toLowerCase().equals("Content-Type".toLowerCase())) {
                                    // The match ignores case: a header content-type: text/plain
                                    // turns the default application/json into text/plain. If
                                    // several keys differ only in case, the last one the loop
                                    // visits wins.
                                    contentType = value;
                                }
                            }
                        }
                    }

                    // Both locals are reassigned above, so final copies are needed for the
                    // anonymous response class to capture them.
                    final Map<String, String> finalHeaderMap = headerMap;
                    final String finalContentType = contentType;
                    ApiClient.getInstance().sendRawRequest(activity, url, requestMethod, finalHeaderMap, finalContentType, body, loading, new AuthHttpResponse(activity) {
                        @Override
                        public void onFailedForSso(int code, String msg) {
                            // The superclass handling runs first, then the page gets an error
                            // object carrying the failure code and message.
                            super.onFailedForSso(code, msg);
                            function.onResult(new JSONObject(buildErrorResponse(code, msg)).toString());
                        }

                        @Override
                        public void onSucceed(int code, String content, int thirdpartyPassCode) {
                            function.onResult(content);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while preparing or issuing the request is answered with code
                    // -1 and the exception message, so the page's callback still fires.
                    function.onResult(new JSONObject(buildErrorResponse(-1, e.getMessage())).toString());
                }
            }
        });

    }
}
