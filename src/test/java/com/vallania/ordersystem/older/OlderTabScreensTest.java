/*
 * Tests the order list, the message centre, a push notification that leads to it, and a web page
 * with its script interface, under Robolectric after signing in as StandInSession.USER through
 * SignIn.asFlutterLoginPage. Every test gets a fresh MainActivity as host, which is the context
 * for signing in, for the push receiver and for string lookups. List checks take a tab's rows
 * through rows from WalletScreensTest, which leaves out header and footer views, and read row
 * texts through texts from MainTabsTest. StandInSession.waitFor then polls until the server's
 * answer fills the adapter.
 */
package com.vallania.ordersystem.older;

import static com.vallania.ordersystem.older.WalletScreensTest.rows;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.vallania.coupon.activity.CouponListActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.MessageListActivity;
import com.vallania.ordersystem.activity.OrderListActivity;
import com.vallania.ordersystem.activity.SubjectActivity;
import com.vallania.ordersystem.activity.WebViewActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.vallania.ordersystem.person.SignIn;
import com.vallania.ordersystem.receiver.PushReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The older tab screens and web page against the stand-in, signed in as the seeded shop owner:
 * the order list, the message centre and a push that leads to it, and a page with its JS interface.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderTabScreensTest {
    /**
     * Rebuilt by login before each test.
     */
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the server it returns is not kept here.
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        // The host is built first so that signing in has a context; cookies are cleared before
        // signing in so no earlier session carries over.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        CookieHelper.clearCookies();
        SignIn.asFlutterLoginPage(host, StandInSession.USER, StandInSession.PASSWORD);
    }

    @Test
    public void orderListOpensAtTheTabAskedForAndEachTabListsItsOrders() throws Exception {
        // The page extra 2 selects the tab whose rows are read on the next line.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("page", 2)).setup().get();
        // The adapter is captured once, and the lambda polls its count, so the test relies on that
        // same adapter being filled when the answer arrives.
        ListAdapter cancelled = rows(orders, "已取消", R.id.orderlist_list);
        StandInSession.waitFor(() -> cancelled.getCount() > 0);
        assertEquals(1, cancelled.getCount());
        // The one row must carry the cancelled order SO2026111001.
        assertTrue(texts(cancelled.getView(0, null, null)).toString().contains("SO2026111001"));
        // Switching the tab makes it load its own orders, which are then read by the tab's title.
        orders.setCurrentTab(1);
        ListAdapter done = rows(orders, "已完成", R.id.orderlist_list);
        StandInSession.waitFor(() -> done.getCount() > 0);
        orders.setCurrentTab(0);
        ListAdapter all = rows(orders, "全部订单", R.id.orderlist_list);
        // The all-orders tab must reach at least done plus cancelled rows: with 3 done and 1
        // cancelled it needs more than 3, that is 4 or more.
        StandInSession.waitFor(() -> all.getCount() > done.getCount() + cancelled.getCount() - 1);
    }

    @Test
    public void messageCentreListsTheProductNotices() throws Exception {
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListAdapter notices = rows(messages, MessageListActivity.TAB_PRODUCT_NOTICE, R.id.simple_listview);
        // Exactly two product notices are expected; the first row's first two texts are its title
        // and its body.
        StandInSession.waitFor(() -> notices.getCount() == 2);
        assertEquals(Arrays.asList("Welcome", "Your shop is ready to order."), texts(notices.getView(0, null, null)).subList(0, 2));
    }

    @Test
    public void aPushBecomesANotificationThatOpensItsTabOfTheMessageCentre() throws Exception {
        // The payload is built as JSON text carrying a title, a content line and an empty h5Uri.
        String push = "{\"infotype\":\"20\",\"action\":\"10\",\"param\":{\"title\":\"Price change\",\"content\":\"New prices from Monday\",\"h5Uri\":\"\"}}";
        Intent broadcast = new Intent().putExtra("action", 10001).putExtra("payload", push.getBytes(StandardCharsets.UTF_8));
        // onReceive is called directly with the host as context, with no broadcast dispatch.
        new PushReceiver().onReceive(host, broadcast);
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; an empty list throws here, failing the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Price change", shadowOf(notification).getContentTitle().toString());
        // The saved intent is what the notification would launch when tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        // The system tab opens and asks for its notices: there are none.
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        // Opened with that intent, the message centre starts on page 1.
        assertEquals(1, messages.getViewPager().getCurrentItem());
        // The test passes only once the empty-list toast appears, which shows that the tab asked
        // the server for its notices.
        StandInSession.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPageLoadsItsAddressAndItsScriptCallsTheApp() throws Exception {
        // right_text sets the label of title_right_text, which the test clicks next.
        Intent intent = new Intent().putExtra("h5Uri", H5UrlProvider.getCouponListUrl()).putExtra("title", "Coupons")
                .putExtra("right_text", host.getString(R.string.t64));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.getWebView();
        // The web view must have loaded exactly the coupon list address passed in h5Uri.
        assertEquals(H5UrlProvider.getCouponListUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.title_right_text).performClick();
        assertEquals(CouponListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The script interface is looked up under the name the page registers, and its methods are
        // called through reflection because the test does not name its class.
        Object app = shadowOf(web).getJavascriptInterface("android_hpt_interface");
        // goColumn takes six strings; the second one, c1, must come back as the columnId extra of
        // the SubjectActivity intent.
        Method goColumn = app.getClass().getMethod("goColumn", String.class, String.class, String.class, String.class, String.class, String.class);
        goColumn.invoke(app, "b1", "c1", "ct1", "s1", "i1", "2");
        Intent column = shadowOf(page).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c1", column.getStringExtra("columnId"));
        // Calling finish through the interface must finish the page.
        app.getClass().getMethod("finish").invoke(app);
        assertTrue(page.isFinishing());
    }
}
