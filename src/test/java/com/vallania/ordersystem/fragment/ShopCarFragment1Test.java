/*
 * Drives the app's main screen in Robolectric against the HTTPS server reserved through
 * StandInSession, covering the cart tab, checkout, the cart page, order confirmation and the cart
 * history. Each test first calls openCart, which clicks through to the Flutter login route and
 * then plays that page's side: it signs in over HTTP, optionally switches market, hands
 * FlutterBoost the hmer and login-info events, optionally fills the cart, and rebuilds
 * MainActivity from the intent the login started. The hmer field is the session cookie that call,
 * fill and openCart share, so call and fill only work after openCart has set it. settle advances
 * the main looper in real time, so network replies reach the views before each assertion.
 */
package com.vallania.ordersystem.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.CommitOrderActivityOld;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.OrderDetailActivity;
import com.vallania.ordersystem.activity.PayResultActivity;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.activity.ShopCarHistoryActivity;
import com.vallania.ordersystem.activity.SuggestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

/**
 * The cart tab, checkout and rebuy from the main screen against the backend stand-in. The login
 * goes the app's way: the cart's login button opens the Flutter login page, whose part (signing in
 * and handing the app its session and login events) the test plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopCarFragment1Test {
    /**
     * Shared by every test of the class; its base URL prefixes every request the test sends
     * itself.
     */
    private static StandInServer server;
    /**
     * The MainActivity under test; openCart replaces it with the one started after login, and
     * badge lookups and getNextStartedActivity read this one.
     */
    private MainActivity main;
    /**
     * Session token sent as the hmer cookie; a market switch replaces it with the token for that
     * market.
     */
    private String hmer;

    @BeforeClass
    public static void startServer() throws Exception {
        // A test class run before this one under Conscrypt leaves its provider in the JVM; this
        // class runs on the JDK's TLS, in a sandbox of its own (native graphics) whose ServerConfig
        // reads the stand-in's setting.
        server = StandInSession.reserveWithoutConscrypt();
    }

    /** Posts a form to the stand-in in the current session, as a Flutter page would. */
    private String call(String path, String form) throws Exception {
        // Writing to the output stream turns the request into a POST, and the hmer cookie puts it
        // in the same session as the app.
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.base + path).openConnection();
        c.setRequestProperty("Cookie", "hmer=" + hmer);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Returns the response's content field as a string, so callers parse it again, as openCart
        // does for the login's hmer.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("content");
    }

    /**
     * Runs seconds x 10 steps: settle(1.5) gives 15 steps, each moving the looper clock 100 ms and
     * sleeping 100 ms, so replies from network threads arrive and their posted callbacks run.
     */
    private static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs whatever is due after the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the cart tab, fills the cart (as another device of the user would) and shows the tab again. */
    private ShopCarFragment1 openCart(String mobile, String password, String goods) throws Exception {
        // A null market keeps the user's default shop.
        return openCart(mobile, password, null, goods);
    }

    /** As above, in the given one of the user's shops (switched to by the login page). */
    private ShopCarFragment1 openCart(String mobile, String password, String marketId, String goods) throws Exception {
        // A fresh, logged-out main screen whose cart tab shows the login button.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        main.fragments[MainActivity.TAB_CART].getView().findViewById(R.id.shopCarNoLoginBtn).performClick();
        settle(0.5);
        // The login button must have opened the Flutter login route before the test plays that
        // page.
        assertEquals("hpt://login", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        // The login reply's content is itself JSON holding the session's hmer.
        hmer = JSON.parseObject(call("/sso/v1/login", "loginName=" + mobile + "&password=" + password)).getString("hmer");
        if (marketId != null) {
            // Switching market returns a new token under content.hmer, which replaces the login's
            // token for every later request.
            HttpsURLConnection sw = (HttpsURLConnection) new URL(server.base + "/sso/v1/switchToken").openConnection();
            sw.setRequestProperty("Cookie", "hmer=" + hmer);
            sw.setDoOutput(true);
            try (OutputStream out = sw.getOutputStream()) {
                out.write(("marketId=" + marketId).getBytes(StandardCharsets.UTF_8));
            }
            hmer = JSON.parseObject(new String(sw.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("content").getString("hmer");
        }
        Map<Object, Object> session = new HashMap<>();
        session.put("hmer", hmer);
        // The session event the Flutter login page would send to the app.
        FlutterBoost.instance().deliverEvent("native_loginHmer", session);
        // No output is written, so this is a GET of the current market's info.
        HttpsURLConnection info = (HttpsURLConnection) new URL(server.base + "/sproxy/clientapi/market/v1/info").openConnection();
        info.setRequestProperty("Cookie", "hmer=" + hmer);
        Map<Object, Object> login = new HashMap<>();
        // The market info's content becomes the login event's content, with login_type set to
        // password.
        login.put("content", JSON.parseObject(new String(info.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("content"));
        login.put("login_type", "password");
        FlutterBoost.instance().deliverEvent("native_loginInfo", login);
        // The cart is filled before the main screen is rebuilt, so its first load already shows
        // the goods.
        if (goods != null) {
            fill(goods);
        }
        // The login events make the app start another activity; the main screen built from that
        // intent is the one the test checks.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        // Two seconds lets the cart's load reach the list.
        settle(2);
        return (ShopCarFragment1) main.fragments[MainActivity.TAB_CART];
    }

    /** Sets the cart's counts of the goods, as another device of the user would. */
    private void fill(String goods) throws Exception {
        // Posts the goods as a URL-encoded json form field; each entry sets a good's count, and a
        // count of 0 takes it out of the cart, as the history test relies on.
        HttpsURLConnection fill = (HttpsURLConnection) new URL(server.base + "/sproxy/clientapi/shop-car/v2/updateShopCar").openConnection();
        fill.setRequestProperty("Cookie", "hmer=" + hmer);
        fill.setDoOutput(true);
        try (OutputStream out = fill.getOutputStream()) {
            out.write(("json=" + URLEncoder.encode(goods, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request; its body is not needed.
        fill.getInputStream().close();
    }

    /**
     * Scans only the list's current child views for a good's name; returns null when no row shows
     * it, which the delete check relies on.
     */
    private static View row(ShopCarFragment1 cart, String name) {
        ViewGroup list = cart.getView().findViewById(R.id.shopCarListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.listGoodName);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the cart list whose view of the given id shows the text. */
    private static View row(ShopCarFragment1 cart, int id, String text) {
        // The text view must be visible as well, so a hidden view holding the same text does not
        // match.
        ViewGroup list = cart.getView().findViewById(R.id.shopCarListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The window last shown over the activity (a popup's). */
    private static View topWindow(Activity activity) {
        // Takes the last view the window manager holds; the activity must have at least one
        // window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    private static String text(View root, int id) {
        // Casts to TextView, so the id must name a text view within root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cartKeepsQuantitiesSelectionAndDeletesInStepWithTheServer() throws Exception {
        // Cola 10001 at 38, biscuits 10005 at 75 and noodles 10006 at 48 give 2 x 38 + 3 x 75 + 48
        // = 349.
        ShopCarFragment1 cart = openCart("13800000001", "secret123", "[{\"productId\":\"10001\",\"num\":2},"
                + "{\"productId\":\"10005\",\"num\":3},{\"productId\":\"10006\",\"num\":1}]");
        View page = cart.getView();
        // Two shops, each a group header; 2 x 38 + 3 x 75 + 48.
        assertEquals("East Wholesale", text(page, R.id.tv_distribution_business_name));
        assertEquals("合计：¥349.00", text(page, R.id.shopCarTotalPrice));
        // The badge sums the counts: 2 + 3 + 1 = 6.
        assertEquals("6", ((TextView) main.findViewById(R.id.main_cart_badge)).getText().toString());

        // The biscuits are at their stock of 3: one more is refused and the count stays.
        row(cart, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.listGoodAdd).performClick();
        settle(1.5);
        // The add button is refused at stock and the count stays at 3.
        assertEquals("最多只能购买3件", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(row(cart, "Crunchy Butter Biscuits 100g x30"), R.id.listGoodNum));
        row(cart, "Bubbly Cola 330ml x24").findViewById(R.id.listGoodAdd).performClick();
        settle(1.5);
        assertEquals("3", text(row(cart, "Bubbly Cola 330ml x24"), R.id.listGoodNum));
        // One more cola adds 38: 349 + 38 = 387.
        assertEquals("合计：¥387.00", text(page, R.id.shopCarTotalPrice));

        // Unticking one good takes it out of the total; select-all on a full cart clears all.
        row(cart, "Noodle House Beef Noodles x24").findViewById(R.id.iv_product_check).performClick();
        settle(1.5);
        // Unticking the noodles takes off 48: 387 - 48 = 339.
        assertEquals("合计：¥339.00", text(page, R.id.shopCarTotalPrice));
        page.findViewById(R.id.ll_all_check).performClick();
        settle(1.5);
        // With one good unticked, the first click on select-all ticks every good.
        assertTrue(page.findViewById(R.id.iv_all_check).isSelected());
        page.findViewById(R.id.ll_all_check).performClick();
        settle(1.5);
        // The second click clears every tick, so nothing counts toward the total.
        assertEquals("合计：¥0.00", text(page, R.id.shopCarTotalPrice));
        // Checkout stays disabled with nothing ticked.
        assertFalse(page.findViewById(R.id.shopCarCommitBtn).isEnabled());

        // Managing: tick the biscuits, delete, confirm.
        page.findViewById(R.id.shopCarDeleteOperator).performClick();
        settle(0.2);
        // The delete operator switches the page to managing mode and shows the edit bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.shopCarBottomEdit).getVisibility());
        row(cart, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.iv_product_edit_check).performClick();
        page.findViewById(R.id.shopCarDelete).performClick();
        // The confirm dialog counts the ticked goods: one.
        assertEquals("确定删除这1件商品吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.hptDefaultContent));
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        settle(2);
        assertNull(row(cart, "Crunchy Butter Biscuits 100g x30"));
        // The cart held 3 cola, 3 biscuits and 1 noodle = 7; deleting the 3 biscuits leaves 4.
        assertEquals("4", ((TextView) main.findViewById(R.id.main_cart_badge)).getText().toString());
    }

    @Test
    public void checkoutPaysOnDeliveryOrGoesToTheCashierBlocksASecondUnpaidOrderAndRebuyRefillsTheCart() throws Exception {
        // Lemon soda 10002 at 30 and oil 10007 at 89: 30 + 2 x 89 = 208.
        String goods = "[{\"productId\":\"10002\",\"num\":1},{\"productId\":\"10007\",\"num\":2}]";
        ShopCarFragment1 cart = openCart("13900000002", "hello456", goods);
        cart.getView().findViewById(R.id.shopCarCommitBtn).performClick();
        settle(2);
        Intent confirm = shadowOf(main).getNextStartedActivity();
        assertEquals(CommitOrderActivityOld.class.getName(), confirm.getComponent().getClassName());
        CommitOrderActivityOld order = Robolectric.buildActivity(CommitOrderActivityOld.class, confirm).setup().get();
        settle(0.5);
        assertEquals("Corner Shop", text(order.getWindow().getDecorView(), R.id.commit_order_market_name));
        assertEquals("应付金额：¥208.00", text(order.getWindow().getDecorView(), R.id.commit_order_preprice));
        // Cash on delivery: the order is paid directly and the result shows.
        ((ViewGroup) order.findViewById(R.id.payRecyclerview)).getChildAt(1).performClick();
        order.findViewById(R.id.commit_order_btn).performClick();
        settle(2);
        Intent result = shadowOf(order).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result page is told the order number.
        assertNotNull(result.getStringExtra("orderNo"));

        // The same goods again, paid online (the default): the cashier opens with the new order.
        cart = openCart("13900000002", "hello456", goods);
        cart.getView().findViewById(R.id.shopCarCommitBtn).performClick();
        settle(2);
        order = Robolectric.buildActivity(CommitOrderActivityOld.class, shadowOf(main).getNextStartedActivity()).setup().get();
        order.findViewById(R.id.commit_order_btn).performClick();
        settle(2);
        Intent cashier = shadowOf(order).getNextStartedActivity();
        assertEquals(PayTypeActivityNew.class.getName(), cashier.getComponent().getClassName());
        assertNotNull(cashier.getStringExtra("orderNo"));

        // While that order is unpaid, checking out again is blocked by a dialog leading to it.
        cart = openCart("13900000002", "hello456", goods);
        cart.getView().findViewById(R.id.shopCarCommitBtn).performClick();
        settle(2);
        // The dialog's right button leads to the unpaid order's Flutter detail page.
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        FlutterBoost boost = FlutterBoost.instance();
        assertEquals("hpt://order_detail_page", boost.opened.get(boost.opened.size() - 1).pageName());

        // Buying an order received earlier again from its page adds its goods to the cart and opens the cart tab.
        Intent detail = new Intent(main, OrderDetailActivity.class).putExtra("orderId", "SO2026111801");
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        settle(1.5);
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_again).getVisibility());
        page.findViewById(R.id.buy_again).performClick();
        settle(1.5);
        // Rebuying starts the main screen, which must open on the cart tab.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        settle(2);
        assertEquals(MainActivity.TAB_CART, main.currentTab);
        assertEquals("合计：¥416.00", text(main.fragments[MainActivity.TAB_CART].getView(), R.id.shopCarTotalPrice));
    }

    @Test
    public void anEmptyCartFilledInAShopWithPromotionsGroupsTheGoodsDiscountTheTotalAndShowGiftsDiscountsAndShopCoupons() throws Exception {
        // In Hill Street Store East Wholesale takes 15 off every 100 of its drinks, and Harvest
        // gives gifts for 100 and 200 of its pantry goods.
        ShopCarFragment1 cart = openCart("13700000004", "cart789", null);
        View page = cart.getView();
        // The empty cart's list holds a single placeholder row whose first child is its message.
        ViewGroup empty = (ViewGroup) ((ViewGroup) page.findViewById(R.id.shopCarListView)).getChildAt(0);
        assertEquals("购物车还是空的", ((TextView) empty.getChildAt(0)).getText().toString());
        fill("[{\"productId\":\"10001\",\"num\":3},{\"productId\":\"10002\",\"num\":1},{\"productId\":\"10005\",\"num\":1},"
                + "{\"productId\":\"10006\",\"num\":2},{\"productId\":\"10007\",\"num\":1}]");
        // The goods were posted after the cart loaded, so it is reloaded by hand.
        cart.loadShopCar();
        settle(1.5);
        // 3 x 38 + 30 + 75 + 2 x 48 + 89 = 404, less 15.
        assertEquals("合计：¥389.00", text(page, R.id.shopCarTotalPrice));
        assertEquals("已优惠¥15.00", text(page, R.id.shopCarFavorable));
        // Drinks are cola and lemon soda: 3 x 38 + 30 = 144, one step of 100, so 15 off.
        assertNotNull(row(cart, R.id.tv_active_name, "Spent 144.00, 15.00 off"));

        page.findViewById(R.id.shopCarFavorableWenHao).performClick();
        // The question mark opens a popup summing the discounts.
        assertEquals("1种优惠，共优惠¥15.00", text(topWindow(main), R.id.preferentialTip));

        // The gift ladder: 185 of pantry goods reach the first level.
        View gifts = row(cart, R.id.tv_active_name, "Spend 15.00 more for gift level 2");
        gifts.findViewById(R.id.tv_active_look_gift).performClick();
        RecyclerView levels = topWindow(main).findViewById(R.id.gift_rv);
        levels.measure(0, 0);
        // A popup's list is measured and laid out by hand so it creates its item views.
        levels.layout(0, 0, 1000, 3000);
        assertEquals(2, levels.getAdapter().getItemCount());

        // East Wholesale's coupon, not yet taken, leads to the claim page.
        row(cart, R.id.tv_distribution_business_name, "East Wholesale").findViewById(R.id.tv_distribution_business_coupon).performClick();
        settle(1);
        RecyclerView coupons = topWindow(main).findViewById(R.id.recycler_view);
        coupons.measure(0, 0);
        // Laying out creates the coupon rows that getChildAt reads below.
        coupons.layout(0, 0, 1000, 3000);
        coupons.getChildAt(0).findViewById(R.id.tv_use_coupon).performClick();
        FlutterBoost boost = FlutterBoost.instance();
        assertEquals("hpt://coupon_info", boost.opened.get(boost.opened.size() - 1).pageName());

        // Unticking the cola leaves 30 of drinks: no discount.
        row(cart, "Bubbly Cola 330ml x24").findViewById(R.id.iv_product_check).performClick();
        settle(1.5);
        // 404 - 3 x 38 = 290, now with no discount.
        assertEquals("合计：¥290.00", text(page, R.id.shopCarTotalPrice));
        assertEquals(View.GONE, page.findViewById(R.id.shopCarFavorable).getVisibility());
        // The reduction row says how far 30 is from 100.
        assertNotNull(row(cart, R.id.tv_active_name, "Spend 70.00 more for 15.00 off"));
    }

    @Test
    public void theCartPageTakesAQuantityFromTheInputDialogUpToStock() throws Exception {
        // Cola 38 and biscuits 75, one each, in market 1002.
        openCart("13800000001", "secret123", "1002", "[{\"productId\":\"10001\",\"num\":1},{\"productId\":\"10005\",\"num\":1}]");
        // A Flutter page asks for the cart page.
        FlutterBoost.instance().deliverNativeRoute(new FlutterBoostRouteOptions.Builder().pageName("hpt://shop_cart").arguments(new HashMap<>()).build());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopCarActivity.class.getName(), open.getComponent().getClassName());
        ShopCarActivity page = Robolectric.buildActivity(ShopCarActivity.class, open).setup().get();
        settle(2);
        // The cart page holds its ShopCarFragment1 in fl_content.
        ShopCarFragment1 cart = (ShopCarFragment1) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);

        // Five biscuits are past the stock of 3: the field falls back to 3 and says so.
        row(cart, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.listGoodNum).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.hptDefaultInputEditText);
        // Typed over the whole preselected count, as a keyboard does.
        input.getText().replace(0, input.length(), "5");
        // The field clamps the typed 5 to the stock of 3 at once.
        assertEquals("3", input.getText().toString());
        assertEquals("最多只能购买3件", text(dialog, R.id.hptDefaultInputStatus));
        dialog.findViewById(R.id.hptDefaultRight).performClick();
        settle(2);
        assertEquals("3", text(row(cart, "Crunchy Butter Biscuits 100g x30"), R.id.listGoodNum));

        row(cart, "Bubbly Cola 330ml x24").findViewById(R.id.listGoodNum).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        input = dialog.findViewById(R.id.hptDefaultInputEditText);
        input.getText().replace(0, input.length(), "12");
        // Twelve cola is under its stock and is taken as typed.
        dialog.findViewById(R.id.hptDefaultRight).performClick();
        settle(2);
        assertEquals("12", text(row(cart, "Bubbly Cola 330ml x24"), R.id.listGoodNum));
        // 12 x 38 + 3 x 75, less 4 x 15 off the drinks.
        assertEquals("合计：¥621.00", text(cart.getView(), R.id.shopCarTotalPrice));
    }

    @Test
    public void orderConfirmationTakesPromotionsAndCouponsADeliveryTimeAndARemarkAndListsTheGoods() throws Exception {
        // In Hill Street Store, with East Wholesale's 10-off-100 coupon taken.
        ShopCarFragment1 cart = openCart("13800000001", "secret123", "1002", null);
        // Takes coupon ticket 1 in the current session before the cart loads.
        call("/sproxy/coupon/v3/ticket/get", "ticketId=1");
        // Biscuits are set to 0, so the cart holds only 3 cola and 3 noodles.
        fill("[{\"productId\":\"10001\",\"num\":3},{\"productId\":\"10005\",\"num\":0},{\"productId\":\"10006\",\"num\":3}]");
        cart.loadShopCar();
        settle(1.5);
        cart.getView().findViewById(R.id.shopCarCommitBtn).performClick();
        settle(2);
        CommitOrderActivityOld order = Robolectric.buildActivity(CommitOrderActivityOld.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(0.5);
        View page = order.getWindow().getDecorView();
        // 3 x 38 + 3 x 48 = 258, less 15 off the drinks and the coupon's 10.
        assertEquals("应付金额：¥233.00", text(page, R.id.commit_order_preprice));
        assertEquals("已优惠 ¥15.00", text(page, R.id.commit_order_favorable));
        assertEquals("1张优惠券，共优惠¥10.00", text(page, R.id.commit_order_allcoupon_text));
        // Opens the coupon popup, which states how many coupons can be used.
        order.findViewById(R.id.commit_order_layout).performClick();
        assertTrue(text(topWindow(order), R.id.tv_coupon_desc).startsWith("共1张可用"));
        // Closing the popup lets the next popup become the top window.
        topWindow(order).findViewById(R.id.popup_close).performClick();
        settle(1);

        // The goods of the group, by shop.
        ViewGroup groups = order.findViewById(R.id.mRvBusiness);
        // Clicking the first shop group opens a popup listing its goods.
        groups.getChildAt(0).performClick();
        settle(1);
        RecyclerView goods = topWindow(order).findViewById(R.id.recycler_view);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 3000);
        assertEquals(4, goods.getAdapter().getItemCount());

        // The second delivery day.
        groups.getChildAt(0).findViewById(R.id.ll_time).performClick();
        View times = topWindow(order);
        RecyclerView days = times.findViewById(R.id.recycler_view);
        days.measure(0, 0);
        days.layout(0, 0, 1000, 3000);
        // Ticks the second day, then reads its label to check the sent time against it.
        days.getChildAt(1).findViewById(R.id.tv_time).performClick();
        String day = ((TextView) days.getChildAt(1).findViewById(R.id.tv_time)).getText().toString();
        // Confirming writes the chosen day into the group's delivery line.
        times.findViewById(R.id.tv_sure).performClick();
        assertEquals("预计" + day + "送达", text(groups.getChildAt(0), R.id.commit_order_sendTime));

        // A remark from the note page.
        order.findViewById(R.id.commit_order_goodnote).performClick();
        // The note page is started for a result.
        Intent note = shadowOf(order).getNextStartedActivity();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, note).setup().get();
        ((EditText) suggest.findViewById(R.id.suggest)).setText("Leave at the back door");
        suggest.findViewById(R.id.commit).performClick();
        // The note page's result is delivered to the order page by hand, since each activity was
        // built on its own.
        shadowOf(order).receiveResult(note, Activity.RESULT_OK, shadowOf(suggest).getResultIntent());
        // The order page shows the remark it received.
        assertEquals("Leave at the back door", text(page, R.id.commit_order_goodnote_text));

        // Paid online: the cashier opens with the order at the same total.
        order.findViewById(R.id.commit_order_btn).performClick();
        settle(2);
        Intent cashier = shadowOf(order).getNextStartedActivity();
        assertEquals(PayTypeActivityNew.class.getName(), cashier.getComponent().getClassName());
    }

    @Test
    public void theCartHistoryListsAGoodTakenOutAndPutsItBack() throws Exception {
        // Water 10003, four of them, put in the cart before the history opens.
        openCart("13800000001", "secret123", "1002", "[{\"productId\":\"10003\",\"num\":4}]");
        // A count of 0 takes the water out, which puts it in the cart history.
        fill("[{\"productId\":\"10003\",\"num\":0}]");
        ShopCarHistoryActivity history = Robolectric.buildActivity(ShopCarHistoryActivity.class).setup().get();
        settle(1.5);
        ListView list = history.findViewById(R.id.simple_listview);
        // Builds the first row straight from the adapter.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Clearspring Water 550ml x24", text(row, R.id.trace_name));

        // Back into the cart at its least buy of 2; the emptied history offers to close.
        row.findViewById(R.id.trace_add).performClick();
        settle(1.5);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // Reads the server cart's counts in this session and finds the water's line.
        Object water = JSON.parseObject(call("/sproxy/clientapi/shop-car/v1/syncShopCarNums", "")).getJSONArray("shopCarList").stream()
                .filter(line -> "10003".equals(((JSONObject) line).getString("productId"))).findFirst().orElse(null);
        // It comes back at its least buy of 2, not the 4 it had.
        assertEquals(2, ((JSONObject) water).getIntValue("num"));
        // Cancelling the dialog offered by the emptied history closes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_cancel).performClick();
        settle(0.2);
        assertTrue(history.isFinishing());
        // Takes the water out of the server cart again.
        fill("[{\"productId\":\"10003\",\"num\":0}]");
    }
}
