package com.kz.android.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.common.net.intercept.NetworkRecorder;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.special.AppServer;
import com.kz.android.util.KNetwork;
import com.vallania.core.cookie.CookieUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The HTTP engine: the shared OkHttp builder, the network check and the loaders that send one
 * request each. The cookies handed to http() go with every request.
 */
public class HttpServer implements AppServer {

    /**
     * The request dialogs of each page, dismissed when the page is destroyed.
     */
    public static final Map<Activity, List<Dialog>> ALL_DIALOG = Collections.synchronizedMap(new HashMap<Activity, List<Dialog>>());

    public OkHttpClient.Builder mHttpClient;

    public boolean isPrintOriginResponse;

    private Context mContext;

    private volatile List<HttpCookieBean> mCookies;

    /**
     * The caller implements onSucceed with or without the type, which tells a cached body
     * (HttpLoader.CACHE_RESPONSE) from the network one (HttpLoader.INTERNET_RESPONSE).
     */
    public interface HttpResponse {
        default void onSucceed(int code, String result, int type) {
            onSucceed(code, result);
        }

        default void onSucceed(int code, String result) {
        }

        void onFailed(int code, String msg);
    }

    HttpServer() {
    }

    @Override
    public void initServer(Context context) {
        mContext = context;
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(NetworkRecorder.INSTANCE)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    }

                    /**
                     * OkHttp sends what this returns without matching it to the host, so the
                     * session cookie reaches whatever base URL the app is set to.
                     */
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<HttpCookieBean> beans = mCookies;
                        return beans == null ? new ArrayList<Cookie>() : CookieUtil.convert(new ArrayList<>(beans));
                    }
                });
    }

    public boolean checkNet() {
        return KNetwork.isAvailable(mContext);
    }

    public HttpLoader http(Dialog dialog, Activity activity, int cache, boolean interceptRequestByCache,
                           boolean isBackground, long timeOut, List<HttpCookieBean> cookies) {
        mCookies = cookies;
        return new HttpLoader(activity, dialog, cache, interceptRequestByCache, isBackground, timeOut);
    }
}
