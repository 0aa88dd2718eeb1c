/*
 * Robolectric tests of MainActivity's home and category tabs against the StandInServer, plus view
 * and network helpers that HomeFragmentTest also calls. Before each test the seeded shop owner
 * signs in through LoginActivity. After each test that owner's cart is emptied, because the server
 * outlives every single test. Answers arrive in real time while the main looper runs only when
 * idled, so settle alternates the two. Most waits are bounded polls of settle(0.1). Views are
 * found by their shown text with texts, cellOf and withText rather than by position.
 */
package com.vallania.ordersystem.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.kz.android.util.KSPreference;
import com.vallania.core.JsonParser;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.agreement.DialogQueue;
import com.vallania.ordersystem.activity.BrandListActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SplashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The home and category tabs of MainActivity against the backend stand-in, as a shop owner who
 * has signed in with a password uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class MainTabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** Runs the main looper for the given seconds while the stand-in answers. */
    public static void settle(double seconds) throws InterruptedException {
        // Each round idles the looper for 100 ms of its clock and sleeps 100 ms of real time. So
        // settle(3) is 30 rounds, and settle(0.1) is one round, the step the polling loops use.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The sleep gives work running off the main looper real time to finish and post back
            // before the next idle.
            Thread.sleep(100);
        }
    }

    @Before
    public void signIn() throws Exception {
        // Each test starts with the seeded owner signed in, on top of whatever session an earlier
        // test left.
        signInWithPassword();
    }

    /** Signs the seeded shop owner in on the password login screen. */
    public static void signInWithPassword() throws Exception {
        // setup() takes the activity through create, start and resume, so the form's views exist
        // before they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserNameInput)).setText("13800000001");
        ((EditText) login.findViewById(R.id.loginUserPwdInput)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        login.findViewById(R.id.loginCommit).performClick();
        // Polls at most 100 times, about ten seconds, for the sign-in to be stored, and then fails
        // if it never was.
        for (int i = 0; i < 100 && !LoginHelper.isLoggedIn(login); i++) {
            settle(0.1);
        }
        assertTrue(LoginHelper.isLoggedIn(login));
    }

    /** Leaves the shared stand-in's cart as the other tests of the run expect it: empty. */
    @After
    public void emptyCart() throws Exception {
        // A fresh LoginActivity serves as the activity the ApiClient calls are made with.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each of these product ids is set to a quantity of 0 in turn.
        for (String productId : new String[]{"10001", "10002", "10003", "10005"}) {
            // A one-element array lets the anonymous callback flag completion, since it can only
            // capture effectively final locals.
            final boolean[] done = {false};
            ApiClient.getInstance().updateCart(activity, productId, "0", 0, "0", "", new AuthFailureResponse() {
                @Override
                public void onSucceed(int what, String content, int status) {
                    done[0] = true;
                }
            });
            // Each product waits at most about five seconds. One that never succeeds is passed
            // over without failing the test, and the next is sent.
            for (int i = 0; i < 50 && !done[0]; i++) {
                settle(0.1);
            }
        }
    }

    /** The shown texts under a view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree, so
        // nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, so blank labels never enter the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, depth first, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static View cellOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly.
     * Visibility is not checked, and null is returned when nothing matches.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the stand-in through the app's ApiClient and waits for the answer's content. */
    static String call(java.util.function.Consumer<AuthFailureResponse> request) throws Exception {
        final String[] content = {null};
        request.accept(new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String response, int status) {
                // Only the response's content part is kept, as a JSON string that the callers
                // parse.
                content[0] = JsonParser.parse(response, "content").json;
            }
        });
        // Waits at most 50 rounds, about five seconds, and returns null if no answer came by then.
        for (int i = 0; i < 50 && content[0] == null; i++) {
            settle(0.1);
        }
        return content[0];
    }

    @Test
    public void homeShowsAnUnpaidOrderCouponsAndTheAdvertInTurn() throws Exception {
        // an order of two goods placed to be paid online and left unpaid: the dialog shows each good's count
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Two of 10006 and one of 10001 go into the cart. The prepared order's total is then
        // passed to commitOrder, whose answer gives the order number the cashier must receive.
        ApiClient api = ApiClient.getInstance();
        call(r -> api.updateCart(activity, "10006", "0", 2, "0", "", r));
        call(r -> api.updateCart(activity, "10001", "0", 1, "0", "", r));
        String total = JSON.parseObject(call(r -> api.prepareOrder(activity, "", "", "", "0", r))).getString("totalFinalPrice");
        String orderNo = JSON.parseObject(call(r -> api.commitOrder(activity, "home-unpaid", total, "", "2", "", "", "", r))).getString("orderNumber");

        // the home screens of earlier tests in this JVM answer the sign-in's refresh: their dialogs go
        DialogQueue.clear();
        // The main screen is built only after the order exists, so the unpaid-order dialog can
        // find it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3);
        // the first-use guide's two steps, then the update check (no newer version), then the server's dialogs
        main.getWindow().getDecorView().findViewById(R.id.tv_next).performClick();
        // The second guide step is on the decor view too, since the guide sits over the page.
        main.getWindow().getDecorView().findViewById(R.id.tv_know).performClick();
        settle(2);
        Dialog unpaid = ShadowDialog.getLatestDialog();
        // The counts 2 and 1 show as X2case and X1case, and the summary shows the prepared total.
        assertTrue(texts(unpaid.getWindow().getDecorView()).containsAll(List.of("X2case", "X1case", "¥" + total + " 共2件")));
        unpaid.findViewById(R.id.tv_pay).performClick();
        Intent cashier = shadowOf(main).getNextStartedActivity();
        assertEquals(PayTypeActivityNew.class.getName(), cashier.getComponent().getClassName());
        // The pay button hands the unpaid order's number to the cashier page.
        assertEquals(orderNo, cashier.getStringExtra("orderNo"));

        settle(0.5);
        // After the unpaid dialog comes the coupon dialog, with its shop's threshold text.
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertTrue(coupons.isShowing() && texts(coupons.getWindow().getDecorView()).contains("Orders of 100.00 or more from this shop"));
        coupons.findViewById(R.id.dialog_close).performClick();
        // Closing the coupons brings up the advert dialog, which is tapped next.
        settle(0.5);
        // the advert opens its category
        ShadowDialog.getLatestDialog().findViewById(R.id.home_dialog_content).performClick();
        // The advert's target category, 21, travels in the started intent's cateId extra.
        assertEquals("21", shadowOf(main).getNextStartedActivity().getStringExtra("cateId"));
    }

    @Test
    public void theMaskedMarketShowsTheHomeInGrey() throws Exception {
        // A second account, the masked market's owner, signs in over the one from signIn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserNameInput)).setText("13900000002");
        ((EditText) login.findViewById(R.id.loginUserPwdInput)).setText("hello456");
        login.findViewById(R.id.loginCommit).performClick();
        // A fixed three seconds of settling is given here rather than a poll for the sign-in.
        settle(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3);
        assertEquals("Corner Shop", ((TextView) main.findViewById(R.id.homeTitleAddress)).getText().toString());
        // mLayerPaint is the private paint of the view's layer. A ColorMatrixColorFilter on it
        // means the whole home root is drawn through a colour matrix.
        Paint layer = ReflectionHelpers.getField(main.findViewById(R.id.home_root), "mLayerPaint");
        assertTrue(layer.getColorFilter() instanceof ColorMatrixColorFilter);
        // The mask flag is stored as 1 under home_config_mask in HPT_Config.
        assertEquals(1, (int) KSPreference.getValue(main, "HPT_Config", "home_config_mask", 0));
    }

    @Test
    public void homeShowsItsModulesAndAddsToCart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(3);
        // The home tab's fragment view, taken from MainActivity's fragments array, is the root the
        // shown texts are collected from.
        View home = main.fragments[MainActivity.TAB_HOME].getView();
        List<String> shown = texts(home);
        assertEquals("Lakeside Grocery", ((TextView) main.findViewById(R.id.homeTitleAddress)).getText().toString());
        assertEquals("Search drinks, snacks, oil", ((TextView) main.findViewById(R.id.homeSearchText)).getText().toString());
        // navigation icons, the two-slot module, the offer area, the package module, the brand module
        for (String text : new String[]{"Drinks", "Snacks", "Pantry", "New arrivals", "Crunchy Salted Crisps 70g x20",
                "Golden Field Peanut Oil 5L", "Brands", "Noodle House Beef Noodles x24"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        RecyclerView grid = main.findViewById(R.id.homeRecommendList);
        // Water is bought from 2 in steps of 2; a cola is one case.
        cellOf(grid, "Clearspring Water 550ml x24").findViewById(R.id.searchGoodAddBtn).performClick();
        settle(1.5);
        cellOf(grid, "Clearspring Water 550ml x24").findViewById(R.id.searchGoodAddBtn).performClick();
        settle(1.5);
        cellOf(grid, "Bubbly Cola 330ml x24").findViewById(R.id.searchGoodAddBtn).performClick();
        settle(1.5);
        assertEquals("4", ((TextView) cellOf(grid, "Clearspring Water 550ml x24").findViewById(R.id.searchGoodNum)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.main_cart_badge)).getText().toString());
        // the splash advert for the next start has come down
        assertNotNull(SplashUtils.getSplashBitmap());
        assertEquals("11", SplashUtils.getSplashActionTarget());

        // A navigation icon opens the category tab on its category.
        ((ViewGroup) main.findViewById(R.id.homeNavigateFirst)).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("cateId"));
        // newIntent hands the icon's intent to the running MainActivity instead of building a
        // second one.
        controller.newIntent(next);
        settle(2);
        // The screen has switched to the category tab and lists category 2's goods, which leave
        // out the cola.
        assertEquals(MainActivity.TAB_CATEGORY, main.currentTab);
        List<String> listed = texts(main.findViewById(R.id.cateGoodList));
        assertTrue(listed.toString(), listed.contains("Crunchy Butter Biscuits 100g x30") && !listed.contains("Bubbly Cola 330ml x24"));
    }

    @Test
    public void categoryTabPicksSortsFiltersByBrandAndAdds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the category tab loads its menu and opens the first category.
        main.findViewById(R.id.main_tab_category).performClick();
        settle(3);
        RecyclerView list = main.findViewById(R.id.cateGoodList);
        ListView menu = main.findViewById(R.id.cateClassList);
        // The first category is open with its second level.
        assertTrue(texts(menu).containsAll(List.of("Drinks", "Soft drinks", "Water", "Snacks", "Pantry")));
        List<String> drinks = texts(list);
        // In the default order the cola comes before the water.
        assertTrue(drinks.toString(), drinks.indexOf("Bubbly Cola 330ml x24") < drinks.indexOf("Clearspring Water 550ml x24"));

        // price, low to high
        main.findViewById(R.id.cateSortPriceLl).performClick();
        settle(1.5);
        drinks = texts(list);
        // Sorted by price, low to high, the water comes first, then the lemon drink, then the
        // cola.
        assertTrue(drinks.toString(), drinks.indexOf("Clearspring Water 550ml x24") < drinks.indexOf("Bubbly Lemon 500ml x12")
                && drinks.indexOf("Bubbly Lemon 500ml x12") < drinks.indexOf("Bubbly Cola 330ml x24"));

        // a second-level category
        withText(menu, "Soft drinks").performClick();
        settle(1.5);
        List<String> soft = texts(list);
        assertTrue(soft.toString(), soft.contains("Bubbly Lemon 500ml x12") && !soft.contains("Clearspring Water 550ml x24"));

        // the brand filter goes to the brand list and takes the brand picked there
        main.findViewById(R.id.cateSortBrandCl).performClick();
        Intent brands = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandListActivity.class.getName(), brands.getComponent().getClassName());
        assertEquals("11", brands.getStringExtra("cateId"));
        // receiveResult feeds brand 1 back with RESULT_OK, as if it had been picked on the brand
        // list.
        shadowOf(main).receiveResult(brands, Activity.RESULT_OK, new Intent().putExtra("brandId", "1").putExtra("brandName", "Bubbly"));
        settle(1.5);
        // The picked brand's name replaces the filter's label.
        assertEquals("Bubbly", ((TextView) main.findViewById(R.id.cateSortBrand)).getText().toString());

        cellOf(list, "Bubbly Lemon 500ml x12").findViewById(R.id.productItemAddBtn).performClick();
        settle(1.5);
        assertEquals("1", ((TextView) cellOf(list, "Bubbly Lemon 500ml x12").findViewById(R.id.productItemNum)).getText().toString());
    }

    @Test
    public void openCategoryShowsTheGivenCategory() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // goCategoryList starts MainActivity from another activity. The intent it started is taken
        // from that activity's shadow and used to build the main screen.
        MainActivity.goCategoryList(from, "32", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle(3);
        assertEquals(MainActivity.TAB_CATEGORY, main.currentTab);
        List<String> listed = texts(main.findViewById(R.id.cateGoodList));
        assertTrue(listed.toString(), listed.contains("Golden Field Peanut Oil 5L") && !listed.contains("Bubbly Cola 330ml x24"));
    }

    @Test
    public void anEmptyCategoryListsNothingAndAQuantityPastStockIsCapped() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.goCategoryList(from, "31", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        settle(3);
        RecyclerView list = controller.get().findViewById(R.id.cateGoodList);
        // Category 31 lists the noodles; after its Spices level is picked, neither the noodles nor
        // the oil is listed.
        assertTrue(texts(list).toString(), texts(list).contains("Noodle House Beef Noodles x24"));
        withText(controller.get().findViewById(R.id.cateClassList), "Spices").performClick();
        settle(1.5);
        assertTrue(texts(list).toString(), !texts(list).contains("Noodle House Beef Noodles x24") && !texts(list).contains("Golden Field Peanut Oil 5L"));

        // Three boxes of biscuits are left: a fourth is refused.
        MainActivity.goCategoryList(from, "22", null);
        // The same controller gets category 22, so list still points at this activity's goods
        // list.
        controller.newIntent(shadowOf(from).getNextStartedActivity());
        settle(2);
        for (int i = 0; i < 4; i++) {
            // Each of the four taps settles 1.2 seconds so the server answers before the next one.
            cellOf(list, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.productItemAddBtn).performClick();
            settle(1.2);
        }
        assertEquals("3", ((TextView) cellOf(list, "Crunchy Butter Biscuits 100g x30").findViewById(R.id.productItemNum)).getText().toString());
        // The count stays at 3, the stock left, and the latest toast names the limit of 3.
        assertEquals("最多只能购买3件", ShadowToast.getTextOfLatestToast());
    }
}
