/*
 * Checks which screen each route name, action type or Flutter native route opens when started from
 * a MainActivity built in setUp. Each test feeds a table of inputs to Router, ActionRouter or
 * FlutterBoost.deliverNativeRoute. It then calls target(), which idles the main looper and reduces
 * the next started intent to a short string, and each row's expectation must be a prefix of it.
 * Because target() takes just one intent per row, a row that opens nothing gives "nothing". A row
 * that started two screens would leave the extra intent queued and shift every later row.
 */
package com.vallania.ordersystem.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.vallania.flutter.CustomFlutterBoostActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.SdkInitializer;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.util.ActionRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Router's and ActionRouter's tables and the native routes a Flutter page asks for, each reaching
 * its screen from the main screen: a native activity, a main tab, an H5 page or a Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Rebuilt for every test, so intents started in one test are never read in another.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drop what the start opened.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // nothing
        }
    }

    /** Where the last started screen leads: a Flutter page's url, an H5 page's url, or the activity and its page index. */
    private String target() {
        // Runs posted main-thread work first, so a start that a route posts is already queued when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) return "nothing";
        // An intent with no component is named by its action instead of a class.
        String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
        // Flutter and H5 pages are told apart by the url extra, since every such page uses the
        // same activity class.
        if (name.equals(CustomFlutterBoostActivity.class.getName())) return "flutter " + intent.getStringExtra("url");
        if (name.equals(HmWebViewActivity.class.getName())) return "web " + intent.getStringExtra("url");
        // Keeps the simple class name, for example "MainActivity" out of its full name.
        name = name.substring(name.lastIndexOf('.') + 1);
        // The page_index is appended only when present, so a tab gives "MainActivity 1" and a
        // plain start gives "MainActivity". The -1 default is never reached.
        return intent.hasExtra("page_index") ? name + " " + intent.getIntExtra("page_index", -1) : name;
    }

    @Test
    public void everyRouteReachesItsScreen() {
        // Only this test sets up SdkInitializer's extra module from main, before any row is
        // dispatched.
        SdkInitializer.initExtraModule(main);
        String[][] table = {
                {"hpt://remote_h5", "{\"url\":\"https://h5.example/x.html\"}", "web https://h5.example/x.html?"},
                {"hpt://category_list", "{\"cateId\":\"12\"}", "MainActivity 1"},
                {"hpt://person_center", null, "MainActivity 3"},
                {"hpt://online_service", null, "ChatActivity"},
                {"hpt://coupon_info", "{\"id\":5}", "flutter hpt://coupon_info"},
                {"hpt://product_detail_info", "{\"productId\":\"10001\"}", "flutter hpt://product_detail_info"},
                {"hpt://coupon_list", null, "flutter hpt://coupon_list"},
                {"hpt://pay", "{\"orderNo\":\"NO1\"}", "PayTypeActivityNew"},
                {"hpt://pay_result", "{\"orderNo\":\"NO1\"}", "PayResultActivity"},
                {"hpt://order_page", "{\"status\":\"2\"}", "flutter hpt://order_page"},
                {"hpt://after_sale_page", null, "flutter hpt://after_sale_page"},
                {"hpt://logistics_status", "{\"orderNo\":\"NO1\"}", "web file://"},
                {"hpt://shop_detail", "{\"ownerId\":1002}", "flutter hpt://shop_detail"},
                {"hpt://order_detail_page", "{\"orderNo\":\"NO1\"}", "flutter hpt://order_detail_page"},
                {"hpt://shop_cart", null, "ShopCarActivity"},
                {"hpt://login", null, "flutter hpt://login"},
                {"hpt://activity_random_match_list", null, "flutter hpt://activity_random_match_list"},
                {"hpt://scan", "{\"scan_flag\":\"refund\"}", "ScanActivity"},
                {"hpt://account", null, "AccountInfoActivity"},
                {"hpt://setting", null, "SettingActivity"},
                {"hpt://message", null, "web file://"},
                {"hpt://hm_loan", null, "web file://"},
                {"hpt://feedback", null, "FeedBackActivity"},
                {"hpt://search", null, "SearchInputActivity"},
                {"hpt://help_center", null, "web https://"},
                {"hpt://none", null, "nothing"},
                // Declared, but with no case: the downgrade page.
                {"hpt://home", "{\"a\":1}", "web https://"},
        };
        for (String[] row : table) {
            ActionBean bean = new ActionBean();
            bean.router = row[0];
            bean.routerParms = row[1];
            Router.dispatchRouter(main, bean);
            String target = target();
            // startsWith lets a row name only a prefix, such as the scheme of a web page or a bare
            // activity name.
            assertTrue(row[0] + " -> " + target, target.startsWith(row[2]));
        }
        Router.openRouter(main, "hpt://no_such_page");
        String downgrade = target();
        assertTrue(downgrade, downgrade.contains("/downgrade.html?") && downgrade.contains("router=no_such_page") && downgrade.contains("enter=首页"));
        // Router.balanceUrl is opened through openRouter like any other route and lands on a page
        // whose url holds the wallet fragment.
        Router.openRouter(main, Router.balanceUrl);
        assertTrue(target().contains("/app.html#/wallet?"));
    }

    @Test
    public void everyActionTypeReachesItsScreen() {
        // Each row holds the action type, its target, and the expected prefix. Types 1 and 2 with
        // known H5 paths go to Flutter pages; for example, "2" with mycoupon gives coupon_list,
        // while an unknown url under type 2 opens as a web page.
        String[][] table = {
                {"1", "https://h5.example/limittime.html", "flutter hpt://limit_time"},
                {"2", "https://h5.example/merchant/mycoupon", "flutter hpt://coupon_list"},
                {"1", "https://h5.example/merchant/order", "flutter hpt://order_page"},
                {"1", "https://h5.example/brandlist.html?id=3", "flutter hpt://activity_page"},
                {"2", "https://h5.example/any.html", "web https://h5.example/any.html?"},
                {"4", "12", "MainActivity 1"},
                {"5", "", "MainActivity"},
                {"8", "spring", "flutter hpt://content_info"},
                {"9", "1002", "flutter hpt://shop_detail"},
                {"10", "{\"id\":5}", "flutter hpt://coupon_info"},
                {"11", "{\"productId\":\"10001\"}", "flutter hpt://product_detail_info"},
                {"12", "", "flutter hpt://coupon_list"},
                {"13", "NO1", "PayTypeActivityNew"},
                {"14", "{\"id\":2}", "flutter hpt://promotion_select_match"},
                {"15", "", "flutter hpt://activity_random_match_list"},
                // Types the table doesn't know, and an empty target, open nothing.
                {"7", "x", "nothing"},
                {"8", "", "nothing"},
        };
        for (String[] row : table) {
            // The type is parsed to the int that handleActionType takes.
            ActionRouter.handleActionType(main, Integer.parseInt(row[0]), row[1]);
            String target = target();
            assertTrue(row[0] + " " + row[1] + " -> " + target, target.startsWith(row[2]));
        }
        // FlutterBoost's opened list records every Flutter route. The last one is from the "15"
        // row, because the two rows after it open nothing.
        FlutterBoostRouteOptions last = FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
        assertEquals("hpt://activity_random_match_list", last.pageName());
    }

    /**
     * Nests the pair under "query", giving {"query": {key: value}}, or {"query": {}} when key is
     * null.
     */
    private static Map<String, Object> query(String key, Object value) {
        HashMap<String, Object> query = new HashMap<>();
        if (key != null) query.put(key, value);
        Map<String, Object> args = new HashMap<>();
        args.put("query", query);
        return args;
    }

    @Test
    public void flutterPagesReachNativeScreensThroughTheRouter() {
        // Each row holds the pageName, its arguments, and the expected prefix.
        Object[][] table = {
                {"hpt://shop_cart", query(null, null), "ShopCarActivity"},
                {"hpt://remote_h5", query("url", "https://h5.example/y.html"), "web https://h5.example/y.html?"},
                {"hpt://account", query(null, null), "AccountInfoActivity"},
                {"hpt://feedback", query(null, null), "FeedBackActivity"},
                {"hpt://integral", query(null, null), "web file://"},
                {"hpt://order_page", query("status", "1"), "flutter hpt://order_page"},
                {"hpt://pay_result", query("orderNo", "NO1"), "PayResultActivity"},
                // Shop pages need a login: the login page opens instead.
                {"hpt://shop_detail", query("ownerId", 1002), "flutter hpt://login"},
                {"hpt://unknown_native", query(null, null), "nothing"},
        };
        for (Object[] row : table) {
            // The arguments cell is cast back to the map that query built.
            FlutterBoost.instance().deliverNativeRoute(new FlutterBoostRouteOptions.Builder()
                    .pageName((String) row[0]).arguments((Map<String, Object>) row[1]).build());
            String target = target();
            assertTrue(row[0] + " -> " + target, target.startsWith((String) row[2]));
        }
        // An action from Flutter goes on to ActionRouter.
        Map<String, Object> action = query("type", 4);
        ((Map<String, Object>) action.get("query")).put("target", "12");
        FlutterBoost.instance().deliverNativeRoute(new FlutterBoostRouteOptions.Builder().pageName("/native/action").arguments(action).build());
        assertEquals("MainActivity 1", target());
    }

    @Test
    public void loginPageAfterA401ClearsTheTask() {
        Map<String, Object> params = new HashMap<>();
        // The flag is the string "1", not a number.
        params.put("is401", "1");
        com.vallania.flutter.PageRouter.openFlutterPageByUrl(Router.loginUrl, params);
        Intent login = shadowOf(main).getNextStartedActivity();
        // With is401 set, the login intent clears the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A later login page doesn't keep the earlier one's parameters.
        com.vallania.flutter.PageRouter.openFlutterPageByUrl(Router.loginUrl);
        // Called again without parameters, the flag is no longer set.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Each call started exactly one intent, so nothing is left in the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
