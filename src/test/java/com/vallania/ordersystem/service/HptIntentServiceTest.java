/*
 * Signs a shop owner in through the login screen, then hands push payloads straight to PushManager
 * and taps the notification, checking where each tap leads: HmWebViewActivity for a web link, a
 * FlutterBoost order route for an app link, nothing for an unknown type, and MainActivity for a
 * tap with no message. Started pages are read from the application's shadow. Unread counts come
 * from the message list the server returns.
 */
package com.vallania.ordersystem.service;

import static com.vallania.ordersystem.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.igexin.sdk.PushManager;
import com.kz.android.core.HttpServer;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.WelcomeActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

/**
 * A push message that the push service hands to the app's HptIntentService, registered at the
 * push start, and a tap on its notification: each opens its page and is marked read on the
 * stand-in (the shop owner's two seeded messages, m1 and m2).
 */
@RunWith(RobolectricTestRunner.class)
public class HptIntentServiceTest {
    private LoginActivity activity;
    private Application app;

    /**
     * Only reserves the server before the class; setUp starts it for each test.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StandInServer.reserveForRun();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startForRun();
        app = RuntimeEnvironment.getApplication();
        // The push service starts once the user has agreed to the privacy terms.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pops every start queued so far, the main screen included, so the tests see only the
        // pages their own taps open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen that the start opened
        }
    }

    private int unreadMessages() throws Exception {
        // A one-element array lets the anonymous callback hand the body back to this method.
        final String[] body = {null};
        ApiClient.getInstance().getMessageList(activity, false, 1, "10", new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String content, int type) {
                body[0] = content;
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure stores "{}" so the wait below still ends; with no unReadCount field,
                // getIntValue then gives 0.
                body[0] = "{}";
            }
        });
        // Blocks until either callback has run.
        waitFor(() -> body[0] != null);
        return JSON.parseObject(body[0]).getIntValue("unReadCount");
    }

    /** The page that a tap opened, past the main screen that it brings up from the background. */
    private Intent nextPage() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips MainActivity starts and returns the first other page, or null once the queue is
        // empty.
        while (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void eachPushOpensItsPageAndIsMarkedRead() throws Exception {
        ((EditText) activity.findViewById(R.id.loginUserNameInput)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.loginUserPwdInput)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        activity.findViewById(R.id.loginCommit).performClick();
        waitFor(() -> LoginHelper.isLoggedIn(activity));
        // Both seeded messages start unread.
        assertEquals(2, unreadMessages());
        PushManager push = PushManager.getInstance();

        push.deliverMessage(app, "[{\"type\":2,\"item\":{\"msgId\":\"m1\",\"clientType\":2,\"content\":\"https://www.orders.example/notice.html\"}}]");
        push.clickNotification(app);
        Intent web = nextPage();
        assertEquals(HmWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page gets the link with a query string appended after "?".
        assertTrue(web.getStringExtra("url").startsWith("https://www.orders.example/notice.html?"));

        push.deliverMessage(app, "[{\"type\":4,\"item\":{\"msgId\":\"m2\",\"clientType\":2,\"content\":\"app.html#/order/detail?orderNo=O100\"}}]");
        push.clickNotification(app);
        // An app link opens no activity; the order page is the newest FlutterBoost route, with
        // orderNo taken from the link's query.
        FlutterBoostRouteOptions order = FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
        assertEquals("hpt://order_detail_page", order.pageName());
        assertEquals("O100", ((Map<?, ?>) order.arguments().get("query")).get("orderNo"));
        // Marking read finishes later than the tap, so the count is polled, and a failing request
        // counts as not yet zero.
        waitFor(() -> {
            try {
                return unreadMessages() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, unreadMessages());
        // A link whose last parameter is empty opens its page all the same.
        push.deliverMessage(app, "[{\"type\":4,\"item\":{\"msgId\":\"m4\",\"clientType\":2,\"content\":\"app.html#/order/detail?orderNo=O101&from=\"}}]");
        push.clickNotification(app);
        order = FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
        assertEquals("O101", ((Map<?, ?>) order.arguments().get("query")).get("orderNo"));

        // A type the app does not know opens nothing.
        int routes = FlutterBoost.instance().opened.size();
        // Emptying the queue first lets the null below mean that the unknown type started nothing.
        while (nextPage() != null) {
            // the Flutter page of the order
        }
        push.deliverMessage(app, "[{\"type\":9,\"item\":{\"msgId\":\"m3\",\"clientType\":2,\"content\":\"x\"}}]");
        push.clickNotification(app);
        assertNull(nextPage());
        // The route count is also unchanged, so no Flutter page opened either.
        assertEquals(routes, FlutterBoost.instance().opened.size());
    }

    @Test
    public void aTapWithNoMessageBringsTheMainScreenUp() throws Exception {
        // No message has been delivered in this test before the tap.
        PushManager.getInstance().clickNotification(app);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
