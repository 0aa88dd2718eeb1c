/*
 * Hosts the older H5 pages with JavaScript and DOM storage on. Pages load with the session cookies
 * from AppConstants.COOKIES. When the host is an HmActivity, pages reach the app through
 * WebViewInterface. A page's file input starts a chooser through the activity, and the activity
 * must pass its result to handleFileChooserResult. The activity is also expected to route the back
 * key here.
 */
package com.vallania.ordersystem.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.WebViewInterface;
import com.kz.android.bean.HttpCookieBean;

/**
 * The web view of the older H5 screens: pages open inside it with the session's cookies, the page
 * calls the app through WebViewInterface ("android_hpt_interface"), a file input gets the picked
 * file back from the activity's result, and back goes back in the page's history before it closes
 * the screen.
 */
public class HptWebView extends WebView {

    public static final int REQUEST_FILE_CHOOSER = 0x51;

    /**
     * The pending file input's callback; it is set when a chooser opens and cleared once answered.
     */
    private ValueCallback<Uri[]> fileCallback;

    public HptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true means the app takes charge of answering this callback. The casts
                // below assume the view's context is an Activity.
                fileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        if (context instanceof HmActivity) {
            addJavascriptInterface(new WebViewInterface((HmActivity) context), "android_hpt_interface");
        }
    }

    public void loadUrlWithParams(String url) {
        CookieManager cookies = CookieManager.getInstance();
        for (HttpCookieBean cookie : AppConstants.COOKIES) {
            // Each stored cookie is set for the URL before loading, so the first request carries
            // the session.
            cookies.setCookie(url, cookie.value);
        }
        loadUrl(url);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void loadJavascript(String script) {
        evaluateJavascript(script, null);
    }

    public void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one with no pending chooser, is ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so the callback is answered only once.
        fileCallback = null;
    }

    /**
     * Returns true for every back key: it goes back in the page history while there is any, and
     * otherwise finishes the activity. Any other key returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
            return true;
        }
        return false;
    }

    public void destroyWebView() {
        removeAllViews();
        destroy();
    }
}
