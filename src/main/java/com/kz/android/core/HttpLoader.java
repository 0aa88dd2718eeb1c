/*
 * Builds OkHttp GET and POST requests from a list of HttpBean entries, serves or stores responses
 * through a JSON cache, and reports the outcome to an HttpServer.HttpResponse. Each public entry
 * point builds a URL, headers and body from its inputs and records the log strings mStr and
 * mHeader. It also builds the cache-key text mMd5Str in instance fields, then hands a
 * Request.Builder to performInterface. performInterface looks up the cache under mUrl plus
 * mMd5Str, may answer from cache first or only, shows and tracks the loading dialog, and enqueues
 * the call. The network callbacks dismiss the dialog, log, may write the cache, and call back
 * either on the OkHttp thread or on the activity's UI thread.
 */
package com.kz.android.core;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.kz.android.app.FrameContext;
import com.kz.android.bean.HttpBaseParams;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpHeaderBean;
import com.kz.android.bean.HttpParamsBean;

import com.kz.android.util.KLog;
import com.kz.android.util.KToast;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Request methods fill the fields below, and the asynchronous callbacks in performInterface read
 * them later, after the entry method has returned.
 */
public class HttpLoader {
    private static final String TAG = "response";

    /**
     * Passed as the third argument of onSucceed so a caller can tell a network result (1001) from
     * a cached one (1000).
     */
    public static final int INTERNET_RESPONSE = 1001;
    public static final int CACHE_RESPONSE = 1000;

    /**
     * Bit flags combined in cache: 2 enables writing and 4 enables reading, so 6 enables both,
     * e.g. 6 & 4 == 4 and 6 & 2 == 2.
     */
    public static final int WRITE_MODE = 2;         //写入缓存
    public static final int READ_MODE = WRITE_MODE << 1; //读取缓存

    // 参与缓存键计算的参数字符串
    private StringBuilder mMd5Str = new StringBuilder();

    /**
     * URL as given by the caller, before any GET parameters are appended; it is the first part of
     * the cache key.
     */
    private String mUrl;
    private String mStr;  //参数 key-value 字符串
    private String mHeader; //头部 key-value 字符串
    /**
     * Used as seconds for both the connect and read timeouts.
     */
    private long mTimeOut;
    /**
     * When set and a readable cached copy exists, the cached copy is the only answer and no
     * network call is made.
     */
    private boolean interceptRequestByCache;
    /**
     * When true, callbacks run on the OkHttp worker thread instead of being posted to the
     * activity's UI thread.
     */
    private boolean isBackground;
    private HttpServer mServer;
    private CacheServer mCacheServer;
    private Dialog dialog;
    private Activity mActivity;
    private List<HttpBean> httpBeans;
    /**
     * Bitmask of WRITE_MODE and READ_MODE.
     */
    private int cache;

    HttpLoader(Activity activity, Dialog view, int cache, boolean intercept, boolean isBackground, long timeOut) {
        interceptRequestByCache = intercept;
        this.cache = cache;
        dialog = view;
        mActivity = activity;
        this.isBackground = isBackground;
        this.mTimeOut = timeOut;
        mServer = FrameContext.getServer(mActivity, "app_http_server");
        mCacheServer = FrameContext.getServer(mActivity, "app_cache_server");
        // Going offline forces interception, so when a readable cached copy exists no network call is made.
        if (!mServer.checkNet()) interceptRequestByCache = true;

    }

    /**
     * Shared tail of all request methods; expects mUrl and mMd5Str to be set already because both
     * form the cache key read here.
     */
    private void performInterface(final Request.Builder request, final HttpServer.HttpResponse mResponse) {

        final String keyCache = mUrl + "?" + mMd5Str.toString();
        final String cacheJson = mCacheServer.getJson(keyCache);
        // 没有网络并且没有缓存数据的情况下则直接返回
        if (!mServer.checkNet() && TextUtils.isEmpty(cacheJson)) {
            // This failure is reported synchronously on the caller's thread, whatever isBackground
            // says.
            mResponse.onFailed(-1, "网络不佳");
            return;
        }

        // 如果是在页面生命周期内，则对dialog进行管理
        ActivityServer mActivityServer = FrameContext.getServer(mActivity,
                "app_activity_server");
        // The dialog is only shown while the activity server still knows the activity, but it is
        // registered in ALL_DIALOG below either way.
        if (mActivityServer.hasActivity(mActivity) && dialog != null) dialog.show();

        // 如果该页面没有注册过则注册，用于在页面销毁的时候将所有请求dialog销毁
        if (!HttpServer.ALL_DIALOG.containsKey(mActivity))
            HttpServer.ALL_DIALOG.put(mActivity, new ArrayList<Dialog>());
        if (dialog != null) HttpServer.ALL_DIALOG.get(mActivity).add(dialog);

        // Start time for the elapsed seconds logged on a parsed response.
        final long timeStamp = System.currentTimeMillis();

        // 如果允许读取旧数据，并且存在旧数据，则先回调旧数据
        if ((cache & READ_MODE) == READ_MODE && !TextUtils.isEmpty(cacheJson)) {
            // Delivered synchronously before any network call, so with reading enabled and no
            // interception a caller can receive onSucceed twice: first with CACHE_RESPONSE, then
            // with INTERNET_RESPONSE.
            mResponse.onSucceed(200, cacheJson, CACHE_RESPONSE);
        }

        // 如果需要拦截网络请求，并且已回调旧数据则直接返回
        if ((cache & READ_MODE) == READ_MODE && !TextUtils.isEmpty(cacheJson) && interceptRequestByCache) {
            // The dialog was shown above, so it is unregistered and dismissed here because no
            // network callback will do it.
            if (dialog != null) {
                HttpServer.ALL_DIALOG.get(mActivity).remove(dialog);
                dismissWithTryCatch(dialog);
            }
            return;
        }

        // Timeouts are set on the server's client builder, which is then built into the client for
        // this call; the settings remain on that builder afterwards.
        mServer.mHttpClient.connectTimeout(mTimeOut, TimeUnit.SECONDS)
                .readTimeout(mTimeOut, TimeUnit.SECONDS);
        mServer.mHttpClient.build().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {

                // The dismiss is posted to the UI thread because this callback runs on an OkHttp
                // thread; the activity check avoids dismissing against a finishing or destroyed
                // activity.
                if (dialog != null && dialog.isShowing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && !mActivity.isFinishing()
                                    && !mActivity.isDestroyed()) dismissWithTryCatch(dialog);

                        }
                    });
                }

                KLog.e(TAG, "---------------------------------------------请求日志开始--------------------------------------------");
                KLog.d(TAG, "请求方式:" + call.request().method());
                KLog.d(TAG, "地址:" + call.request().url());
                KLog.d(TAG, "请求头:" + mHeader);
                KLog.d(TAG, "请求参数:" + mStr);
                KLog.d(TAG, "网络超时:" + call.request().url() + "\t" + e.toString());
                KLog.e(TAG, "---------------------------------------------请求日志结束--------------------------------------------");

                // All network failures, not only timeouts, are reported with code -1 and the same
                // message.
                if (isBackground)
                    mResponse.onFailed(-1, "网络超时");
                else
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mResponse.onFailed(-1, "网络超时");
                        }
                    });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {

                // The dialog is taken out of ALL_DIALOG here, off the UI thread, and only then
                // dismissed on the UI thread.
                if (dialog != null && dialog.isShowing()) {
                    HttpServer.ALL_DIALOG.get(mActivity).remove(dialog);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && !mActivity.isFinishing()
                                    && !mActivity.isDestroyed())
                                dismissWithTryCatch(dialog);
                        }
                    });
                }

                final int code = response.code();
                // Reads the whole body into memory; an empty body is treated as a server failure
                // with the HTTP code kept.
                String json = response.body().string();

                if (TextUtils.isEmpty(json)) {
                    if (isBackground)
                        mResponse.onFailed(code, "服务器暂时无法提供服务");
                    else
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mResponse.onFailed(code, "服务器暂时无法提供服务");

                                KLog.e(TAG, "---------------------------------------------请求日志开始--------------------------------------------");
                                KLog.d(TAG, "请求方式:" + call.request().method());
                                KLog.d(TAG, "地址:" + call.request().url());
                                KLog.d(TAG, "请求头:" + mHeader);
                                KLog.d(TAG, "请求参数:" + mStr);
                                KLog.d(TAG, "空响应:" + call.request().url()
                                        + "\t" + "请求code:" + code);
                                KLog.e(TAG, "---------------------------------------------请求日志结束--------------------------------------------");
                            }
                        });
                    return;
                }

                // Tabs, carriage returns and newlines are stripped anywhere in the text, including
                // inside JSON string values; this stripped text, not the raw body, is what gets
                // cached and delivered.
                String finalJson = Pattern.compile("\t|\r|\n")
                        .matcher(json).replaceAll("");

                JSONTokener jsonTokener = new JSONTokener(finalJson);


                if (mServer.isPrintOriginResponse)
                    KLog.d(TAG, "响应结果-地址:" + call.request().url() + " " + "code:" + code + "--json:" + json);

                // Milliseconds converted to seconds, e.g. 1530 ms becomes 1.53.
                double time = (System.currentTimeMillis() - timeStamp) / 1000.0;

                try {

                    // Parsing only serves the formatted log; a body that is not JSON falls into
                    // the catch and is still cached and delivered below.
                    Object data = jsonTokener.nextValue();

                    KLog.e(TAG, "---------------------------------------------请求日志开始--------------------------------------------");
                    KLog.d(TAG, "请求方式:" + call.request().method());
                    KLog.d(TAG, "地址:" + call.request().url() + "  耗时:" + time + "秒  状态码:" + code);
                    KLog.d(TAG, "请求头:" + mHeader);
                    KLog.d(TAG, "请求参数:" + mStr);
                    KLog.printJson(TAG, data.toString());
                    KLog.e(TAG, "---------------------------------------------请求日志结束--------------------------------------------");

                } catch (JSONException e) {

                    KLog.e(TAG, "响应结果-地址:" + call.request().url() + " " + "响应结果:" + json);
                }

                // Only a 200 response is cached, only with the write bit set, and only when it
                // differs from the copy read earlier; e.g. cache 4 (read only) never writes.
                if (code == 200 && (cache & WRITE_MODE) == WRITE_MODE && !TextUtils.equals(cacheJson, finalJson))
                    mCacheServer.putJson(keyCache, finalJson);

                // Any code other than 200 becomes onFailed, even when a body was returned.
                if (isBackground) {
                    if (code == 200) mResponse.onSucceed(code, finalJson, INTERNET_RESPONSE);
                    else {
                        mResponse.onFailed(code, "服务器暂时无法提供服务");
                        KLog.e(TAG, "请求失败:" + call.request().url() + "\t" + "code:" + code);
                    }

                } else mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 200) mResponse.onSucceed(code, finalJson, INTERNET_RESPONSE);
                        else {
                            mResponse.onFailed(code, "服务器暂时无法提供服务");
                            KLog.e(TAG, "请求失败:" + call.request().url() + "\t" + "code:" + code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any exception dismiss throws, such as when the dialog's window is already gone, is
     * swallowed.
     */
    public void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * mUrl keeps the URL without appended parameters, so the cache key does not depend on the
     * query string built here.
     */
    public void get(String url, final List<HttpBean> mMap, HttpServer.HttpResponse response) {
        this.mUrl = url;
        this.httpBeans = mMap;
        if (mMap != null && !mMap.isEmpty()) {
            StringBuilder tempUrl = new StringBuilder();
            StringBuilder sStr = new StringBuilder();

            tempUrl.append(url);

            if (!url.contains("?")) tempUrl.append("?");
            if (!tempUrl.toString().endsWith("?")) tempUrl.append("&");

            for (HttpBean mEntity : mMap) {
                if (mEntity instanceof HttpHeaderBean)
                    continue;
                // Keys and values are appended as given, without URL encoding; header beans are
                // skipped because they go into request headers instead.
                tempUrl.append(mEntity.key).append("=").append(mEntity.value).append("&");

                //基础参数不计入参数字符串
                if (mEntity instanceof HttpBaseParams)
                    continue;
                sStr.append(mEntity.key).append("=").append(mEntity.value).append("&");
            }

            if (tempUrl.length() > 0) tempUrl.deleteCharAt(tempUrl.length() - 1);  //删除末尾'&'
            if (sStr.length() > 0) sStr.deleteCharAt(sStr.length() - 1);  //删除末尾'&'

            url = tempUrl.toString();
            mStr = sStr.toString();

        }

        // On a malformed URL the stack trace is printed and ml stays null, which is still passed
        // on.
        URL ml = null;

        try {
            ml = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        get(ml, mMap, response);
    }

    /**
     * Unlike get, the URL is used unchanged and the beans go into a form body in the private post.
     */
    public void post(String url
            , final List<HttpBean> mMap, HttpServer.HttpResponse response) {

        this.mUrl = url;
        URL ml = null;

        try {
            ml = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        post(ml, mMap, response);
    }

    /**
     * 用于发送指定内容类型正文的post请求
     */
    public void postBody(String mUrl, List<HttpBean> map,
                         String contentType, String body, HttpServer.HttpResponse response) {

        // Missing input is reported only by a toast; the response callback is not called and no
        // request is made.
        if (contentType == null || contentType.length() == 0) {
            KToast.releaseToast(mActivity, "错误: 没有内容类型参数 contentType");
            return;
        }

        if (body == null || body.length() == 0) {
            KToast.releaseToast(mActivity, "错误: 没有请求正文参数 body");
            return;
        }
        this.mUrl = mUrl;
        URL ml = null;

        try {
            ml = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The body string is sent as is, with the given content type.
        postBody(ml, map, RequestBody.create(body, MediaType.parse(contentType)), response);
    }

    public void postFile(String mUrl, List<HttpBean> map, String contentType,
                         HashMap<String, File> files, HttpServer.HttpResponse response) {

        if (contentType == null || contentType.length() == 0) {
            KToast.releaseToast(mActivity, "错误: 没有内容类型参数 contentType");
            return;
        }

        // An empty or null file map stops here with a toast and no callback.
        if (files == null || files.size() == 0) {
            KToast.releaseToast(mActivity, "错误: 没有要上传的文件");
            return;
        }

        this.mUrl = mUrl;
        URL ml = null;

        try {
            ml = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 所有文件使用同一内容类型
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // Each part uses the map key as the form field name and the file's own name as the
            // filename.
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(entry.getValue(), MediaType.parse(contentType)));
        }

        // The beans in map are not added to the multipart body; in postBody they only supply
        // headers, the log string and the cache key.
        postBody(ml, map, builder.build(), response);
    }

    /**
     * 构建表单post请求
     */
    private void post(URL url, final List<HttpBean> map, HttpServer.HttpResponse response) {

        // Param beans and base-param beans become form fields; only param beans feed mMd5Str, so
        // base params do not affect the cache key.
        this.httpBeans = map;

        Request.Builder request = new Request.Builder()
                .url(url);
        FormBody.Builder body = new FormBody.Builder();
        StringBuilder sStr = new StringBuilder();
        StringBuilder head = new StringBuilder();

        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) instanceof HttpParamsBean || map.get(i) instanceof HttpBaseParams) {
                    // An empty or null key or value is sent as an empty string, while the log
                    // string below appends the raw value.
                    body.add(TextUtils.isEmpty(map.get(i).key) ? "" : map.get(i).key,
                            TextUtils.isEmpty(map.get(i).value) ? "" : map.get(i).value);

                    sStr.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                    if (map.get(i) instanceof HttpParamsBean)
                        mMd5Str.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                }

                if (map.get(i) instanceof HttpHeaderBean) {

                    request.addHeader(TextUtils.isEmpty(map.get(i).key) ? "" : map.get(i).key,
                            TextUtils.isEmpty(map.get(i).value) ? "" : map.get(i).value);

                    head.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                }
            }
            // Removes the trailing '&' from the cache-key text, e.g. "a=1&b=2&" becomes "a=1&b=2".
            if (mMd5Str.length() > 0) mMd5Str.deleteCharAt(mMd5Str.length() - 1);  //删除末尾'&'
        }

        String params = sStr.toString();
        String headers = head.toString();

        if (params.length() > 0)
            mStr = params.substring(0, params.length() - 1);     //删除末尾'&'

        if (headers.length() > 0)
            mHeader = head.substring(0, head.length() - 1);     //删除末尾'&'

        // The form body is attached last, after all beans have been read.
        request.post(body.build());
        performInterface(request, response);

    }

    /**
     * Same bean handling as post, except no beans go into the body; the given RequestBody is sent
     * unchanged.
     */
    private void postBody(URL url, final List<HttpBean> map, RequestBody body, HttpServer.HttpResponse response) {
        this.httpBeans = map;

        Request.Builder request = new Request.Builder()
                .url(url);
        StringBuilder sStr = new StringBuilder();
        StringBuilder head = new StringBuilder();

        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) instanceof HttpParamsBean || map.get(i) instanceof HttpBaseParams) {

                    sStr.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                    if (map.get(i) instanceof HttpParamsBean)

                        mMd5Str.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                }

                if (map.get(i) instanceof HttpHeaderBean) {

                    request.addHeader(TextUtils.isEmpty(map.get(i).key) ? "" : map.get(i).key,
                            TextUtils.isEmpty(map.get(i).value) ? "" : map.get(i).value);

                    // Headers are logged as key=>value separated by '|', unlike the key=value&
                    // form used by post and get.
                    head.append(map.get(i).key).append("=>").append(map.get(i).value).append("|");
                }
            }
            if (mMd5Str.length() > 0) mMd5Str.deleteCharAt(mMd5Str.length() - 1);  //删除末尾'&'
        }

        String params = sStr.toString();
        String headers = head.toString();

        if (params.length() > 0) mStr = params.substring(0, params.length() - 1);  //删除末尾'&'
        if (headers.length() > 0)
            mHeader = head.substring(0, head.length() - 1);     //删除末尾'|'

        request.post(body);
        performInterface(request, response);

    }

    /**
     * Only headers and the cache key are taken from the beans here; parameters are already in the
     * URL and mStr was set by the public get.
     */
    private void get(URL url, final List<HttpBean> map, HttpServer.HttpResponse response) {

        this.httpBeans = map;

        StringBuilder head = new StringBuilder();

        // No method is set on the builder, so OkHttp sends a GET.
        Request.Builder request = new Request.Builder().url(url);

        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) instanceof HttpHeaderBean) {
                    request.addHeader(TextUtils.isEmpty(map.get(i).key) ? "" : map.get(i).key,
                            TextUtils.isEmpty(map.get(i).value) ? "" : map.get(i).value);

                    head.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                }
                // Base params appear in the URL but, like headers, are left out of the cache key.
                if (map.get(i) instanceof HttpParamsBean) {
                    mMd5Str.append(map.get(i).key).append("=").append(map.get(i).value).append("&");
                }
            }
            if (mMd5Str.length() > 0) mMd5Str.deleteCharAt(mMd5Str.length() - 1);  //删除末尾'&'
        }

        String headers = head.toString();
        if (headers.length() > 0) mHeader = head.substring(0, head.length() - 1);     //删除末尾'&'
        performInterface(request, response);
    }

}
