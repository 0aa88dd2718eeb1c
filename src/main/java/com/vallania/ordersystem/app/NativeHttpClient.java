/*
 * Sends one HTTP/1.1 request per call through a shared OkHttp client that is built lazily, and
 * reports the outcome to an HttpServer.HttpResponse. sendRequest copies the headers, turns params
 * into a form body for POST or a query string for GET, then enqueues the call. The callback sends
 * a 401 status to onFailed and every other status to onSucceed. A network failure, or any
 * exception thrown while building the request, is reported as onFailed with code 1.
 */
package com.vallania.ordersystem.app;

import android.text.TextUtils;
import android.util.Log;

import com.vallania.core.activity.HmActivity;
import com.kz.android.core.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NativeHttpClient {
    private static final String LOG_TAG = "NativeFetchHandler";
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    private static final int READ_TIMEOUT_SECONDS = 30;
    public static final int RESULT_CODE_SUCCESS = 1000;
    /**
     * Passed as the third argument of onSucceed for every non-401 response, next to the real HTTP
     * status code.
     */
    public static final int RESULT_CODE_HTTP_SUCCESS = 1001;


    /**
     * Created on the first call and reused by all later calls, keeping its 30-second timeouts and
     * its HTTP/1.1-only protocol list.
     */
    static OkHttpClient httpClient;

    /**
     * Preconditions: headers must be non-null with String values, and for POST params must be
     * non-null with String values. Breaking either throws inside the try, and the handler gets
     * onFailed(1, message). Any method other than POST or GET is sent as a plain GET without
     * params, because Request.Builder defaults to GET.
     */
    public static void sendRequest(HmActivity activity, String url, String method, final Map<String, Object> headers, final Map<String, Object> params, String version, final HttpServer.HttpResponse httpResponse) {
        try {
            if (httpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                httpClient = builder
                        .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                        .build();
            }

            Log.i(LOG_TAG, ">>> " + method + " " + url);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            for (String key : headers.keySet()) {
                Object val = headers.get(key);
                // Cookie headers are neither logged nor forwarded
                if (key.toLowerCase().equals("cookie")) {
                    continue;
                }
                Log.i(LOG_TAG, key + " : " + val);
                // header() replaces any earlier value under the same name, so keys that differ
                // only in case collapse to the last one.
                requestBuilder.header(key, (String) val);
            }

            //设置请求参数
            if (method.equalsIgnoreCase("POST")) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    String value = (String) params.get(key);
                    // Null or empty keys and values become "", so no null reaches
                    // FormBody.Builder.add.
                    key = TextUtils.isEmpty(key) ? "" : key;
                    value = TextUtils.isEmpty(value) ? "" : value;
                    formBuilder.add(key, value);
                }
                requestBuilder.post(formBuilder.build());
            } else if (method.equalsIgnoreCase("GET")) {
                // Replaces the URL set earlier with one that carries the params. A null or empty
                // map leaves the URL unchanged.
                url = appendQueryParams(url, params);
                requestBuilder.url(url);
            }

            // enqueue returns at once. Both callbacks run later on an OkHttp worker thread, not
            // the caller's thread, so handlers must not touch Android views directly.
            httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println(LOG_TAG + " <<< onFailure" + e.getMessage());
                    httpResponse.onFailed(1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full before the status is checked. On a 401 the body is
                    // only logged, and the handler receives just the status message.
                    String body = response.body().string();
                    Log.i(LOG_TAG, "<<< " + call.request().url().toString());
                    Log.i(LOG_TAG, response.protocol().toString() + " " + response.code() + " " + response.message());
                    Log.i(LOG_TAG, response.headers().toString());
                    Log.i(LOG_TAG, "<<< body:\n" + body);

                    if (response.code() == 401) {
                        httpResponse.onFailed(401, response.message());
                    } else {
                        httpResponse.onSucceed(response.code(), body, RESULT_CODE_HTTP_SUCCESS);
                    }
                }
            });
        } catch (Exception e) {
            httpResponse.onFailed(1, e.getMessage());
        }
    }

    /**
     * For "/list" with {k: v}, "?" is added, the loop gives "/list?k=v&", and the trailing "&" is
     * then removed, giving "/list?k=v". Keys and values are appended exactly as given.
     */
    public static String appendQueryParams(String urlString, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(urlString);
            if (!urlString.contains("?")) {
                sb.append("?");
            }

            // For "/list?p=1" the builder does not end with "?", so an "&" goes in first and the
            // result becomes "/list?p=1&k=v".
            if (!sb.toString().endsWith("?")) {
                sb.append("&");
            }

            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            urlString = sb.toString();
        }
        return urlString;
    }


    private static Map<String, Object> buildErrorMap(int code, String message) {
        return buildResultMap(code, message, null);
    }

    /**
     * Every result map carries ecode 1 plus code and msg. The content key is added only when
     * content is non-null, so maps from buildErrorMap have no content key.
     */
    private static Map<String, Object> buildResultMap(int code, String message, String content) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ecode", 1);
        map.put("code", code);
        map.put("msg", message);
        if (content != null) {
            map.put("content", content);
        }

        return map;
    }
}
