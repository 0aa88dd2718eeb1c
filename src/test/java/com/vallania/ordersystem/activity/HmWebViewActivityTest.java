package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import standin.StandInServer;
import wendu.webviewjavascriptbridge.x5.BridgeWebView;

/**
 * The web page as the app opens it (WebViewLauncher from a route) and as its page calls the app:
 * through the JS objects and the bridge, on Robolectric's web view under X5's fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class HmWebViewActivityTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForRun();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginHelper.putLoginString(main, "app_config_marketId", "7");
        LoginHelper.putLoginString(main, "app_config_userId", "42");
    }

    /** Opens the route's page as the app does and returns it. */
    private HmWebViewActivity open(String router) {
        Router.openRouter(main, router);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HmWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HmWebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView web(HmWebViewActivity page) {
        ViewGroup root = page.findViewById(R.id.webview_root_fl);
        return (android.webkit.WebView) ((BridgeWebView) root.getChildAt(0)).getView();
    }

    /** The page calls a method of a JS object, as its script would. */
    private static Object js(HmWebViewActivity page, String object, String method, Object... args) throws Exception {
        Object target = shadowOf(web(page)).getJavascriptInterface(object);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(target, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static String lastScript(HmWebViewActivity page) {
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }

    @Test
    public void pageUrlCarriesTheAppsParametersAndCookies() {
        CookieHelper.setCookie("www.shop.example", "hmer=abc");
        HmWebViewActivity page = open(Router.balanceUrl);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The H5 package's page, with the launcher's and the page's parameters.
        assertTrue(url, url.matches("file://.*/h5/app\\.html#/wallet\\?.*"));
        assertTrue(url, url.contains("marketid=7") && url.contains("&market_id=7&") && url.contains("&user_id=42&"));
        assertTrue(url, url.contains("version=2.12.2&") && url.endsWith("&client=20"));
        assertEquals("hmer=abc", com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(".shop.example"));
        assertEquals(View.GONE, page.findViewById(R.id.titleLayout).getVisibility());
    }

    private static String started(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    @Test
    public void pageKeepsPropertiesCacheTitleAndCartCount() throws Exception {
        HmWebViewActivity page = open(Router.integralUrl);
        js(page, "android_hm_interface", "putProperty", "coupon", "C1");
        assertEquals("C1", js(page, "android_hpt_interface", "getProperty", "coupon"));
        js(page, "android_hpt_interface", "rmProperty", "coupon");
        assertEquals("", js(page, "android_hpt_interface", "getProperty", "coupon"));
        js(page, "android_hpt_interface", "putCache", "{\"tab\":2}");
        assertEquals("{\"tab\":2}", js(page, "android_hpt_interface", "getCache"));
        assertEquals("7", js(page, "android_hpt_interface", "getAppConfig", "marketId"));
        assertTrue(((String) js(page, "android_hpt_interface", "getDeviceInfo")).length() > 0);
        js(page, "android_hpt_interface", "setTitle", "My points");
        js(page, "android_hpt_interface", "showTitle", 1);
        assertEquals("My points", ((TextView) page.findViewById(R.id.titleContent)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleLayout).getVisibility());
        ShopCartHelper.setShopCarNum(4);
        assertEquals(4, js(page, "android_hpt_interface", "getShopCarTotalNum"));
        js(page, "android_hpt_interface", "getShopCarNum");
        assertEquals("javascript:HmAgent(2,4)", lastScript(page));
        js(page, "android_hpt_interface", "updateShopCarInfo", "10001", "2", "6");
        assertEquals(6, ShopCartHelper.getShopCarNum());
        // A page kept under a key closes when a later page asks for it.
        js(page, "android_hpt_interface", "addCachePage", "wallet");
        js(page, "android_hpt_interface", "finishPage", "[\"wallet\"]");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpensTheAppsScreens() throws Exception {
        HmWebViewActivity page = open(Router.collectUrl);
        js(page, "android_hpt_interface", "goCategoryListByCateId", "12");
        Intent category = shadowOf(page).getNextStartedActivity();
        assertEquals(1, category.getIntExtra("page_index", 0));
        assertEquals("12", category.getStringExtra("cateId"));
        js(page, "android_hpt_interface", "goHjContentPage", "spring");
        assertEquals(".activity.ContentInfoActivity", started(page));
        js(page, "android_hpt_interface", "goShopCar");
        assertEquals(".activity.ShopCarActivity", started(page));
        js(page, "android_hpt_interface", "payOrder", "NO1");
        assertEquals(".activity.PayTypeActivityNew", started(page));
        js(page, "android_hpt_interface", "linkPath", "https://h5.example/list.html");
        assertEquals(".activity.HmWebViewActivity", started(page));
        js(page, "android_hpt_interface", "nativeRouter", Router.feedbackUrl, null);
        assertEquals(".activity.FeedBackActivity", started(page));
        js(page, "android_hpt_interface", "callTelephone", "4000");
        assertEquals(Intent.ACTION_DIAL, started(page));
        js(page, "android_hpt_interface", "goLogin");
        assertEquals("hpt://login", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
    }

    @Test
    public void callNativeRunsTheCodesOfItsTable() throws Exception {
        HmWebViewActivity page = open(Router.creditAccountUrl);
        js(page, "android_hpt_interface", "callNative", 2, "{\"path\":\"bank\",\"url\":\"mbank/UserAuth\"}", "");
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").contains("/bank.html#/mbank/UserAuth?"));
        js(page, "android_hpt_interface", "callNative", 5, "{\"orderId\":\"NO9\"}", "");
        assertEquals("hpt://order_detail_page", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        ShopCartHelper.setShopCarNum(3);
        js(page, "android_hpt_interface", "callNative", 9, "", "cartNum");
        assertEquals("javascript:nativeCallback(3,\"cartNum\")", lastScript(page));
        js(page, "android_hpt_interface", "callNative", 13, "{\"img\":[\"a.png\",\"b.png\"]}", "");
        Intent images = shadowOf(page).getNextStartedActivity();
        assertEquals(2, images.getStringArrayListExtra("mArray").size());
        js(page, "android_hpt_interface", "callNative", 21, "", "");
        assertEquals("hpt://invoice", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        // A code the table doesn't know does nothing.
        int opened = FlutterBoost.instance().opened.size();
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the Flutter pages opened above
        }
        js(page, "android_hpt_interface", "callNative", 77, "{}", "");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(opened, FlutterBoost.instance().opened.size());
    }

    /** The page calls a bridge handler and gets its answer through window.WVJBCallbacks. */
    private static void bridge(HmWebViewActivity page, String handler, String data, String callbackId) throws Exception {
        js(page, "WVJBInterface", "call", handler, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answer(HmWebViewActivity page, String callbackId) {
        String script = lastScript(page);
        assertTrue(script, script.contains("window.WVJBCallbacks[\"" + callbackId + "\"]("));
        return script.substring(script.lastIndexOf("](") + 2, script.length() - 1);
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        HmWebViewActivity page = open(Router.frequentListUrl);
        bridge(page, "nativeUpdateShopCarInfo", "{\"productId\":\"10001\",\"shopCarNum\":\"3\",\"shopCarTotalNum\":\"8\"}", "u1");
        assertEquals(8, ShopCartHelper.getShopCarNum());
        bridge(page, "nativeGetShopCarNumByGoodsInfo", "{\"productId\":\"10001\"}", "g1");
        assertEquals("\"3\"", answer(page, "g1"));
        bridge(page, "nativeGetShopCarNumByGoodsInfo", "{\"productId\":\"10002\"}", "g2");
        assertEquals("\"0\"", answer(page, "g2"));
        bridge(page, "nativeLinkDetailsPage", "{\"productId\":\"10001\"}", "d1");
        assertEquals("hpt://product_detail_info", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        bridge(page, "nativePushShopOwnerPage", "{\"ownerId\":1002}", "o1");
        assertEquals("hpt://shop_detail", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the Flutter pages opened above
        }
        bridge(page, "nativeRouter", "{\"router\":\"hpt://account\"}", "r1");
        assertEquals(".activity.AccountInfoActivity", started(page));
        // The page scans a code: the scanner opens for the page and its code comes back to it.
        bridge(page, "nativeScan", "{}", "s1");
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals("H5", scan.getStringExtra("scan_flag"));
        shadowOf(page).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("scan_result", "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"6901234567892\"", answer(page, "s1"));
        // Location: the page learns whether the user allowed it.
        bridge(page, "nativeRequestLocationPermission", "{}", "l1");
        page.onRequestPermissionsResult(HmWebViewActivity.PERMISSION_LOCATION, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"0\"", answer(page, "l1"));
        // A handler the page doesn't know answers null.
        bridge(page, "nativeUnknown", "{}", "x1");
        assertEquals("null", answer(page, "x1"));
    }

    @Test
    public void pageFetchesThroughTheApp() throws Exception {
        HmWebViewActivity page = open(Router.balanceUrl);
        String categories = server.base + "/sproxy/clientapi/category-info/v3/getCategoryList";
        bridge(page, "nativeFetch", new org.json.JSONObject().put("url", categories).put("method", "GET").toString(), "f1");
        settle();
        assertTrue(answer(page, "f1"), answer(page, "f1").contains("Drinks"));
        js(page, "android_hpt_interface", "nativeRequest", categories, "GET", "{\"callback\":\"onCats\"}", "cats");
        settle();
        assertTrue(lastScript(page), lastScript(page).startsWith("javascript:onCats(") && lastScript(page).contains("Drinks"));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        HmWebViewActivity page = open(Router.balanceUrl);
        android.net.Uri[][] picked = {null};
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), value -> picked[0] = value,
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"*/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        android.net.Uri file = android.net.Uri.parse("content://media/external/file/7");
        shadowOf(page).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void pageSharesItsLinkWithTheShareJson() throws Exception {
        HmWebViewActivity page = open(Router.awardRecommendUrl);
        com.umeng.socialize.ShareAction.sent.clear();
        js(page, "android_hpt_interface", "share", 2, "", "Offer", "Spring offers", "", "https://h5.example/a.html", 0,
                "{\"openType\":\"H5\",\"openPage\":\"https://h5.example/a.html\"}");
        com.umeng.socialize.media.UMWeb web = (com.umeng.socialize.media.UMWeb) com.umeng.socialize.ShareAction.sent.get(0).media;
        String hex = web.url.substring(web.url.indexOf("?shareJson=") + 11);
        assertTrue(com.vallania.ordersystem.util.ParseUtils.fromHex(hex).contains("\"fromMarketId\":\"7\""));
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.ShareAction.sent.get(0).platform);
        // The share sheet: moments gets the link with its entry.
        js(page, "android_hpt_interface", "share", 4, "", "Offer", "Spring offers", "", "https://h5.example/a.html", 1, "");
        android.widget.PopupWindow sheet = shadowOf(page.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.shareWXCircle).performClick();
        web = (com.umeng.socialize.media.UMWeb) com.umeng.socialize.ShareAction.sent.get(1).media;
        assertEquals("https://h5.example/a.html?enter=微信朋友圈分享", web.url);
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void imagePreviewAndContentPageShowWhatThePageAsked() throws Exception {
        HmWebViewActivity page = open(Router.balanceUrl);
        js(page, "android_hpt_interface", "callNative", 13, "{\"img\":[\"a.png\",\"b.png\",\"c.png\"]}", "");
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup points = images.findViewById(R.id.bottom_points);
        assertEquals(3, points.getChildCount());
        ((androidx.viewpager.widget.ViewPager) images.findViewById(R.id.image_view_pager)).setCurrentItem(2);
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) images.findViewById(R.id.image_view_pager)).getAdapter().getCount());
        images.findViewById(R.id.image_close).performClick();
        assertTrue(images.isFinishing());
        js(page, "android_hpt_interface", "goHjContentPage", "spring");
        ContentInfoActivity content = Robolectric.buildActivity(ContentInfoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Spring offers", content.titleCenterText.getText().toString());
    }
}
