/*
 * Fluent builder that gathers web page settings and, in show, turns them into a final URL through
 * H5Manager and launches HmWebViewActivity with them in a Bundle. Defaults are app.html, title
 * hidden, loading gif on and loading style 0.
 */
package com.vallania.ordersystem.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.helper.H5Manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebViewLauncher {
    private String url;
    private Context context;
    private String htmlFileName="app.html";
    private String path;
    private String title;
    private Map<String, Object> params =new HashMap<>();
    private boolean loadingGif=true;
    private int loadingStyle ;
    private boolean hideTitle=true;

    public WebViewLauncher(Context context){
        this.context=context;
    }

    public WebViewLauncher setHtmlFileName(String htmlFileName) {
        this.htmlFileName = htmlFileName;
        return this;
    }

    public WebViewLauncher setPath(String path) {
        this.path = path;
        return this;
    }

    public WebViewLauncher setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewLauncher setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Replaces the params map entirely, so putParam calls made before this are dropped and later
     * ones go into the supplied map.
     */
    public WebViewLauncher setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public WebViewLauncher setLoadingGif(boolean loadingGif) {
        this.loadingGif = loadingGif;
        return this;
    }
    public WebViewLauncher putParam(String key,Object obj) {
         params.put(key,obj);
        return this;
    }
    public WebViewLauncher setLoadingStyle(int loadingStyle) {
        this.loadingStyle = loadingStyle;
        return this;
    }

    public WebViewLauncher setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
        return this;
    }


    /**
     * Without an explicit URL, builds a local page address, for example path "order/list" gives
     * "app.html#/order/list", and a null path gives "app.html#/null". The result is written back
     * to url, so calling show again reuses the already-built URL as input.
     */
    public void show(){
        if(TextUtils.isEmpty(url)){
            url=htmlFileName+"#"+ File.separator+path;
        }
        url = H5Manager.getInstance().buildUrl(url,params);

        Bundle bundle = new Bundle();
        bundle.putInt("loading_style",loadingStyle);
        bundle.putString("url", url);
        bundle.putBoolean("hide_title",hideTitle);
        bundle.putBoolean("loading_gif",loadingGif);
        bundle.putString("title",title);
        // External web URLs that do not contain "vallania100" always show the title and no loading
        // gif, overriding the setters.
        if (url.startsWith("http") || url.startsWith("https")) {
            if (!url.contains("vallania100")) {
                bundle.putBoolean("hide_title", false);
                bundle.putBoolean("loading_gif", false);
            }
        }
        // Pages on the hmres.vallania100.cn host get the same override even though they match the
        // app's own domain.
        if (url.contains("hmres.vallania100.cn")) {
            bundle.putBoolean("hide_title", false);
            bundle.putBoolean("loading_gif", false);
        }
        // HmActivity contexts open the page through goIntent; any other context gets an explicit
        // intent with NEW_TASK, which a non-activity context needs in order to start an activity.
        if(context instanceof HmActivity) {
            ((HmActivity) context).goIntent(HmWebViewActivity.class, bundle);
        }else{
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            intent.setClass(context, HmWebViewActivity.class);
            context.startActivity(intent);
        }
    }

}
