/*
 * Checks the older cart fragment on the main screen against the server StandInSession reserves.
 * Before each test, openCart signs in through SignIn, waits, switches the token to market 1002,
 * delivers the hmer and market_change events, posts five goods to the server cart, then puts a new
 * ShopCarFragment into main_content and waits for five list rows. Tests reach rows by fixed
 * adapter positions and use StandInSession.waitFor to poll until a change from the server shows.
 * The test methods run in name order.
 */
package com.vallania.ordersystem.fragment;

import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.CommitOrderActivityOld;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.person.SignIn;
import com.vallania.ordersystem.popup.GiftDialog;
import com.vallania.ordersystem.popup.ReceiveCouponDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older cart tab (ShopCarFragment with its ShopCarController and ShopCarNewAdapter) on the main
 * screen, against the backend stand-in: the shop owner in market 1002, whose two shops run a full
 * reduction (cola and lemon soda) and a gift ladder (noodles and oil), and have coupons. The cart
 * lists per shop a coupon row, the promotion's row with its goods and the goods of no promotion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the gift refused before the one chosen, which stays chosen
public class ShopCarFragmentTest {
    /**
     * Positions among the five rows of the adapter; position 3 is not checked.
     */
    private static final int SHOP1_COUPONS = 0;
    private static final int REDUCTION = 1;
    private static final int BISCUITS = 2;
    private static final int GIFTS = 4;

    private MainActivity main;
    /**
     * Replaces whatever tab fragment MainActivity showed, in main_content.
     */
    private ShopCarFragment cart;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserveWithoutConscrypt();
    }

    /** Signs in, switches to market 1002 as the address page would, fills the cart and shows the tab. */
    @Before
    public void openCart() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sign-in below starts without cookies left from an earlier test.
        CookieHelper.clearCookies();
        SignIn.asFlutterLoginPage(main, StandInSession.USER, StandInSession.PASSWORD);
        // The requests the sign-in starts are answered before the token is switched.
        long settled = System.currentTimeMillis() + 3000;
        StandInSession.waitFor(() -> System.currentTimeMillis() > settled);
        Map<Object, Object> hmer = new HashMap<>();
        // The switched token comes back under content.hmer and is handed to the app as the login
        // page would.
        hmer.put("hmer", JSON.parseObject(StandInSession.post(main, "sso/v1/switchToken", "marketId=1002")).getJSONObject("content").getString("hmer"));
        FlutterBoost.instance().deliverEvent("native_loginHmer", hmer);
        Map<Object, Object> market = new HashMap<>();
        market.put("content", JSON.parseObject(StandInSession.post(main, "sproxy/clientapi/market/v1/info", "")).getJSONObject("content"));
        // The new market's info is sent as a market_change event.
        FlutterBoost.instance().deliverEvent("market_change", market);
        // Cola 38, lemon soda 30, three biscuits at 75, two noodles at 48 and oil 89.
        StandInSession.post(main, "sproxy/clientapi/shop-car/v2/updateShopCar", "json=" + URLEncoder.encode("[{\"productId\":\"10001\",\"num\":1},"
                + "{\"productId\":\"10002\",\"num\":1},{\"productId\":\"10005\",\"num\":3},{\"productId\":\"10006\",\"num\":2},"
                + "{\"productId\":\"10007\",\"num\":1}]", "UTF-8"));
        cart = new ShopCarFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, cart).commitNow();
        list = cart.getView().findViewById(R.id.shop_car_list);
        // Waits until the cart load has filled the five rows.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 5);
    }

    /** The dialog of the type shown last. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Keeps the last shown dialog of the type that is still showing; returns null when there
        // is none, which waitFor polls on.
        T last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            last = type.isInstance(d) && d.isShowing() ? type.cast(d) : last;
        }
        return last;
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row each call, so reading a row again
        // shows the latest data.
        return list.getAdapter().getView(position, null, list);
    }

    /** The good of a promotion row, by its place in the row. */
    private View good(View row, int index) {
        // A promotion row holds its goods in one container, in list order.
        return ((ViewGroup) row.findViewById(R.id.shop_active_content_container)).getChildAt(index);
    }

    @Test
    public void listsGoodsByPromotionWithTotals() {
        assertEquals(List.of("East Wholesale", "领券"), texts(row(SHOP1_COUPONS)));
        List<String> reduction = texts(row(REDUCTION));
        // 38 + 30 spent of every 100.
        assertEquals(List.of("Spend 32.00 more for 15.00 off", "Full reduction"), reduction.subList(0, 2));
        assertTrue(reduction.toString(), reduction.contains("Bubbly Cola 330ml x24") && reduction.contains("Bubbly Lemon 500ml x12"));
        assertTrue(texts(row(BISCUITS)).contains("Crunchy Butter Biscuits 100g x30"));
        // 96 + 89 spent: the first gift level is reached.
        assertEquals(List.of("Spend 15.00 more for gift level 2", "查看赠品"), texts(row(GIFTS)).subList(0, 2));
        // 38 + 30 + 225 + 96 + 89.
        assertEquals("合计：¥478.00", ((TextView) cart.getView().findViewById(R.id.shop_car_total)).getText().toString());
    }

    @Test
    public void plusRaisesTheQuantityAndReachesTheReduction() throws Exception {
        // The first good of the reduction row is the cola.
        good(row(REDUCTION), 0).findViewById(R.id.inclde_goods_add).performClick();
        // 2 x 38 + 30 = 106, one step reached.
        StandInSession.waitFor(() -> texts(row(REDUCTION)).get(0).equals("Spent 106.00, 15.00 off"));
        assertEquals("2", ((TextView) good(row(REDUCTION), 0).findViewById(R.id.inclde_goods_size)).getText().toString());
        // 478 + 38 - 15 = 501.
        assertEquals("合计：¥501.00", ((TextView) cart.getView().findViewById(R.id.shop_car_total)).getText().toString());
    }

    /** Opens the gift row's gifts: level 1 (one water, reached) and level 2 (two, not reached). */
    private ViewGroup gifts() throws Exception {
        row(GIFTS).findViewById(R.id.shop_car_active_right_layout).performClick();
        StandInSession.waitFor(() -> shown(GiftDialog.class) != null);
        ViewGroup rows = shown(GiftDialog.class).findViewById(R.id.gift_dialog_list);
        assertEquals(List.of("Clearspring Water 550ml x24 550ml x24 x0", "Level 1 reached", "选择"), texts(rows.getChildAt(0)));
        // Level 2 is not reached, so its choose button is disabled.
        assertFalse(rows.getChildAt(1).findViewById(R.id.gift_item_choose).isEnabled());
        return rows;
    }

    @Test
    public void aGiftOfAReachedLevelIsChosen() throws Exception {
        ViewGroup rows = gifts();
        rows.getChildAt(0).findViewById(R.id.gift_item_choose).performClick();
        // The chosen gift's count changes to x1.
        StandInSession.waitFor(() -> texts(rows.getChildAt(0)).get(0).endsWith(" x1"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Once chosen, the gift cannot be chosen again.
        assertFalse(rows.getChildAt(0).findViewById(R.id.gift_item_choose).isEnabled());
    }

    @Test
    public void aGiftOfALevelNoLongerReachedIsRefused() throws Exception {
        ViewGroup rows = gifts();
        // The oil leaves the cart on another device of the user: 96 spent.
        StandInSession.post(main, "sproxy/clientapi/shop-car/v2/updateShopCar", "json=" + URLEncoder.encode("[{\"productId\":\"10007\",\"num\":0}]", "UTF-8"));
        rows.getChildAt(0).findViewById(R.id.gift_item_choose).performClick();
        StandInSession.waitFor(() -> "Spend 100.00 for these gifts".equals(ShadowToast.getTextOfLatestToast()));
        // The refused gift keeps its count of x0.
        assertTrue(texts(rows.getChildAt(0)).get(0).endsWith(" x0"));
    }

    @Test
    public void aShopsCouponsAreReceivedOnce() throws Exception {
        row(SHOP1_COUPONS).findViewById(R.id.shop_car_active_title).performClick();
        StandInSession.waitFor(() -> shown(ReceiveCouponDialog.class) != null);
        ReceiveCouponDialog first = shown(ReceiveCouponDialog.class);
        assertEquals(List.of("¥10.00", "East Wholesale 10 off 100", "Orders of 100.00 or more", "Received"),
                texts(first.findViewById(R.id.receive_coupon_list)));
        // Dismissing the first dialog makes shown skip it, so the wait below finds the second one.
        first.dismiss();
        row(SHOP1_COUPONS).findViewById(R.id.shop_car_active_title).performClick();
        StandInSession.waitFor(() -> shown(ReceiveCouponDialog.class) != null);
        assertTrue(texts(shown(ReceiveCouponDialog.class).findViewById(R.id.receive_coupon_list)).contains("Already received"));
    }

    @Test
    public void checkoutOpensTheOrderPage() throws Exception {
        cart.getView().findViewById(R.id.shop_car_commit).performClick();
        // A one-slot array lets the lambda keep the intent it read.
        Intent[] next = {null};
        // getNextStartedActivity takes each started intent off the queue, so the polling passes
        // over any others until the order page's arrives.
        StandInSession.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(CommitOrderActivityOld.class.getName()));
        // The order page receives the cart's order as the orderBean extra.
        assertTrue(next[0].getExtras().containsKey("orderBean"));
    }
}
