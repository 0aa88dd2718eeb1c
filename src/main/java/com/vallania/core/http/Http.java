/*
 * Builds and sends one HTTP request through a framework HttpServer looked up for the given
 * activity. The nested Builder fills the fields of a private Http instance; params are run through
 * Sign.sign and then, for URLs containing certain markers, some of the signing and base entries
 * are removed again, so url must be set before params. One of get, post, postBody or postFile asks
 * the server for an HttpLoader, passing the loading dialog only when it is enabled, and gives the
 * loader a wrapping callback from processResponse. That wrapper drops delivery for a finished
 * foreground activity, forwards to the caller's callback, and reports the outcome by reflection to
 * a Sensor class.
 */
package com.vallania.core.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.HmContext;
import com.vallania.core.bean.HmDialog;
import com.vallania.core.sign.Sign;
import com.kz.android.app.FrameContext;
import com.kz.android.bean.HttpBaseParams;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.bean.HttpHeaderBean;
import com.kz.android.core.HttpLoader;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Http {

    /**
     * Bit flags OR-ed into mCurrent by the request methods: GET is 2 and POST is 4.
     */
    private static final int REQUEST_GET = 1 << 1;
    private static final int REQUEST_POST = 1 << 2;
    public static final String CONTENT_TYPE = "image/jpg";
    private Activity mActivity;
    private HttpServer mServer;
    /**
     * Bit set of the request kinds started on this instance; it is cleared in the constructor.
     */
    private int mCurrent;
    private String mUrl;
    private List<HttpBean> mParams;
    private HmDialog mDialog;
    /**
     * Passed unchanged to HttpServer.http; the Builder sets it to 10 unless timeOut() overrides
     * it.
     */
    private long mTimeOut;
    private HttpServer.HttpResponse mResponse;
    private int cache;
    private boolean interceptRequestByCache;
    private String contentType;
    private String body;
    private HashMap<String, File> mFiles;
    private boolean isBackground;
    /**
     * Token cookies fetched once at construction and passed to every loader this instance creates.
     */
    private List<HttpCookieBean> cookieBeans;

    public static class Builder {
        private Http http;

        /**
         * The loading dialog is created only on the main thread's Looper and only if HmContext has
         * a dialog factory; otherwise mDialog stays null and the request runs without a dialog.
         */
        public Builder(Activity activity) {
            http = new Http(activity);
            /**
             * 只允许在主线程初始化Loading
             */
            if (HmContext.getDialog() != null && Looper.myLooper() == Looper.getMainLooper()) {
                http.mDialog = HmContext.getDialog().createDialog(activity);
            }
            http.mTimeOut = 10;
        }


        public Builder url(String url) {
            http.mUrl = url;
            return this;
        }

        public Builder params(List<HttpBean> params) {
            // Sign.sign appends ctime, nonce, sign and the client, version and device_name
            // entries; mUrl must already be set because the next check calls mUrl.contains on it.
            http.mParams = Sign.sign(http.mActivity, params);

            // For URLs containing any of these markers, entries are stripped from the signed list:
            // ctime, nonce and sign of any bean type, and client and version only when the bean is
            // an HttpBaseParams.
            if ((http.mUrl.contains("clientapi") || http.mUrl.contains("aqdata.shop.example") || http.mUrl.contains("aqdata.alpha.shop.example")) && http.mParams != null) {
                Iterator<HttpBean> iterator = http.mParams.iterator();
                while (iterator.hasNext()) {
                    HttpBean next = iterator.next();
                    // Each key matches at most one of the checks below, so iterator.remove runs at
                    // most once per element; removing through the list instead would throw
                    // ConcurrentModificationException.
                    if (TextUtils.equals(next.key, "ctime") || TextUtils.equals(next.key, "nonce") || TextUtils.equals(next.key, "sign")) {
                        iterator.remove();
                    }

                    if (next instanceof HttpBaseParams) {
                        if (TextUtils.equals(next.key, "client") || TextUtils.equals(next.key, "version")) {
                            iterator.remove();
                        }
                        // The key "device" is removed only for the two aqdata hosts, not for
                        // clientapi URLs.
                        if (http.mUrl.contains("aqdata.shop.example") || http.mUrl.contains("aqdata.alpha.shop.example")) {
                            if (TextUtils.equals(next.key, "device")) {
                                iterator.remove();
                            }
                        }
                    }
                }

            }
            return this;
        }

        public Builder timeOut(long timeOut) {
            http.mTimeOut = timeOut;
            return this;
        }


        public Builder callback(HttpServer.HttpResponse response) {
            http.mResponse = response;
            return this;
        }


        /**
         * 该方法开启后,loading框渲染之前, 用户对屏幕的所有点击动作事件无效, loading框消失后才有效
         *
         * @param dialog true为有效, false为无效
         * @return builder
         */
        public Builder dialog(boolean dialog) {
            // With no dialog (not on the main thread, or no global factory) the flag is ignored.
            if (http.mDialog == null) {
                return this;
            }
            // true maps to influence-touch 1 and false to -1, the two values getDialog
            // distinguishes.
            http.mDialog.setInfluenceTouch(dialog ? 1 : -1);
            return this;

        }

        public Builder dialogType(int type) {
            // Sets the raw influence-touch value and requires mDialog to be non-null, unlike
            // dialog(); getDialog shows the dialog only for 1, so any other value runs without it.
            http.mDialog.setInfluenceTouch(type);
            return this;
        }

        /**
         * 该方法开启后,loading框渲染后, 点击回退键是否可以回退(取消网络请求)
         * @param cancel 是否可以回退
         * @return builder
         */
        public Builder cancel(boolean cancel) {
            // Takes effect only when the dialog is already enabled with 1, so dialog(true) or
            // dialogType(1) must be called before cancel().
            if (http.mDialog != null && http.mDialog.getInfluenceTouch() == 1) {
                http.mDialog.getDialog().setCancelable(cancel);
            }
            return this;
        }

        public Builder interceptRequestByCache(boolean interceptRequestByCache) {
            http.interceptRequestByCache = interceptRequestByCache;
            return this;
        }

        /**
         * @param cache 数据类型
         * @return builder
         */
        public Builder cache(int cache) {
            http.cache = cache;
            return this;
        }

        /**
         * Read only by postBody and postFile.
         */
        public Builder contentType(String contentType) {
            http.contentType = contentType;
            return this;
        }

        /**
         * Read only by postBody.
         */
        public Builder body(String body) {
            http.body = body;
            return this;
        }


        /**
         * Read only by postFile, which uploads each file under its map key.
         */
        public Builder file(HashMap<String, File> files) {
            http.mFiles = files;
            return this;
        }

        /**
         * When true, callbacks and reporting run even after the activity is finishing or
         * destroyed; the flag is also passed to the server.
         */
        public Builder isBackground(boolean isBackground) {
            http.isBackground = isBackground;
            return this;
        }

        /**
         * Returns the same instance every time, so later setter calls on this Builder still change
         * an already built Http.
         */
        public Http build() {
            return http;
        }
    }

    private Http(Activity activity) {
        super();
        mActivity = activity;
        // The HttpServer is fetched from the framework context by a fixed name, tied to this
        // activity.
        mServer = (HttpServer) FrameContext.getServer(activity, "app_http_server");
        // x &= ~x always yields 0, so this clears the request-kind bits.
        mCurrent &= ~mCurrent;
        cookieBeans = HmContext.getToken().getInterfaceToken(activity);
    }


    /**
     * A new wrapper is made per request; it closes over this instance's fields such as mActivity,
     * mResponse and mParams.
     */
    private HttpServer.HttpResponse processResponse() {
        return new HttpServer.HttpResponse() {

            @Override
            public void onFailed(int code, final String msg) {
                // For foreground requests nothing is delivered or reported once the activity is
                // gone, so callers' callbacks never see a dead UI.
                if (!isBackground) {
                    if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                        return;
                    }
                }
                if (mResponse != null) {
                    mResponse.onFailed(code, msg);
                }
                try {
                    // Requests to the report receiver itself are excluded from reporting.
                    if (!getReportUrl().contains("hmetis_producer/FrontDataReceiver")) {
                        // Sensor is reached by reflection as a static method; any lookup or invoke
                        // failure is caught and only printed, so it never reaches the caller.
                        Class<?> aClass = Class.forName("com.vallania.ordersystem.app.Sensor");
                        Method declaredMethod = aClass.getDeclaredMethod("requestReport", int.class, int.class, String.class, String.class, String.class);
                        declaredMethod.setAccessible(true);
                        // A failure carrying code 200 is reported with status 0, any other code
                        // with -1.
                        if (code == 200) {
                            declaredMethod.invoke(null, 0, code, msg, getReportUrl(), getParamsJson());
                        } else {
                            declaredMethod.invoke(null, -1, code, msg, getReportUrl(), getParamsJson());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSucceed(final int code, final String result, int type) {
                if (mResponse != null) {
                    try {
                        if (!isBackground) {
                            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                                return;
                            }
                        }
                        mResponse.onSucceed(code, result, type);
                    } catch (Exception e) {
                        KLog.i("responseError","程序异常:" + mUrl + "--" + e.toString());
                        e.printStackTrace();
                    }
                }

                try {
                    // Only type 1001 results are parsed as JSON and reported, with the body's
                    // status (or -1 if absent) and msg; a body that is not JSON throws and is
                    // swallowed.
                    if (type == 1001 && !getReportUrl().contains("hmetis_producer/FrontDataReceiver")) {
                        JSONObject obj = new JSONObject(result);
                        Class<?> aClass = Class.forName("com.vallania.ordersystem.app.Sensor");
                        Method declaredMethod = aClass.getDeclaredMethod("requestReport", int.class, int.class, String.class, String.class, String.class);
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(null, obj.optInt("status", -1), code, obj.optString("msg"), getReportUrl(), getParamsJson());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
    }


    private String getReportUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.contains("/")) {
                String substring = mUrl.substring(0, mUrl.lastIndexOf("/"));
                if (!TextUtils.isEmpty(substring) && substring.contains("/")) {
                    stringBuilder.append(substring.substring(substring.lastIndexOf("/")));
                }
                stringBuilder.append(mUrl.substring(mUrl.lastIndexOf("/")));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Splits mParams into header beans and all others and serialises them as
     * {"header":{...},"body":{...}}; a group with no beans is omitted, no params give "{}", and a
     * repeated key keeps its last value.
     */
    private String getParamsJson() {
        HashMap<String, Object> reportMap = new HashMap<>();

        if (mParams != null && mParams.size() > 0) {

            HashMap<String, String> bodyMap = new HashMap<>();

            HashMap<String, String> headerMap = new HashMap<>();

            for (int i = 0; i < mParams.size(); i++) {
                HttpBean httpBean = mParams.get(i);
                if (httpBean instanceof HttpHeaderBean) {
                    headerMap.put(httpBean.key, httpBean.value);
                    // Re-putting the same map each time only makes sure the key exists once a bean
                    // of that kind is seen.
                    reportMap.put("header", headerMap);
                } else {
                    bodyMap.put(httpBean.key, httpBean.value);
                    reportMap.put("body", bodyMap);
                }
            }
        }

        return JSON.toJSONString(reportMap);
    }


    /**
     * The loader gets the dialog only when getDialog returns a Dialog; if neither branch produces
     * a loader, no request is sent and no callback fires.
     */
    public void get() {
        mCurrent |= REQUEST_GET;

        Object dialog = getDialog();
        HttpLoader loader = null;
        if (dialog == null) {
            loader = mServer.http(null, mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (dialog instanceof Dialog) {
            loader = mServer.http(((Dialog) dialog), mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }

        //获取发起网络请求
        if (loader != null) {
            loader.get(mUrl, mParams, processResponse());
        }
    }

    /**
     * Same loader selection as get, sending mParams as a POST.
     */
    public void post() {
        mCurrent |= REQUEST_POST;

        Object dialog = getDialog();
        HttpLoader loader = null;
        if (dialog == null) {
            loader = mServer.http(null, mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (dialog instanceof Dialog) {
            loader = mServer.http(((Dialog) dialog), mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (loader != null) {
            loader.post(mUrl, mParams, processResponse());
        }
    }

    /**
     * Sends the Builder's raw body with its contentType alongside mParams.
     */
    public void postBody() {
        mCurrent |= REQUEST_POST;

        Object dialog = getDialog();
        HttpLoader loader = null;
        if (dialog == null) {
            loader = mServer.http(null, mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (dialog instanceof Dialog) {
            loader = mServer.http(((Dialog) dialog), mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (loader != null) {
            loader.postBody(mUrl, mParams, contentType, body, processResponse());
        }
    }

    /**
     * Uploads mFiles with the Builder's contentType, which stays null if contentType() was never
     * called.
     */
    public void postFile() {
        mCurrent |= REQUEST_POST;

        Object dialog = getDialog();
        HttpLoader loader = null;
        if (dialog == null) {
            loader = mServer.http(null, mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (dialog instanceof Dialog) {
            loader = mServer.http(((Dialog) dialog), mActivity, cache, interceptRequestByCache, isBackground, mTimeOut, cookieBeans);
        }
        if (loader != null) {
            loader.postFile(mUrl, mParams, contentType, mFiles, processResponse());
        }
    }

    /**
     * Returns the platform dialog only when the influence-touch flag is 1; null (no dialog, flag
     * -1 or any other value) makes the request run without a loading dialog.
     */
    private Object getDialog() {
        if (mDialog == null) {
            return null;
        }
        if (mDialog.getInfluenceTouch() == -1) {
            return null;
        }
        if (mDialog.getInfluenceTouch() == 1) {
            return mDialog.getDialog();
        }
        return null;
    }
}
