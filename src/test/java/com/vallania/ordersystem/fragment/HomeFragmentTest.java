/*
 * Robolectric tests of HomeFragment, added over MainActivity and filled from the StandInServer,
 * for a shop owner, for a guest and for a market the server does not know. Each test builds the
 * host and waits for the module container to fill, or for a toast. It then checks what is shown
 * and which page each tap opens. Native pages are read as intents off the activity's shadow, and
 * Flutter pages from FlutterBoost's list of opened pages. Sign-in comes from MainTabsTest's
 * password login, and the guest case comes from clearing the cookies.
 */
package com.vallania.ordersystem.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.BuyHistoryActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.OrderListActivity;
import com.vallania.ordersystem.activity.SeckillActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.dialog.CouponDialog;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The older home page, hosted in the main screen as its home tab, against the backend stand-in:
 * its modules, banner, coupons, shops and entries, for a shop owner and for a guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class HomeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** The main screen on its category tab, with the older home put over it. */
    private static MainActivity host() {
        // The page_index extra picks the tab the main screen starts on before the older home is
        // added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page_index", MainActivity.TAB_CATEGORY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up as soon as host
        // returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new HomeFragment()).commitNow();
        return main;
    }

    private static ViewGroup modules(MainActivity main) throws Exception {
        ViewGroup modules = main.findViewById(R.id.home_image_container);
        // Polls in 0.1 second steps, at most 100 times (about ten seconds), until the first module
        // is added. A container still empty after that is returned as it is, and the count
        // assertions then fail.
        for (int i = 0; i < 100 && modules.getChildCount() == 0; i++) {
            MainTabsTest.settle(0.1);
        }
        // The extra half second gives the parts checked after the modules time to come in: the
        // banner, the coupon dialog and the shop header.
        MainTabsTest.settle(0.5);
        return modules;
    }

    /** Taps the module row that shows the text. */
    private static void tap(View module, String text) {
        ((View) MainTabsTest.withText(module, text).getParent()).performClick();
    }

    private static Intent next(MainActivity main) {
        // Each call takes the oldest intent not yet taken from the shadow's queue, so calls must
        // follow the taps in the same order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aShopOwnerSeesTheModulesCouponsAndShopsAndTheirTapsOpenTheirPages() throws Exception {
        MainTabsTest.signInWithPassword();
        MainActivity main = host();
        ViewGroup modules = modules(main);
        assertEquals("Flash sale", ((TextView) modules.getChildAt(0).findViewById(R.id.home_module_name)).getText().toString());
        assertEquals(4, modules.getChildCount());
        assertEquals("Spring offers", ((TextView) main.findViewById(R.id.scrollview_title)).getText().toString());
        // Two coupons not claimed yet: the dialog counts them and the coupon entry lights up.
        CouponDialog coupons = (CouponDialog) ShadowDialog.getLatestDialog();
        // The dialog's first shown text must be t163 formatted with "2", the number of coupons not
        // yet claimed.
        assertEquals(main.getString(R.string.t163, "2"), MainTabsTest.texts(coupons.getWindow().getDecorView()).get(0));
        assertEquals(R.drawable.home_entry_coupon_center_active,
                shadowOf(((ImageView) main.findViewById(R.id.home_page_enter2_img)).getDrawable()).getCreatedFromResId());
        coupons.dismiss();
        // The owner has two shops: the header offers them, and another one moves the session there.
        assertEquals(View.VISIBLE, main.findViewById(R.id.multiple_address_title).getVisibility());
        main.findViewById(R.id.home_address_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView shops = popup.getContentView().findViewById(R.id.popup_address_list);
        assertEquals(2, shops.getAdapter().getCount());
        // Position 1 picks the second of the two shops. The loop waits up to about ten seconds for
        // the popup to close before the stored market is checked.
        shops.performItemClick(null, 1, 1);
        for (int i = 0; i < 100 && popup.isShowing(); i++) {
            MainTabsTest.settle(0.1);
        }
        // The session's market id is now the second shop's, 1002.
        assertEquals("1002", LoginHelper.getLoginString(main, LoginHelper.KEY_LOGIN_SP_MARKET_ID));

        // A module's goods open the product page; its content the content's page; the flash sale its list.
        View drinks = modules.getChildAt(1);
        tap(drinks, "Bubbly Cola 330ml x24");
        // Goods open a Flutter page, which does not appear as a started activity, so the last
        // entry of FlutterBoost's opened list is checked.
        assertEquals("hpt://product_detail_info", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
        tap(drinks, "All Drinks");
        // The module's link to all its goods opens a web page, checked through its url extra.
        assertEquals("category.html?cateId=1", next(main).getStringExtra("url"));
        tap(modules.getChildAt(0), "Today's flash sale");
        // The row in the first module, the flash sale, starts SeckillActivity.
        assertEquals(SeckillActivity.class.getName(), next(main).getComponent().getClassName());
        ((ViewGroup) main.findViewById(R.id.scrollview_img)).getChildAt(0).performClick();
        Intent banner = next(main);
        assertEquals(HmWebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("content.html?pageName=spring", banner.getStringExtra("url"));
        // The entries: buy history, orders, and a sign-in that is not open.
        main.findViewById(R.id.home_page_enter3).performClick();
        assertEquals(BuyHistoryActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.home_page_enter4).performClick();
        assertEquals(OrderListActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.home_page_enter5).performClick();
        // Entry five starts no page; it only shows the t677 toast.
        assertEquals(main.getString(R.string.t677), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsOfferedCouponsForSigningInAndTapsLeadToTheLogin() throws Exception {
        // Clearing the cookies loads the page as a guest, even though earlier tests signed in.
        CookieHelper.clearCookies();
        MainActivity main = host();
        ViewGroup modules = modules(main);
        assertEquals(4, modules.getChildCount());
        // The guest's dialog offers the same two coupons in return for signing in.
        assertEquals("Sign in to claim 2 coupons", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString());
        tap(modules.getChildAt(1), "Bubbly Cola 330ml x24");
        // For a guest, goods lead to the native LoginActivity rather than the product page.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.home_page_enter3).performClick();
        MainTabsTest.settle(1);
        // Entry three sends a guest to the Flutter login page, which needs a second of settling to
        // be opened.
        assertEquals("hpt://login", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());
    }

    @Test
    public void aMarketTheServerDoesNotKnowGetsItsMessageAndNoModules() throws Exception {
        MainTabsTest.signInWithPassword();
        // After a normal sign-in, the stored market id is overwritten with 999, which the server
        // does not know.
        LoginHelper.putLoginString(RuntimeEnvironment.getApplication(), LoginHelper.KEY_LOGIN_SP_MARKET_ID, "999");
        MainActivity main = host();
        // Polls for up to about ten seconds until the server's message is the latest toast.
        for (int i = 0; i < 100 && !"No such market".equals(ShadowToast.getTextOfLatestToast()); i++) {
            MainTabsTest.settle(0.1);
        }
        assertEquals("No such market", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.home_image_container)).getChildCount());
        // The loading view is hidden even though no module was loaded.
        assertEquals(View.GONE, main.findViewById(R.id.home_loading_layout).getVisibility());
    }
}
