/*
 * Shows H5 pages inside a Tencent X5 BridgeWebView and links them to native screens, login data,
 * the cart count, uploads and sharing. onCreate builds the final URL from intent extras or a
 * launching URI, appends app and login fields as query parameters, sets up the view, cookies and
 * title or loading widgets, loads the page and registers named bridge handlers. Pages call native
 * code through JsInterface and its NativeCallDispatcher, and native code answers them through
 * callJs. Uploads move in stages: a chrome-client chooser callback is stored, a permission is
 * requested, onGrandPermission starts the camera or a picker, and onActivityResult hands the URIs
 * back and clears the callback. Pages can register in a SessionCache map under H5_CACHE_KEY so
 * that other pages can close them.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallania.core.activity.HmActivity;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ChatHelper;
import com.vallania.ordersystem.app.CouponNavigator;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.bean.ShareJsonBean;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.helper.ShareHelper;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.jsApi.HgjJSInterface;
import com.vallania.ordersystem.jsApi.HmRouterBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeFetchBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeGetShopCarBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeLinkDetailsBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeLinkShopOwnerBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeRequestLocationPermissionHandler;
import com.vallania.ordersystem.jsApi.NativeScanBridgeHandler;
import com.vallania.ordersystem.jsApi.NativeUpdateShopCarBridgeHandler;
import com.vallania.ordersystem.popup.PasteMenuPopup;
import com.vallania.ordersystem.popup.SharePopup;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.AnnotatedMethodInvoker;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.H5MemoryStore;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.MethodTag;
import com.vallania.ordersystem.util.NotificationHandler;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SessionCache;
import com.vallania.ordersystem.util.ShareHandler;
import com.vallania.ordersystem.util.SystemHelper;
import com.hyphenate.chat.ChatClient;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.app.FrameContext;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.core.CacheServer;
import com.kz.android.util.KLog;
import com.kz.android.util.KNetwork;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.PropertyBuilder;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.common.util.AppInfo;
import base.common.util.LoadingDialogBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.x5.BridgeWebView;

/**
 * WebViewActivity
 */
@Animation
@Header(usable = false)
public class HmWebViewActivity extends HptBaseActivity implements View.OnClickListener , ScreenAutoTracker {
    /**
     * Records the raw screen position of every ACTION_DOWN so the long-press paste popup set up in
     * onCreate can be placed near the finger; the event is always passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gives Sensors auto-tracking the final page URL, including the query fields appended in
     * onCreate; it is null until onCreate assigns pageUrl.
     */
    @Override
    public String getScreenUrl() {
        return pageUrl;
    }

    /**
     * Adds a page id and display name only when the URL contains "limittime.html"; every other
     * page gets an empty property object.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        if(pageUrl!=null&&pageUrl.contains("limittime.html")) {
            PropertyBuilder propertyBuilder = PropertyBuilder.newInstance();
            propertyBuilder.append("page_id", "flashsaledetails");
            propertyBuilder.append("page_display_name", "限时抢购页");
            return propertyBuilder.toJSONObject();
        }else{
            PropertyBuilder propertyBuilder = PropertyBuilder.newInstance();
            return propertyBuilder.toJSONObject();
        }
    }

    /**
     * 通过 URI 打开时读取的参数：
     * url: 页面地址
     * hideTitle: 1 隐藏标题栏
     * showGif: 读取但未使用
     * loadStyle: 加载样式
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * onCreate reads this key as a boolean extra first and, when that is false, as a string extra
     * parsed with Boolean.parseBoolean, so both true and "true" hide the title bar.
     */
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    /**
     * The launch is closed only when this extra's value equals the key text itself ("shortcut")
     * and no user is logged in.
     */
    public static final String EXTRA_SHORTCUT = "shortcut";
    public static final String EXTRA_LOADING_GIF = "loading_gif";
    public static final String EXTRA_LOADING_STYLE = "loading_style";
    /**
     * SessionCache key of a map from page key to a soft reference to each registered page;
     * addCachePage fills it, and finishPage and onDestroy empty it.
     */
    public static String H5_CACHE_KEY = "h5CacheKey";
    /**
     * Values kept in mediaType; they choose between image and video capture intents and between a
     * .jpg and a .mp4 target file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int LINK_TYPE = 3;
    /**
     * Request codes passed to requirePermission and returned to onGrandPermission or
     * onDeniedPermission; the camera request uses the literal 7 instead.
     */
    public static final int PERMISSION_LOCATION = 4;
    public static final int PERMISSION_ALBUM = 5;
    public static final int PERMISSION_STORAGE = 6;
    /**
     * Style 1 hides the progress bar and title bar and shows a floating back button; style 2 shows
     * the horizontal loading image.
     */
    public static final int LOADING_STYLE_DEFAULT = 1;
    public static final int LOADING_STYLE_SPINNER = 2;
    /**
     * Gallery and camera results share the upload branch of onActivityResult; the face and scan
     * codes each have their own branch.
     */
    public static final int REQUEST_CODE_GALLERY = 10000;
    public static final int REQUEST_CODE_CAMERA = 100;
    public static final int REQUEST_CODE_FACE = 10003;
    public static final int REQUEST_CODE_SCAN = 30000;

    public static final String TAG = "HmWebViewActivity";
    @Id(R.id.titleLayout)
    private View titleLayout;
    @Id(R.id.titleBack)
    private View titleBack;
    @Id(R.id.detailBack)
    private View detailBack;
    @Id(R.id.titleContent)
    private TextView titleContent;
    @Id(R.id.loadStyle)
    private ImageView loadStyleImage;
    private BridgeWebView webView;
    @Id(R.id.webview_root_fl)
    private FrameLayout webviewRoot;
    @Id(R.id.loadProgressBar)
    private ProgressBar loadProgressBar;
    /**
     * Set in onPageFinished; the file choosers read it to pick video capture, image capture or the
     * storage picker, and it is null until the first page finishes.
     */
    private String currentUrl;
    /**
     * Set by the page through setUploadType; "1" makes the next openFileChooser use the camera,
     * and it is reset to "" after each such call.
     */
    private String uploadType;
    /**
     * Output URI of the last capture; onActivityResult puts it into the result when the camera app
     * returns no data.
     */
    private Uri cameraUri;
    /**
     * Key this page registered through addCachePage; onDestroy removes only this key from the
     * shared registry.
     */
    private String cachePageKey;
    private Dialog loadingDialog;
    private CacheServer cacheServer;
    private String pageUrl;
    /**
     * Single-file callback for the older openFileChooser path; it is nulled after one delivery so
     * it is answered at most once.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Multi-file callback from onShowFileChooser; every path that delivers to it also sets it to
     * null.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Written by requestMediaPermission and read later by onGrandPermission, createCaptureUri,
     * onActivityResult and handleFileChooserResult, so it must be set before the permission result
     * arrives.
     */
    private int mediaType;
    /**
     * File path of the last image capture; it is compressed in place after the camera returns.
     */
    private String capturePath;
    private int touchX;
    private int touchY;
    /**
     * Kept so a scan result that arrives in onActivityResult can be sent back to the same bridge
     * handler.
     */
    private NativeScanBridgeHandler scanHandler;
    /**
     * Receives "1" on grant and "0" on denial of the location permission request.
     */
    private NativeRequestLocationPermissionHandler locationPermissionHandler;

    /**
     * Gallery and camera results go to whichever upload callback is pending, face-detect success
     * goes to the page's faceCallBack, and a scan result goes to scanHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY
                || requestCode == REQUEST_CODE_CAMERA) {
            // A camera started with EXTRA_OUTPUT can return no intent or an intent without data,
            // so the capture URI is filled in for both callback paths below.
            if (cameraUri != null) {
                if (data == null) {
                    data = new Intent();
                }

                if (data.getData() == null) {
                    data.setData(cameraUri);
                }
            }
            // On cancel only the multi-file callback is answered here, with null; it is cleared so
            // a later result cannot reach it.
            if (resultCode==RESULT_CANCELED){
                if (uploadCallbacks != null){
                    uploadCallbacks.onReceiveValue(null);
                    uploadCallbacks = null;
                    return;
                }
            }
            if (resultCode == RESULT_OK) {
                // An OK result with no pending callback is dropped, for example when
                // onDeniedPermission has already answered it.
                if (uploadCallback == null && uploadCallbacks == null) {
                    return;
                }
                // A camera image is rotated and resized in its file before its URI is read, so the
                // page receives the processed file; gallery images are compressed later in
                // handleFileChooserResult.
                if (requestCode == REQUEST_CODE_CAMERA && mediaType == MEDIA_TYPE_IMAGE){
                    compressImage(capturePath);
                }
                Uri result = data.getData();
                if (uploadCallbacks != null) {
                    handleFileChooserResult(resultCode, data);
                } else if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        }
        if(requestCode == REQUEST_CODE_FACE){
            if(resultCode == RESULT_OK){
                // Sends {"face":"<value>"} built from the SessionCache entry "face" to
                // faceCallBack, with "face" as the type argument.
                callJsFunction("faceCallBack","{\"face\":\""+SessionCache.getInstance().get("face").toString()+"\"}","face");
            }
        }
        // The scanned text comes from the "scan_result" extra and goes to the same handler object
        // that was registered as nativeScan.
        if(requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null){
            String result = data.getStringExtra("scan_result");
            scanHandler.onResult(result);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only titleBack uses this listener, so any click on it closes the page before the click
        // is tracked.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "WebView";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_new);
        int sdkVersion = Build.VERSION.SDK_INT;

        // cacheServer backs the page's getCache and putCache calls, which use pageUrl as the key.
        cacheServer = (CacheServer) FrameContext.getServer(this, "app_cache_server");
        String shortcut = getIntent().getStringExtra(EXTRA_SHORTCUT);
        // finish() does not end onCreate, so the rest of setup still runs for a launch that is
        // closing.
        if (!TextUtils.isEmpty(shortcut) && shortcut.equals(EXTRA_SHORTCUT)&&!LoginHelper.isLoggedIn(HmWebViewActivity.this)){
            finish();
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        Log.i("kk",url+"ppppp");
        // For a URI launch, the "url" query value becomes the page and every other query parameter
        // is passed to H5Manager.buildUrl; for example "?url=a.html&id=5" becomes
        // buildUrl("a.html", {id=5}). When "url" is empty, the extra's URL is kept.
        if(getIntent().getData()!=null){
            String urls =getIntent().getData().getQueryParameter("url");
            Map<String,Object> params = new HashMap<>();
            for(String key:getIntent().getData().getQueryParameterNames()){
                if(!TextUtils.equals(key,"url")){
                    params.put(key,getIntent().getData().getQueryParameter(key));
                }
            }
            if(!TextUtils.isEmpty(urls)){
                url = H5Manager.getInstance().buildUrl( urls, params);
            }
        }
        // 替换域名前缀
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file://")) {
                url = H5Manager.getInstance().buildUrl( url, null);
            }
        }
        // 添加版本号
        if (!TextUtils.isEmpty(url)) {
            if ((url.startsWith("http") || url.startsWith("https") || url.startsWith("file://")) && !url.contains(".apk") && !url.contains("sign=")&&!url.contains("sandbox.insight-api.100credit.com")) {
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "version=" + AppInfo.getVersionName(this);
                url = url + "&market_id=" + LoginHelper.getLoginString(this, "app_config_marketId");
                url = url + "&branch_id=" + LoginHelper.getLoginString(this, "app_config_branchId");
                url = url + "&user_type=" + LoginHelper.getLoginString(this, "app_config_userType");
                url = url + "&user_id=" + LoginHelper.getLoginString(this, "app_config_userId");
                url = url + "&mobile=" + LoginHelper.getLoginString(this, "app_config_mobile");
                url = url + "&store_id=" + LoginHelper.getLoginString(this, "app_config_storeId");
                url = url + "&sdk=" + android.os.Build.VERSION.SDK_INT;
                url = url + "&memberId=" + LoginHelper.getLoginString(this, "app_config_member_id");
                // client=20 is added only when the URL has no client parameter yet, so a caller's
                // own value is kept.
                if (!url.contains("&client=")) {
                    url = url + "&client=20";
                }
            }
        }
        // This final URL is the key for the page's cached JSON and the screen URL reported to
        // tracking.
        pageUrl = url;
        webView = new BridgeWebView(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layout);

        titleBack.setOnClickListener(this);
        webviewRoot.addView(webView);
        // The extension is non-null only when the X5 core is active. On a long press in an
        // editable field, a paste popup centred on the last touch X and 20dp below it replaces the
        // default menu; returning false keeps the default menu everywhere else.
        if(webView.getX5WebViewExtension()!=null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            webView.getX5WebViewExtension().setWebViewClientExtension(new ProxyWebViewClientExtension() {
                @Override
                public boolean onShowLongClickPopupMenu() {
                    IX5WebViewBase.HitTestResult hitTest = webView.getX5HitTestResult();
                    if (hitTest != null && hitTest.getType() == IX5WebViewBase.HitTestResult.EDIT_TEXT_TYPE) {
                        PasteMenuPopup pasteMenu = new PasteMenuPopup(HmWebViewActivity.this);
                        pasteMenu.setOnPasteClickListener(new PasteMenuPopup.OnPasteClickListener() {
                            @Override
                            public void onPaste() {
                                webView.getX5WebViewExtension().pasteText(SystemHelper.getClipboardText());
                            }
                        });
                        pasteMenu.showAtLocation(webviewRoot, Gravity.NO_GRAVITY, touchX - pasteMenu.getWidth() / 2, touchY + DensityUtils.dip2px(HmWebViewActivity.this,20));
                        return true;
                    }
                    return false;
                }
            });
        }
        // The same JsInterface class is exposed under two names as two separate instances, and
        // HgjJSInterface is exposed as "JSInterface"; onDestroy removes all three names.
        webView.addJavascriptInterface(new JsInterface(), "android_hpt_interface");
        webView.addJavascriptInterface(new JsInterface(), "android_hm_interface");
        webView.addJavascriptInterface(new HgjJSInterface(this), "JSInterface");
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);

        // A fixed 100 percent text zoom keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setAllowFileAccess(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets https pages load http resources, which would otherwise be blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        // Before KitKat, automatic image loading starts off and onPageFinished turns it on once
        // the document has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();

        webView.setWebChromeClient(new HmWebChromeClient());
        webView.setWebViewClient(new HmWebViewClient());

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        for (HttpCookieBean bean : AppConstants.COOKIES) {
            cookieManager.setCookie(bean.key.replace("www", ""), bean.value);
        }
        CookieSyncManager.getInstance().sync();
        String tit = getIntent().getStringExtra(EXTRA_TITLE);
        titleContent.setText(tit);
        // Later sources override earlier ones: the boolean extra, then the string extra, then the
        // launching URI's hideTitle (1 hides, any other number shows, a parse exception hides),
        // and finally "hideTitle=1" inside the raw URL extra.
        boolean hideTitle = getIntent().getBooleanExtra(EXTRA_HIDE_TITLE, false);
        if(!hideTitle){
            hideTitle = Boolean.parseBoolean(TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_HIDE_TITLE))?"false":getIntent().getStringExtra(EXTRA_HIDE_TITLE));
        }
        if(getIntent().getData()!=null) {
            try{
                int hide = ParseUtils.parseInt(getIntent().getData().getQueryParameter("hideTitle"));
                if (hide == 1) {
                    hideTitle = true;
                } else {
                    hideTitle = false;
                }
            }catch (Exception e){
                hideTitle = true;
            }

        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))&&getIntent().getStringExtra(EXTRA_URL).contains("hideTitle=1")){
            hideTitle = true;
        }
        titleLayout.setVisibility(hideTitle ? View.GONE : View.VISIBLE);

        boolean showGif = getIntent().getBooleanExtra(EXTRA_LOADING_GIF, false);
        if(getIntent().getData()!=null){
            int s = ParseUtils.parseInt(getIntent().getData().getQueryParameter("showGif"));
        }
        // A URI launch replaces the extra's loading style with its loadStyle query value; any
        // non-zero style shows the loading image and the title bar.
        int loadStyle = getIntent().getIntExtra(EXTRA_LOADING_STYLE, 0);

        if(getIntent().getData()!=null) {
            loadStyle = ParseUtils.parseInt(getIntent().getData().getQueryParameter("loadStyle"));
        }
        if(loadStyle!=0){
            loadStyleImage.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Style 1 hides the progress bar and title bar and gives the page a floating back button
        // that closes it.
        if (loadStyle == LOADING_STYLE_DEFAULT) {
            loadProgressBar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            detailBack.setVisibility(View.VISIBLE);
            detailBack.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (loadStyle == LOADING_STYLE_SPINNER) {
            loadStyleImage.setImageResource(R.drawable.horizontal_loading);
        }else if (loadStyle == 6) {
            loadStyleImage.setImageResource(R.drawable.vertical_loading);
        }
        webView.loadUrl(pageUrl);
        System.out.println("X5 内核:"+webView.getX5WebViewExtension());
        KLog.i(TAG, "加载URL:" + pageUrl);

        // Bridge handlers are registered by name for the page to call through the bridge. The scan
        // and location handlers are also kept in fields because their results arrive later through
        // onActivityResult and the permission callbacks.
        webView.registerHandler("nativeFetch",new NativeFetchBridgeHandler(this));
        scanHandler = new NativeScanBridgeHandler(this);
        webView.registerHandler("nativeScan",scanHandler);
        webView.registerHandler("nativeLinkDetailsPage",new NativeLinkDetailsBridgeHandler(this));
        webView.registerHandler("nativeUpdateShopCarInfo",new NativeUpdateShopCarBridgeHandler(this));
        webView.registerHandler("nativeGetShopCarNumByGoodsInfo",new NativeGetShopCarBridgeHandler(this));
        webView.registerHandler("nativePushShopOwnerPage",new NativeLinkShopOwnerBridgeHandler(this));
        locationPermissionHandler = new NativeRequestLocationPermissionHandler(this);
        webView.registerHandler("nativeRequestLocationPermission",locationPermissionHandler);
        webView.registerHandler("nativeRouter",new HmRouterBridgeHandler(this));
    }

    @Override
    public void onDeniedPermission(int permissionCode) {
        super.onDeniedPermission(permissionCode);
        // 7: 相机权限
        if (permissionCode == PERMISSION_STORAGE || permissionCode == 7){
            cancelFileChooser();
        }else if(permissionCode == PERMISSION_LOCATION){
            // A denied location request reports "0" to the page's location request handler.
            locationPermissionHandler.onResult("0");
        }
    }

    @Override
    protected void onDestroy() {
        KLog.d(TAG, "HmWebViewActivity.onDestroy()");
        // Removes this page from the shared registry and drops the whole map once it is empty, so
        // finishPage never finds this closed page.
        if (!TextUtils.isEmpty(cachePageKey)) {
            Map<String, SoftReference<HmActivity>> ref = (Map<String, SoftReference<HmActivity>>) SessionCache.getInstance().get(H5_CACHE_KEY);
            if (ref != null) {
                ref.remove(cachePageKey);
                if (ref.size() == 0) {
                    SessionCache.getInstance().remove(H5_CACHE_KEY);
                }
            }
        }
        // The JS interfaces are removed and the view is handed to WebViewPool together with its
        // root before the field is nulled; callJs and goNavBack check for null after this.
        webView.removeJavascriptInterface("android_hpt_interface");
        webView.removeJavascriptInterface("android_hm_interface");
        webView.removeJavascriptInterface("JSInterface");
        wendu.webviewjavascriptbridge.x5.WebViewPool.getInstance().removeWebView(webviewRoot,webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onGrandPermission(int permissionCode) {
        super.onGrandPermission(permissionCode);
        // 7: 相机权限
        if (permissionCode == 7) {
            if (mediaType == MEDIA_TYPE_IMAGE) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraUri = createCaptureUri();
                KLog.i("获取插入相片地址：" + cameraUri);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
            if (mediaType == MEDIA_TYPE_VIDEO) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                cameraUri = createCaptureUri();
                KLog.i("获取插入相片地址：" + cameraUri);
                intent.putExtra("return-data", false);
                // Lets the video capture app read the FileProvider URI it was given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }else if(permissionCode == PERMISSION_STORAGE){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent intentx = Intent.createChooser(intent, "Image Chooser");
            startActivityForResult(intentx, REQUEST_CODE_GALLERY);
        }else if(permissionCode == PERMISSION_LOCATION){
            locationPermissionHandler.onResult("1");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page's global onResume() each time the activity resumes, including the first
        // start after onCreate.
        callJs("onResume()");
    }

    /**
     * Blocks network images while a page loads and unblocks them when it finishes, so text and
     * layout appear first; it also records the last finished URL for the file choosers.
     */
    class HmWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            currentUrl = url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int sdkVersion = Build.VERSION.SDK_INT;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            int sdkVersion = Build.VERSION.SDK_INT;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //处理特殊类型的Url
            KLog.i(TAG, "加载URL:" + url);
            // URLs containing this host path force the title bar visible, whatever the hideTitle
            // setting was.
            if(url.contains("95516.com/mobile")){
                titleLayout.setVisibility(View.VISIBLE);
            }
            if ((url.startsWith("http") || url.startsWith("https") || url.startsWith("file")) && !url.contains(".apk")) {
                view.loadUrl(url);
                return false;
            }else if(url.startsWith("tel")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
            // Any certificate error stops the load, and the page is never allowed to proceed.
            handler.cancel();// 证书校验失败时中止加载
        }
    }

    /**
     * Every file chooser entry point uses the same order: a current URL containing
     * "videoUpload.jsp" means video capture, one containing "cameraType" means image capture, and
     * otherwise the storage picker is used unless uploadType or the capture flag asks for the
     * camera.
     */
    class HmWebChromeClient extends WebChromeClient {

        public void showFileChooser(ValueCallback<Uri> uploadFile) {
            uploadCallback = uploadFile;
            if(currentUrl!=null&&currentUrl.contains("videoUpload.jsp")){
                requestMediaPermission(MEDIA_TYPE_VIDEO);
            }else if(currentUrl!=null&&currentUrl.contains("cameraType")){
                requestMediaPermission(MEDIA_TYPE_IMAGE);
            }else {
                requestStoragePermission();
            }
        }

        public void showFileChooserAccept(ValueCallback<Uri> uploadFile, String acceptType) {
            uploadCallback = uploadFile;
            if(currentUrl!=null&&currentUrl.contains("videoUpload.jsp")){
                requestMediaPermission(MEDIA_TYPE_VIDEO);
            }else if(currentUrl!=null&&currentUrl.contains("cameraType")){
                requestMediaPermission(MEDIA_TYPE_IMAGE);
            }else {
                requestStoragePermission();
            }
        }

        /**
         * Legacy single-file chooser; uploadType "1" from setUploadType turns the next plain
         * request into a camera capture and is then cleared.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String cap) {
            uploadCallback = uploadFile;
            if(currentUrl!=null&&currentUrl.contains("videoUpload.jsp")){
                requestMediaPermission(MEDIA_TYPE_VIDEO);
            }else if(currentUrl!=null&&currentUrl.contains("cameraType")) {
                requestMediaPermission(MEDIA_TYPE_IMAGE);
            }else{
                if (TextUtils.equals(uploadType,"1")){
                    requestMediaPermission(MEDIA_TYPE_IMAGE);
                }else{
                    requestStoragePermission();
                }
                uploadType = "";
            }
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Returning false below Lollipop keeps the callback unused; from this point on,
            // returning true means the callback must be answered later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            uploadCallbacks = filePathCallback;

            if(currentUrl!=null&&currentUrl.contains("videoUpload.jsp")){
                requestMediaPermission(MEDIA_TYPE_VIDEO);
            }else if(currentUrl!=null&&currentUrl.contains("cameraType")) {
                requestMediaPermission(MEDIA_TYPE_IMAGE);
            }else{
                // Inputs that ask for capture go straight to the camera instead of the picker.
                if(fileChooserParams.isCaptureEnabled()){
                    requestMediaPermission(MEDIA_TYPE_IMAGE);
                }else{
                    requestStoragePermission();
                }
            }
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            KLog.i("HptConsoleLog",consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants geolocation to any origin and asks for the grant to be remembered, so no
            // prompt is shown.
            callback.invoke(origin, true, true);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            loadProgressBar.setProgress(newProgress);
            KLog.i(TAG, "onProgressChanged=" + newProgress);
            // At 100 the progress bar and loading image are hidden; the title bar and back button
            // are hidden only when the intent extra, not the URI, gave a loading style.
            if (newProgress == 100) {
                loadProgressBar.setVisibility(View.GONE);
                loadStyleImage.setVisibility(View.GONE);
                if(getIntent().getIntExtra(EXTRA_LOADING_STYLE, 0)!=0) {
                    titleLayout.setVisibility(View.GONE);
                    detailBack.setVisibility(View.GONE);
                }
            } else {
                loadProgressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private void requestMediaPermission(int type){
        // mediaType is stored before asking because the grant callback reads it. Both types
        // request camera and storage together under code 7.
        mediaType = type;
        // 7: 相机权限
        if (type == MEDIA_TYPE_IMAGE) {
            requirePermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
        if (type == MEDIA_TYPE_VIDEO) {
            requirePermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
    }

    private Uri createCaptureUri() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
        if(mediaType == MEDIA_TYPE_IMAGE){
            capturePath = FileUtils.getCacheDirPath(this)+"/image/"+timeStamp+".jpg";
            File file = new File(capturePath);
            if (!file.exists()) {
                File folder = file.getParentFile();
                folder.mkdirs();
            }

            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", file);
            } else {
                outputFileUri = Uri.fromFile(file);
            }
            return outputFileUri;
        }
        if (mediaType == MEDIA_TYPE_VIDEO) {
            File folder = new File(getExternalCacheDir(),"video");
            if (!folder.exists()) {
                if (!folder.mkdir()) {
                    return null;
                }
            }
            File file = new File(folder + File.separator + timeStamp + ".mp4");
            if(file.exists()){
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileProvider", file);
            } else {
                outputFileUri = Uri.fromFile(file);
            }
            return outputFileUri;
        }
        return null;
    }

    private void requestStoragePermission() {
        requirePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
    }

    /**
     * Does nothing after onDestroy. The script is posted to the UI thread because bridge and
     * interface calls can arrive on other threads. Below API 19 it runs as a javascript: URL with
     * no return value; otherwise non-empty results other than "null" are logged.
     */
    public void callJs(final String javascript) {
        KLog.i(TAG, "javascript:" + javascript);
        if (webView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String callVal = "javascript:" + javascript;
                if (Build.VERSION.SDK_INT < 19) {
                    webView.loadUrl(callVal);
                } else {
                    webView.evaluateJavascript(callVal, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value,"null")) {
                                KLog.i(TAG, "method return -> " + value);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps EXIF orientation to 90, 180 or 270 degrees; any other tag value, including flips, or a
     * read failure gives 0.
     */
    public int readImageRotation(String imgpath){
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgpath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * The dialog is built lazily and shown only if it is not already visible, so repeated
     * showLoading calls show one dialog.
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog==null) {
                    LoadingDialogBuilder builder = new LoadingDialogBuilder(HmWebViewActivity.this);
                    loadingDialog = builder.build();
                }
                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Decodes the full image, rotates it upright by its EXIF orientation and saves it back over
     * the same path.
     */
    public void compressImage(String path){
        int degree = readImageRotation(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        bitmap = rotateBitmap(degree,bitmap);
        BitmapUtils.saveBitmapToFile(bitmap,path,300);
    }

    /**
     * Answers both upload callbacks with null and clears them, so the page can open a new chooser.
     */
    public void cancelFileChooser(){
        if (uploadCallbacks != null){
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
        }
        if (uploadCallback != null){
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // The dialog is dropped after dismissing, so the next showLoadingDialog builds
                    // a new one.
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Returns a new bitmap rotated by degree about the origin, with filtering on; the caller
     * replaces its reference with the result.
     */
    public Bitmap rotateBitmap(int degree,Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public void invokeNativeCallback(String jsFun, String json) {
        // jsFun is inserted as a raw JavaScript expression and json inside double quotes, so json
        // must not contain a double quote; for example ("3","cart") runs nativeCallback(3,"cart").
        callJs("nativeCallback(" + jsFun + ",\"" + json + "\")");
    }

    public void callJsFunction(String jsFun, String vlaue, String type) {
        // vlaue is inserted as a raw expression, so it must be valid JavaScript such as a number
        // or object literal; ("onNum","2","t") runs onNum(2,"t").
        callJs(jsFun + "(" + vlaue + ",\"" + type + "\")");
    }

    /**
     * Items from clip data are collected first, but a non-null data string replaces them with its
     * single URI. For images, each URI is replaced by a compressed copy from BitmapUtils, and a
     * URI whose stream cannot be opened stays unchanged. A result with no data delivers null. The
     * callback is always cleared after delivery.
     */
    public void handleFileChooserResult(int resultCode, Intent data) {
        if (uploadCallbacks == null) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (clipData = data.getClipData()) != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            // 图片压缩后再回传给页面
            if (results != null && mediaType == MEDIA_TYPE_IMAGE) {
                for (int i = 0; i < results.length; i++) {
                    try {
                        results[i] = Uri.parse(BitmapUtils.compressAndInsertImage(BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(results[i])), 512));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        uploadCallbacks.onReceiveValue(results);
        uploadCallbacks = null;
    }

    /**
     * Its methods can be called off the UI thread, which is why every method that touches views
     * goes through runOnUiThread.
     */
    public class JsInterface {
        private final long cacheDuration = 24 * 60 * 60 * 1000;

        private final Map<String, HmActivity> activityCache;

        public JsInterface() {
            activityCache = new HashMap<String, HmActivity>();
        }

        /**
         * Registers this page under key with a soft reference, so the registry does not keep it in
         * memory. The same key from another page replaces the earlier entry. Only the last key
         * passed is remembered for onDestroy.
         */
        @JavascriptInterface
        public void addCachePage(String key) {
            KLog.i(TAG, "addCachePage(key:" + key + ")");
            if (TextUtils.isEmpty(key)) {
                return;
            }
            cachePageKey = key;

            HashMap<String, SoftReference<HmActivity>> ref = (HashMap<String, SoftReference<HmActivity>>) SessionCache
                    .getInstance().get(H5_CACHE_KEY);
            if (ref == null) {
                ref = new HashMap<String, SoftReference<HmActivity>>();
                SessionCache.getInstance().put(H5_CACHE_KEY, ref);
            }
            ref.put(key, new SoftReference<HmActivity>(HmWebViewActivity.this));
        }

        /**
         * Passes type, params and h5Type on the UI thread to AnnotatedMethodInvoker with a fresh
         * NativeCallDispatcher, whose methods carry MethodTag numbers.
         */
        @JavascriptInterface
        public void callNative(final int type, final String params, final String h5Type) {
            KLog.i(TAG, "callNative(type:" + type + ",params:" + params + ",h5Type:" + h5Type + ")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnnotatedMethodInvoker.invokeAnnotated(new NativeCallDispatcher(), type, params, h5Type);
                }
            });
        }

        @JavascriptInterface
        public void callTelephone(String params) {
            KLog.i(TAG, "callTelephone(params:" + params + ")");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            intent.setData(Uri.parse("tel:" + params));
            startActivity(intent);
        }

        @JavascriptInterface
        public void clearProperty() {
            KLog.i(TAG, "clearProperty()");
            H5MemoryStore.clear();
        }

        @JavascriptInterface
        public void copyText(final String text){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(text)){
                        SystemHelper.copyToClipboard(text);
                        showToast("复制成功");
                    }
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            KLog.i(TAG, "finish()");
            HmWebViewActivity.this.finish();
        }

        /**
         * An empty json closes every registered page that is still alive and not finishing, then
         * clears the registry. Otherwise json is a key array such as ["a","b"]: each key whose
         * page is still referenced is finished and removed, and keys whose reference has been
         * cleared stay in the map.
         */
        @JavascriptInterface
        public void finishPage(final String json) {
            KLog.i(TAG, "finishPage(json:" + json + ")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, SoftReference<Activity>> ref = (Map<String, SoftReference<Activity>>) SessionCache
                            .getInstance().get(H5_CACHE_KEY);
                    if (ref == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(json)) {
                        for (Map.Entry<String, SoftReference<Activity>> entry : ref.entrySet()) {
                            if (entry.getValue() == null || entry.getValue().get() == null) {
                                continue;
                            }
                            if (!entry.getValue().get().isFinishing()) {
                                entry.getValue().get().finish();
                            }
                        }
                        ref.clear();
                        SessionCache.getInstance().remove(H5_CACHE_KEY);
                        return;
                    }
                    List<String> keyList = JSON.parseArray(json, String.class);
                    for (String key : keyList) {
                        if (ref.containsKey(key)) {
                            if (ref.get(key).get() != null) {
                                ref.get(key).get().finish();
                                ref.remove(key);
                            }
                        }
                    }
                    if (ref.isEmpty()) {
                        SessionCache.getInstance().remove(H5_CACHE_KEY);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getAppConfig(String params) {
            // "api_env" always answers "production". "memberId" reads "app_config_member_id", and
            // any other name gets the "app_config_" prefix, so "marketId" reads the same
            // "app_config_marketId" value that onCreate appends to the URL.
            if("api_env".equals(params)){
                return "production";
            }
            String val = null;
            if ("memberId".equals(params)){
                val = LoginHelper.getLoginString(HmWebViewActivity.this,"app_config_member_id");
            }else{
                val = LoginHelper.getLoginString(HmWebViewActivity.this, "app_config_" + params);
            }
            KLog.i(TAG, "getAppConfig(params:" + "app_config_" + params + ")" + "-->" + val);
            return val;
        }

        @JavascriptInterface
        public String getCache() {
            // The page's own JSON, keyed by pageUrl and written by putCache; a missing entry comes
            // back as "" instead of null.
            String json = cacheServer.getJson(pageUrl);
            if (TextUtils.isEmpty(json)) {
                json = "";
            }
            KLog.i(TAG, "getCache() -> " + json);
            return json;
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            String devInfo = DensityUtils.getDeviceInfo(HmWebViewActivity.this);
            KLog.i(TAG, "getDeviceInfo() -> " + devInfo);
            return devInfo;
        }

        @JavascriptInterface
        public int getNetType() {
            return KNetwork.getNetworkState(HmWebViewActivity.this);
        }

        @JavascriptInterface
        public String getPath() {
            // H5 base URL with a trailing slash added.
            String url= H5Manager.getInstance().getH5BaseUrl() + "/";

            KLog.i(TAG, "getPath() -> " + url);
            return url;
        }

        @JavascriptInterface
        public String getProperty(String key) {
            // Values live in H5MemoryStore, which every page can reach, so one page can read what
            // another stored; a missing key returns null.
            String value = H5MemoryStore.getValue(key);
            if (value == null) {
                return null;
            }
            KLog.i(TAG, "getProperty(key:" + key + ") ->" + value);
            return value;
        }

        @JavascriptInterface
        public void getShopCarNum() {
            KLog.i(TAG, "getShopCarNum()");
            // Returns nothing directly and pushes the count to the page as HmAgent(2, n) instead;
            // getShopCarTotalNum returns the same number synchronously.
            callJs("HmAgent(2," + ShopCartHelper.getShopCarNum() + ")");
        }

        @JavascriptInterface
        public int getShopCarTotalNum() {
            return ShopCartHelper.getShopCarNum();
        }

        @JavascriptInterface
        @Deprecated
        public void goCardVolume() {
            KLog.i(TAG, "goCardVolume()");
            CouponNavigator.openCouponList(HmWebViewActivity.this);
        }

        @JavascriptInterface
        public void goCategoryListByBrandId(String cateId, String brandId) {
            KLog.i(TAG, "goCategoryListByBrandId(cateId:" + cateId + ",brandId:" + brandId + ")");
            if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(brandId)) {
                return;
            }
            MainActivity.goCategoryList(HmWebViewActivity.this, cateId, null);
        }

        @JavascriptInterface
        public void goCategoryListByCateId(String cateId) {
            KLog.i(TAG, "goCategoryListByCateId(cateId:" + cateId + ")");
            if (TextUtils.isEmpty(cateId)) {
                return;
            }
            MainActivity.goCategoryList(HmWebViewActivity.this, cateId, null);
        }

        @Deprecated
        @JavascriptInterface
        public boolean goCouponCenter() {
            KLog.i(TAG, "goCouponCenter()");
            CouponNavigator.openCouponCenter(HmWebViewActivity.this);
            return true;
        }

        @JavascriptInterface
        public void goHjContentPage(String pageId) {
            KLog.i(TAG, "goHjContentPage(" + pageId + ")");
            Bundle bundle = new Bundle();
            bundle.putString("pageId", pageId);
            HmWebViewActivity.this.goIntent(ContentInfoActivity.class, bundle);
        }

        @JavascriptInterface
        public void goLogin() {
            KLog.i(TAG, "goLogin()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.loginWithPreCheck(HmWebViewActivity.this, 1);
                }
            });
        }

        @JavascriptInterface
        public void goMain() {
            KLog.i(TAG, "goMain()");
            HmWebViewActivity.this.goIntent(MainActivity.class);
        }

        @JavascriptInterface
        public void goNavBack() {
            KLog.i(TAG, "goNavBack()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    // Steps back through the WebView history first and closes the page only when
                    // there is no history left.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void goOldPaymentPassword() {
            KLog.i(TAG, "goOldPaymentPassword()");
            Bundle bundle = new Bundle();
            bundle.putString("source", "payPwd");
            HmWebViewActivity.this.goIntent(PhoneCodeActivityNew.class, bundle);
        }

        @JavascriptInterface
        public void goRepayment() {
            KLog.i(TAG, "goRepayment()");
            HmWebViewActivity.this.goIntent(CreditAccountActivity.class);
        }

        @JavascriptInterface
        public void goShopCar() {
            KLog.i(TAG, "goShopCar()");
            HmWebViewActivity.this.goIntent(ShopCarActivity.class);
        }

        @JavascriptInterface
        public void goTouristMain() {
            KLog.i(TAG, "goTouristMain()");
            // The stored mobile number is removed before the main screen opens.
            LoginHelper.removeLoginValue(HmWebViewActivity.this,"app_config_mobile");
            HmWebViewActivity.this.goIntent(MainActivity.class);
        }

        @JavascriptInterface
        public void hideLoading() {
            KLog.i(TAG, "hideLoading()");
            dismissLoadingDialog();
        }

        @JavascriptInterface
        public int isInstallCrm() {
            int ret = BaseApplication.getInstance().active ? 1 : 0;
            KLog.i(TAG, "isInstallCrm() - >" + ret);
            return ret;
        }

        @JavascriptInterface
        public boolean isNotificationsEnabled() {
            return SystemHelper.isNotificationEnabled();
        }

        @JavascriptInterface
        public void launchPhoneSetActivity() {
            SystemHelper.openAppSettings();
        }

        @JavascriptInterface
        public void linkDetailPage(String productId, String bargin, String enter, String promotionId) {
            KLog.i(TAG, "linkDetailPage(productId:" + productId + ",bargin:" + bargin +
                    ",enter:" + enter + ",promotionId:" + promotionId + ")");
            ProductDetailRouter.openProductDetail(HmWebViewActivity.this, productId, bargin, enter, promotionId);
        }

        // 引入WebView，打开H5
        @JavascriptInterface
        public void linkPath(String url) {
            KLog.i(TAG, "linkPath(url:" + url + ")");
            new WebViewLauncher(HmWebViewActivity.this)
                    .setUrl(url)
                    .show();
        }

        @JavascriptInterface
        public void linkPath(String url,String option) {
            KLog.i(TAG, "linkPath(url:" + url +",option:"+option+ ")");
            // option must be a JSON object with Boolean useNativeTitle and showLoadingGif and an
            // Integer loadingStyle, because a missing key fails on the cast;
            // {"useNativeTitle":true,"showLoadingGif":false,"loadingStyle":2} opens with a title
            // bar and style 2.
            Map<String, Object> jsonObject = JSON.parseObject(option, new TypeReference<Map<String, Object>>() {});
            new WebViewLauncher(HmWebViewActivity.this)
                    .setUrl(url)
                    .setHideTitle(!(Boolean)(jsonObject.get("useNativeTitle")))
                    .setLoadingGif((Boolean) jsonObject.get("showLoadingGif"))
                    .setLoadingStyle((Integer) jsonObject.get("loadingStyle"))
                    .show();
        }

        @JavascriptInterface
        public void linkPathExternal(String url) {
            KLog.i(TAG, "linkPathExternal(url:" + url + ")");
            // ACTION_VIEW hands the URL to another app, such as the system browser, instead of
            // this WebView.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        }

        @JavascriptInterface
        public void msgClick(String json) {
            KLog.i(TAG, "msgClick(json:" + json + ")");
            NotificationHandler.handlePushJson(HmWebViewActivity.this, json);
        }

        @JavascriptInterface
        @Deprecated
        public void nativeRequest(String url, String requestMethod, String json, String type) {
            KLog.i(TAG, "nativeRequest(url:" + url + ",requestMethod:" + requestMethod +
                    ",json:" + json + ",type:" + type + ")");
            // NativeRequestTask parses json and sends the request; its callback returns the
            // response to the page by name or through nativeCallback.
            runOnUiThread(new NativeRequestTask(this, HmWebViewActivity.this, json, url, requestMethod, type));
        }

        @JavascriptInterface
        public void nativeRouter(String router,String router_params){
            ActionBean actionBean  = new ActionBean();
            actionBean.router = router;
            actionBean.routerParms = router_params;
            Router.dispatchRouter(HmWebViewActivity.this, actionBean);
        }

        @JavascriptInterface
        public void nextLogin() {
            KLog.i(TAG, "nextLogin()");
            // Sets the next login check to 24 hours (86,400,000 ms) from now and the
            // "hm_login_is_tel" flag to 1 in "login_sp", then opens the main screen.
            long curTime = System.currentTimeMillis();
            KSPreference.putValue(HmWebViewActivity.this, "login_sp",
                    "hm_login_next_check_time", curTime + 24 * 60 * 60 * 1000);
            KSPreference.putValue(HmWebViewActivity.this, "login_sp", "hm_login_is_tel", 1);
            HmWebViewActivity.this.goIntent(MainActivity.class);
        }

        @JavascriptInterface
        public void onLineService() {
            KLog.i(TAG, "onLineService()");
            if(ChatClient.getInstance()==null){
                return;
            }
            // A chat user who has never logged in is registered and logged in first, and the chat
            // session opens only when that completes.
            if(!ChatClient.getInstance().isLoggedInBefore()){
                ChatHelper.registerAndLogin(HmWebViewActivity.this, new ChatHelper.ChatListener() {
                    @Override
                    public void onComplete() {
                        ChatHelper.openChatSession(HmWebViewActivity.this);
                    }
                });
            }else{
                ChatHelper.openChatSession(HmWebViewActivity.this);
            }
        }

        @JavascriptInterface
        public void pasteText(){
            // Pasting needs the X5 extension; without it the call does nothing.
            if(webView.getX5WebViewExtension()!=null){
                webView.getX5WebViewExtension().pasteText(SystemHelper.getClipboardText());
            }
        }

        @JavascriptInterface
        public void payOrder(String orderNo) {
            KLog.i(TAG, "payOrder(orderNo:" + orderNo + ")");
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            HmWebViewActivity.this.goIntent(PayTypeActivityNew.class, bundle);
        }

        @JavascriptInterface
        public void putCache(String json) {
            KLog.i(TAG, "putCache(json:" + json + ")");
            // Overwrites the JSON that getCache returns for this page's URL.
            cacheServer.putJson(pageUrl, json);
        }

        @JavascriptInterface
        public void putProperty(String key, String value) {
            KLog.i(TAG, "putProperty(key:" + key + ",object:" + value + ")");
            H5MemoryStore.putValue(key, value);
        }

        @JavascriptInterface
        public void rmProperty(String key) {
            KLog.i(TAG, "rmProperty(key:" + key + ")");
            H5MemoryStore.remove(key);
        }

        /**
         * App 设置页面标题
         * @param title 标题内容
         */
        @JavascriptInterface
        public void setTitle(final String title){
            KLog.i(TAG, "setTitle(title:" + title + ")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleContent.setText(title);
                }
            });
        }

        /**
         * H5 调用APP来实现分享
         * @param shareAction 分享类型
         * @param shareImageUrl 分享图片url
         * @param title 分享标题
         * @param content 分享内容
         * @param text 文本
         * @param shareUrl 分享地址
         * @param _private 0不弹出分享面板，执行默认效果   1弹出分享面板
         * @param jsonstr 追加到分享地址的 shareJson
         */
        @JavascriptInterface
        public void share(int shareAction,String shareImageUrl,String title,String content,String text,String shareUrl,int _private,String jsonstr) {
            KLog.i(TAG, "share(shareAction:" + shareAction + ",shareImageUrl:" + shareImageUrl + ",title:" + title
                    + ",content:" + content + ",text:" + text + ",shareUrl:" + shareUrl + ",mode:" + _private);
            KLog.i(TAG,jsonstr);
            // A parsable jsonstr gets fromMarketId filled from login data when missing, is
            // serialized with ShareHandler.toShareJson, hex-encoded and appended as shareJson with
            // "?" or "&". An unparsable jsonstr leaves shareUrl unchanged.
            if(!TextUtils.isEmpty(jsonstr)){
                ShareJsonBean shareJsonBean = null;
                try{
                    shareJsonBean = JSON.parseObject(jsonstr,ShareJsonBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(shareJsonBean!=null){
                    if(TextUtils.isEmpty(shareJsonBean.getFromMarketId())){
                        shareJsonBean.setFromMarketId(LoginHelper.getLoginString(HmWebViewActivity.this,"app_config_marketId"));
                    }
                    if(shareUrl.contains("?")) {
                        shareUrl = shareUrl+ "&shareJson=" + ParseUtils.toHex(ShareHandler.toShareJson(shareJsonBean));
                    }else{
                        shareUrl = shareUrl + "?shareJson=" + ParseUtils.toHex(ShareHandler.toShareJson(shareJsonBean));
                    }
                }

            }
            // The anonymous Runnable can only capture an effectively final variable, and shareUrl
            // is reassigned above. Mode 0 shares directly, mode 1 shows the popup, and any other
            // mode does nothing.
            String mUrl = shareUrl;
            if(_private==0) {
                ShareHelper.shareDefault(HmWebViewActivity.this, shareAction, title, content, mUrl);
            }
            if(_private==1){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharePopup sharePopup = new SharePopup(HmWebViewActivity.this);
                        sharePopup.setShareImage(shareImageUrl);
                        sharePopup.setProductId(title);
                        sharePopup.setShareTitle(content);
                        sharePopup.setShareUrl(mUrl);
                        sharePopup.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showLoading() {
            KLog.i(TAG, "showLoading()");
            showLoadingDialog();
        }

        @JavascriptInterface
        public void showTitle(final int status) {
            KLog.i(TAG, "showTitle(status:" + status + ")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0 hides the title bar and any other value shows it.
                    titleLayout.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void toast(final String params) {
            KLog.i(TAG, "toast(params:" + params + ")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(params)) {
                        showToast(params);
                    }
                }
            });
        }

        @JavascriptInterface
        public void updateShopCarInfo(String id, String productNum, String shopCarTotalNum) {
            KLog.i(TAG, "updateShopCarInfo(productId:" + id + ",productNum:" + productNum + ",shopCarTotalNum:" + shopCarTotalNum + ")");
            // Only the total is used: it is parsed, stored and synced, and the product id and
            // count are only logged; the four-argument overload does the same.
            ShopCartHelper.setShopCarNum(ParseUtils.parseInt(shopCarTotalNum));
            ShopCartHelper.syncShopCarNum(HmWebViewActivity.this);
        }

        @JavascriptInterface
        public void updateShopCarInfo(String id, String bargin, String productNum, String shopCarTotalNum) {
            KLog.i(TAG, "updateShopCarInfo(productId:" + id + ",bargin:" + bargin + ",productNum:" + productNum + ",shopCarTotalNum:" + shopCarTotalNum + ")");
            ShopCartHelper.setShopCarNum(ParseUtils.parseInt(shopCarTotalNum));
            ShopCartHelper.syncShopCarNum(HmWebViewActivity.this);
        }

        @JavascriptInterface
        public boolean isX5(){
            return false;
        }

        /**
         * Every method here runs on the UI thread because callNative posts the dispatch there.
         */
        public class NativeCallDispatcher {
            /**
             * 跳转优惠券中心
             */
            @MethodTag(4)
            void openCouponCenter() {
                CouponNavigator.openCouponCenter(HmWebViewActivity.this);
            }

            /**
             * 跳转订单详情页
             *
             * @param json
             */
            @MethodTag(5)
            void openOrderDetail(String json) {
                Bundle bundle = new Bundle();
                if(TextUtils.isEmpty(json)){
                    return;
                }
                // An "orderId" in json opens the Flutter order detail page with it as orderNo; a
                // missing orderId or invalid JSON opens nothing.
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    String orderId = jsonObject.optString("orderId");
                    if(!TextUtils.isEmpty(orderId)){
                        Map<String,Object> params = new HashMap<>();
                        params.put("orderNo",orderId);
                        PageRouter.openFlutterPageByUrl("hpt://order_detail_page",params);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            /**
             * 打开 meallist.html
             * @param json
             */
            @MethodTag(6)
            void openMealList(String json) {
                Bundle bundle = new Bundle();
                if(TextUtils.isEmpty(json)){
                    return;
                }
                // Requires "id", which becomes relateId for meallist.html; "enter" is passed
                // along, even when empty.
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    String relateId = jsonObject.optString("id");
                    String enter = jsonObject.optString("enter");
                    if(!TextUtils.isEmpty(relateId)){
                        new WebViewLauncher(HmWebViewActivity.this)
                                .setUrl("meallist.html")
                                .putParam("relateId",relateId)
                                .putParam("enter",enter)
                                .show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            /**
             * 按 path 打开对应的 html 页面
             *
             * @param json
             */
            @MethodTag(2)
            void openHtmlPage(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                String s = null;
                // "url" is required and becomes the path. "path" picks <path>.html, or app.html
                // when missing, and "params" may be a JSON object or a string holding one. For
                // example {"path":"detail","url":"p/1"} opens detail.html with path p/1.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String action = jsonObject.optString("path");
                    String product = jsonObject.optString("url");
                    String params = jsonObject.optString("params");
                    Map<String, Object> map = null;
                    if (!TextUtils.isEmpty(params)) {
                        map = JSON.parseObject(params, new TypeReference<Map<String, Object>>() {
                        });
                    }
                    if (TextUtils.isEmpty(product)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(action)) {
                        s = action + ".html";
                    } else {
                        s = "app.html";
                    }
                    new WebViewLauncher(HmWebViewActivity.this)
                            .setHtmlFileName(s)
                            .setPath(product)
                            .setParams(map)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * 打开H5页面
             *
             * @param json
             */
            @MethodTag(3)
            void openWebPage(String json) {
                Bundle bundle = new Bundle();
                // The whole argument is used as the URL extra of a new instance of this activity,
                // so it goes through the same URL building in onCreate.
                bundle.putString("url", json);
                goIntent(HmWebViewActivity.class, bundle);
            }
            /**
             * H5 埋点上报
             *
             * @param json
             */
            @MethodTag(999)
            public void trackSensorEvent(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // h5=1 is added to the parsed map before it is sent, so native tracking receives
                // the page's fields plus that marker.
                try{
                    Map<String,Object> maps = JSON.parseObject(json,Map.class);
                    maps.put("h5","1");
                    Sensor.nativeSensor(HmWebViewActivity.this,maps);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            /**
             * 跳转购物车
             */
            @MethodTag(8)
            public void openShopCar() {
                goIntent(ShopCarActivity.class);
            }

            /**
             * 跳转首页
             */
            @MethodTag(11)
            public void openHome() {
                MainActivity.start(HmWebViewActivity.this, null);
            }

            @MethodTag(13)
            public void previewImages(String json){
                if (TextUtils.isEmpty(json)){
                    return;
                }
                ArrayList<String> imgList = new ArrayList<>();
                try{
                    // Needs an "img" array of strings; a non-string item throws, which is caught,
                    // and an empty array opens nothing.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.optJSONArray("img");
                    if (array == null){
                        return;
                    }
                    for (int i = 0;i<array.length();i++){
                        String str = (String) array.get(i);
                        imgList.add(str);
                    }
                    if (imgList.size()==0){
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("mArray",imgList);
                    HmWebViewActivity.this.goIntent(ImageActivity.class,bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            /**
             * 拨打电话
             * @param json
             */
            @MethodTag(15)
            public void dial(String json){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + json));
                startActivity(intent);
            }

            @MethodTag(18)
            public void rebuy(String json) {
                // When the rebuy succeeds, the main screen opens on its cart tab with is_rebuy
                // set.
                OrderPayApi.requestRebuy(HmWebViewActivity.this, json, new OrderPayApi.RebuyCallback() {
                    @Override
                    public void onRebuySuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_index", MainActivity.TAB_CART);
                        bundle.putBoolean("is_rebuy", true);
                        HmWebViewActivity.this.goIntent(MainActivity.class, bundle);
                    }
                });
            }

            /**
             * 获取购物车数量
             * @param callback
             * @param type
             */
            @MethodTag(9)
            public void getShopCarNum(String callback, String type) {
                // The count is passed as the function expression and type as the quoted argument,
                // so 3 items with type "t" run nativeCallback(3,"t").
                String callbackValue = String.valueOf(ShopCartHelper.getShopCarNum());
                invokeNativeCallback(callbackValue, type);
            }

            /**
             * 打开发票流程
             */
            @MethodTag(21)
            public void openInvoice() {
                PageRouter.openFlutterPageByUrl("hpt://invoice");
            }

            /**
             * 打开刷脸界面
             */
            @MethodTag(22)
            public void openFaceDetect() {
                // The result comes back to onActivityResult under REQUEST_CODE_FACE, which calls
                // faceCallBack on success.
                goIntentForResult(PreFaceDetectActivity.class, null,REQUEST_CODE_FACE);
            }

            /**
             * 回传 BaseApplication 的 active 状态
             *
             * @param callback
             * @param type
             */
            @MethodTag(20)
            public void getCrmInstalled(String callback, String type) {
                String callbackValue = BaseApplication.getInstance().active ? "1" : "0";
                invokeNativeCallback(callbackValue, type);
            }

            /**
             * 选择图片来源
             *
             * @param json
             */
            @MethodTag(23)
            public void setUploadType(String json) {
                if (TextUtils.isEmpty(json)){
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    // Only the value "1" is checked, by the next openFileChooser call, which then
                    // resets the field.
                    uploadType = jsonObject.optString("type");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            /**
             * 获取购物车商品数量
             * @param productId
             * @param callback
             */
            @MethodTag(10)
            public void getProductCartNum(String productId, String callback) {
                if (TextUtils.isEmpty(productId)) {
                    return;
                }
                try {
                    // The productId argument carries a JSON object. pid, promotionId and bargin
                    // form the IntegerStore key, and the count goes to "callback" when one is
                    // named, otherwise to nativeCallback; for example
                    // {"pid":"7","callback":"onNum"} with 2 stored runs onNum(2,"<second
                    // argument>").
                    JSONObject json = new JSONObject(productId);
                    String pid = json.optString("pid");
                    String promotionId = json.optString("promotionId");
                    String bargin = json.optString("bargin");
                    String callbackName = json.optString("callback");
                    String key = ProductKeyBuilder.buildKey(pid, promotionId, bargin);
                    int number = IntegerStore.getInt(key);
                    if (TextUtils.isEmpty(callbackName)) {
                        invokeNativeCallback(String.valueOf(number), callback);
                    }else{
                        callJsFunction(callbackName, String.valueOf(number), callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
