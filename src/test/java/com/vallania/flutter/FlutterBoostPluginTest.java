/*
 * Delivers events through FlutterBoost.instance().deliverEvent while MainActivity is in front, and
 * checks their effects. These are which activity or web page an event starts, what the app sends
 * back through sentToFlutter, and the values it stores. target idles the main looper, takes the
 * next started intent and turns it into short text, so one table can list many events with their
 * expected destinations. setUp starts the StandInServer and drains the intents MainActivity
 * started on its own, so each check sees only what the event opened. The last test follows a
 * shared link through login to its page.
 */
package com.vallania.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SearchHistory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

/**
 * The events a Flutter page sends the app (FlutterBoostPlugin's table), delivered by the FlutterBoost
 * stand-in while the main screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBoostPluginTest {
    /**
     * Rebuilt in each setUp and again inside the shared-link test; target reads intents from
     * whichever MainActivity this holds at the time.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.startForRun();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call removes one queued intent. Emptying the queue keeps intents from the
        // activity's start from being read as an event's result.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened
        }
    }

    /**
     * Arguments alternate key, value, key, value; an odd count fails on pairs[i + 1] with an index
     * error.
     */
    private static Map<Object, Object> args(Object... pairs) {
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * Idles the main looper first, so work an event posted there can start its activity. No intent
     * gives "nothing", and an implicit intent gives its action and data. A Flutter or web page
     * gives its kind plus the url extra, and any other activity gives its simple class name, for
     * example AuthTableActivity.
     */
    private String target() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) return "nothing";
        if (intent.getComponent() == null) return intent.getAction() + " " + intent.getDataString();
        String name = intent.getComponent().getClassName();
        if (name.equals(CustomFlutterBoostActivity.class.getName())) return "flutter " + intent.getStringExtra("url");
        if (name.equals(HmWebViewActivity.class.getName())) return "web " + intent.getStringExtra("url");
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Takes the newest entry sent to Flutter and checks its event name before returning its
     * arguments; it throws if nothing has been sent.
     */
    private static Map<Object, Object> lastSent(String event) {
        List<Map.Entry<String, Map<Object, Object>>> sent = FlutterBoost.instance().sentToFlutter;
        Map.Entry<String, Map<Object, Object>> last = sent.get(sent.size() - 1);
        assertEquals(event, last.getKey());
        return last.getValue();
    }

    @Test
    public void eventsOpenWhatTheirHandlersSay() {
        // Each row holds an event, its arguments and the text that target must start with. Using
        // prefixes lets a row ignore the tail of the result, such as the query after n.html? or a
        // file path.
        Object[][] table = {
                {"native_webview", args("url", "https://h5.example/n.html"), "web https://h5.example/n.html?"},
                {"native_writtenoff", args(), "web file://"},
                {"native_cancellationNotice", args(), "web file://"},
                {"native_privacyPolicy", args(), "web " + AppConstants.PRIVATE_PROTOCOL_URL},
                {"native_register", args("phoneNumber", "13800000009"), "web " + AppConstants.REGISTER_USER_URL},
                // No one-login token: the web register page.
                {"register", args(), "web " + AppConstants.REGISTER_USER_URL},
                {"native_personalCertificate", args("authStatus", 0), "AuthTableActivity"},
                {"native_personalCertificate", args("authStatus", 2), "AuthStatusActivity"},
                {"native_enterpriseAuthentication", args("authStatus", 1), "CompanyAuthStatusActivity"},
                {"native_stores", args(), "AddressListActivity"},
                {"native_callPhone", args("number", "4000"), Intent.ACTION_DIAL + " tel:4000"},
                {"login", args("is401", 0), "flutter hpt://login"},
                // No phone number: the second register step opens nothing; nor does an event the table doesn't know.
                {"native_register_again", args(), "nothing"},
                {"native_unknown", args("a", 1), "nothing"},
                // A message's route, after bringing the app to the front.
                {"native_msgRedirect", args("msgJson", "[{\"item\":{\"clientType\":2,\"router\":\"hpt://coupon_list\"}}]"), "flutter hpt://coupon_list"},
        };
        // Rows run in order against the same activity. Each row takes exactly one started intent,
        // so an event that started two would leave the second for the next row.
        for (Object[] row : table) {
            FlutterBoost.instance().deliverEvent((String) row[0], (Map<Object, Object>) row[1]);
            String target = target();
            // The message names the event and what it opened, so a failure shows which row broke.
            assertTrue(row[0] + " -> " + target, target.startsWith((String) row[2]));
        }
    }

    @Test
    public void eventsAnswerFlutterAndUpdateTheApp() {
        // A stored search word must come back in the historyWords reply as a one-element list.
        SearchHistory.addHistory(main, "cola", 0);
        FlutterBoost.instance().deliverEvent("historyWords", args());
        assertEquals(java.util.Collections.singletonList("cola"), lastSent("historyWords").get("historyWords"));
        // search_word replies with the application's label field, so the label is set first.
        BaseApplication.getInstance().label = "water";
        FlutterBoost.instance().deliverEvent("search_word", args());
        assertEquals("water", lastSent("search_word").get("word"));
        // The reply to native_permissionNotification goes out under a different name,
        // permission_notification, and it must carry a status key.
        FlutterBoost.instance().deliverEvent("native_permissionNotification", args());
        assertTrue(lastSent("permission_notification").containsKey("status"));
        FlutterBoost.instance().deliverEvent("update_tab_badge", args("badgeNum", "7"));
        // The badge is updated through the main looper, so the looper is idled before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ((TextView) main.findViewById(R.id.main_cart_badge)).getText().toString());
        FlutterBoost.instance().deliverEvent("native_loginHmer", args("hmer", "h1"));
        // native_loginHmer stores its value in the login preferences under app_config_hmer.
        assertEquals("h1", LoginHelper.getLoginString(main, "app_config_hmer"));
        // ShareAction.sent is static and keeps entries across tests, so it is emptied before this
        // share.
        ShareAction.sent.clear();
        FlutterBoost.instance().deliverEvent("native_share", args("type", "3", "title", "Cola", "content", "Cheap", "url", "https://h5.example/p.html"));
        assertEquals("https://h5.example/p.html", ((UMWeb) ShareAction.sent.get(0).media).url);
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.SMS, ShareAction.sent.get(0).platform);
    }

    /** A link shared with its shareJson, opened before login: the login page first, then the link's page. */
    @Test
    public void sharedLinkOpensAfterTheFlutterLogin() throws Exception {
        StandInServer server = StandInServer.startForRun();
        // The channel holds share JSON with an H5 open type, a page and a representative id. It is
        // set before MainActivity is built, and that build then sends the user, who is not yet
        // logged in, to the Flutter login route.
        BaseApplication.getInstance().setChannel("{\"openType\":\"H5\",\"openPage\":\"https://h5.example/activelist.html\",\"representativeId\":\"r9\"}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("flutter hpt://login", target());
        // The Flutter login page signs in and hands the app the session and the shop's login values.
        HttpsURLConnection login = (HttpsURLConnection) new URL(server.base + "/sso/v1/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("loginName=13800000001&password=secret123".getBytes(StandardCharsets.UTF_8));
        // The reply's content field is itself JSON text, so it is parsed a second time to read
        // hmer.
        String hmer = JSON.parseObject(JSON.parseObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("content")).getString("hmer");
        FlutterBoost.instance().deliverEvent("native_loginHmer", args("hmer", hmer));
        // The market info request sends that hmer as a cookie. The content object of its reply,
        // plus login_type, becomes the native_loginInfo arguments.
        HttpsURLConnection info = (HttpsURLConnection) new URL(server.base + "/sproxy/clientapi/market/v1/info").openConnection();
        info.setRequestProperty("Cookie", "hmer=" + hmer);
        Map<Object, Object> content = args("content", JSON.parseObject(new String(info.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("content"),
                "login_type", "password");
        FlutterBoost.instance().deliverEvent("native_loginInfo", content);
        // The userInfo reply must carry the market id that the app stored from the login info.
        assertEquals(LoginHelper.getLoginString(main, "app_config_marketId"), lastSent("userInfo").get("marketId"));
        assertTrue(LoginHelper.isLoggedIn(main));
        // Finishing the login starts MainActivity again, and building it from that intent is what
        // opens the shared page.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The H5 link leads to the Flutter activity_page route. Afterwards the channel is empty
        // and the representative id is kept in the HPT_Config preferences.
        assertEquals("flutter hpt://activity_page", target());
        assertEquals("", BaseApplication.getInstance().getChannel());
        assertEquals("r9", com.kz.android.util.KSPreference.getValue(main, "HPT_Config", "crm_representative_id", ""));
        // Switching the market answers Flutter under its own name.
        FlutterBoost.instance().deliverEvent("market_change", content);
        // Gives the reply about one second: ten rounds of idling the main looper for 100 ms and
        // sleeping 100 ms, so both looper work and work on other threads can finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Searches every entry, since the market_change reply need not be the newest one sent.
        assertTrue(FlutterBoost.instance().sentToFlutter.stream().anyMatch(e -> e.getKey().equals("market_change")));
    }
}
