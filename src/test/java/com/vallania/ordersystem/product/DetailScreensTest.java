/*
 * Drives the native product pages, the shop page, the subject page and the older package page with
 * Robolectric, each built from an intent carrying the extras it reads. Every test polls
 * StandInSession.waitFor until the backend's answer is on screen, checks some shown texts, then
 * taps an add control and waits for a stepper, badge or cart count to change. The order of set-up
 * matters. The server is reserved once for the class, and each test first signs in through
 * MainTabsTest. After each test the touched cart lines are set to zero on the backend, and only
 * then are the local count store and the ShopCartHelper count reset. Tests that expect a stepper
 * of "1" or a badge of "12" therefore start from an empty cart.
 */
package com.vallania.ordersystem.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.SubjectActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.activity.TaoCanDetailActivity;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.fragment.MainTabsTest;
import com.vallania.ordersystem.product.activity.GoodDetailActivity;
import com.vallania.ordersystem.product.activity.GoodDiscountDetailActivity;
import com.vallania.ordersystem.product.activity.PackageDetailActivity;
import com.vallania.ordersystem.product.activity.SeckillDetailActivity;
import com.vallania.ordersystem.tripartite.activity.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The native product pages, the shop page and a subject page, each started from an intent with the extras it
 * reads and filled from the backend stand-in; on each the signed-in shop owner adds to the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class DetailScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any per-test sign-in, since the sign-in and every page below load from
        // the backend.
        StandInSession.reserve();
    }

    /** The shop owner signs in on the login screen. */
    @Before
    public void signIn() throws Exception {
        // The fresh MainTabsTest instance only carries its signIn steps; nothing else of it is
        // used here.
        new MainTabsTest().signIn();
    }

    /** Empties the cart lines the tests fill, here and in the local count store, as the cart page would. */
    @After
    public void emptyCart() throws Exception {
        // Built only to have an Activity to hand to updateCart; it plays no part in signing in.
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The product ids the tests here add by id. Setting each line to 0 empties it, one call at
        // a time, because setCart blocks until the backend has answered.
        for (String productId : new String[]{"10001", "10002", "10003", "10006", "10007", "20001"}) {
            setCart(host, productId, 0);
        }
        // The local stores are cleared after the backend lines, so the cleared counts match what
        // the backend now holds for these ids.
        IntegerStore.clear();
        ShopCartHelper.setShopCarNum(0);
    }

    /** Sets the product's cart line to num pieces on the stand-in, as the cart page would. */
    private static void setCart(Activity host, String productId, int num) throws Exception {
        // A one-element array, because the anonymous callback must change a flag that the polling
        // lambda reads, and captured locals must be effectively final.
        final boolean[] done = {false};
        // num replaces the line's count rather than adding to it. Only onSucceed is overridden, so
        // only a success sets the flag.
        ApiClient.getInstance().updateCart(host, productId, "0", num, "0", "", new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String content, int status) {
                done[0] = true;
            }
        });
        // Blocks until the callback has run, so the caller's next step sees the backend already
        // changed.
        StandInSession.waitFor(() -> done[0]);
    }

    /**
     * Every native product page here gets productId, bargin and promotionId. promotionId is always
     * "0", while bargin is "0" for goods, "40" for discount, "30" for seckill and "99" for the
     * package page.
     */
    private static <T extends Activity> T open(Class<T> screen, String productId, String bargin) {
        Intent intent = new Intent().putExtra("productId", productId).putExtra("bargin", bargin).putExtra("promotionId", "0");
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A missing id or a view that is not a TextView throws here, so the test fails loudly instead
     * of skipping the check.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so views anywhere in the window are found, not only those
        // in the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown row of the shop's list with the product's name, or null. */
    private static View row(RecyclerView list, String name) {
        // Only children that are attached now are searched, so a product scrolled out of view
        // gives null. The tall screen set in @Config leaves room for more rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(R.id.productItemName);
            // The label null check skips rows built from layouts that have no product name view.
            if (label != null && name.equals(((TextView) label).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps "add to cart" in the page's cart bar and waits for its stepper to show one. */
    private static void addToCart(View bar) throws Exception {
        bar.findViewById(R.id.shopCarBtn).performClick();
        // Two conditions must both hold: the stepper reads "1", and the add button is no longer
        // visible, meaning the bar swapped the button for the stepper. This relies on the
        // product's cart line being empty beforehand.
        StandInSession.waitFor(() -> "1".equals(text(bar, R.id.shopCarOperatorNum)) && bar.findViewById(R.id.shopCarBtn).getVisibility() != View.VISIBLE);
    }

    @Test
    public void goodDetailShowsTheProductAndAddsItToTheCartAndLeavesOnAnUnknownId() throws Exception {
        // Product 10002 with bargin "0" is the plain goods page.
        GoodDetailActivity activity = open(GoodDetailActivity.class, "10002", "0");
        // contains rather than equals, so extra text in the name view does not fail the wait.
        StandInSession.waitFor(() -> text(activity, R.id.goodDetailName).contains("Bubbly Lemon 500ml x12"));
        assertEquals("East Wholesale", text(activity, R.id.tvShopName));
        addToCart(activity.findViewById(R.id.detailShopCar));

        // Only productId is given here. With the unknown id 99999 the page finishes itself and
        // shows a toast, which is checked once isFinishing turns true.
        Activity unknown = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("productId", "99999")).setup().get();
        StandInSession.waitFor(unknown::isFinishing);
        assertEquals("No such product", ShadowToast.getTextOfLatestToast());
    }

    /** Add then "+" on the goods page: the minimum, then the minimum and one step (10006: 1 by 1, 10003: 2 by 2). */
    @Test
    public void plusAfterAddingGoesOnFromTheCountTheServerGave() throws Exception {
        // Each row holds the productId, the count after the first add, and the count after one
        // "+". For 10003 the minimum and step are both 2, so add gives "2" and "+" gives "4".
        for (String[] good : new String[][]{{"10006", "1", "2"}, {"10003", "2", "4"}}) {
            GoodDetailActivity activity = open(GoodDetailActivity.class, good[0], "0");
            // Waits for any name at all, since the names are not checked in this test.
            StandInSession.waitFor(() -> text(activity, R.id.goodDetailName).length() > 0);
            View bar = activity.findViewById(R.id.detailShopCar);
            // Read after the page has loaded and before tapping. For the second product it already
            // includes the 2 pieces of 10006.
            int before = ShopCartHelper.getShopCarNum();
            bar.findViewById(R.id.shopCarBtn).performClick();
            StandInSession.waitFor(() -> good[1].equals(text(bar, R.id.shopCarOperatorNum)));
            bar.findViewById(R.id.shopCarAddBtn).performClick();
            // Advances the main looper's clock by one second and runs whatever was posted within
            // it, so an update the "+" tap delays still happens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The total grows by the line's whole quantity, because the line started empty. For
            // example, 10003 gives 2 + 4 = 6 when 10006 left 2.
            StandInSession.waitFor(() -> good[2].equals(text(bar, R.id.shopCarOperatorNum))
                    && ShopCartHelper.getShopCarNum() == before + Integer.parseInt(good[2]));
        }
    }

    /** Each page with the cart bar, its cart holding 12 pieces: the page shows its goods and the bar's badge "12". */
    @Test
    public void detailPagesShowTheBadgeOfACartOfTenPiecesAndMore() throws Exception {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Puts 12 pieces of 10006 on the backend. syncShopCarNum then pulls that count into
        // ShopCartHelper, and the wait makes sure the pages below are built only after the count
        // is 12.
        setCart(host, "10006", 12);
        ShopCartHelper.syncShopCarNum(host);
        StandInSession.waitFor(() -> ShopCartHelper.getShopCarNum() == 12);
        // Each row holds the screen class, productId, bargin, the name view to wait for, and the
        // cart bar to read. The package page uses its own name and bar ids.
        Object[][] pages = {{GoodDetailActivity.class, "10002", "0", R.id.goodDetailName, R.id.detailShopCar},
                {GoodDiscountDetailActivity.class, "10007", "40", R.id.goodDetailName, R.id.detailShopCar},
                {SeckillDetailActivity.class, "10007", "30", R.id.goodDetailName, R.id.detailShopCar},
                {PackageDetailActivity.class, "20001", "99", R.id.packageDetailName, R.id.packageDetailShopCar}};
        for (Object[] page : pages) {
            Activity activity = open((Class<? extends Activity>) page[0], (String) page[1], (String) page[2]);
            StandInSession.waitFor(() -> text(activity, (int) page[3]).length() > 0);
            // The badge is looked up inside that page's cart bar, and a two-digit count is
            // expected as the plain text "12".
            assertEquals("12", text(activity.findViewById((int) page[4]), R.id.shopCarNum));
        }
    }

    @Test
    public void discountDetailShowsTheOfferAndAddsToTheCart() throws Exception {
        // Product 10007 with bargin "40" opens the discount offer.
        GoodDiscountDetailActivity activity = open(GoodDiscountDetailActivity.class, "10007", "40");
        StandInSession.waitFor(() -> text(activity, R.id.goodDetailName).contains("Golden Field Peanut Oil 5L"));
        assertEquals("89.00", text(activity, R.id.goodDetailPrice));
        // The offer price has no currency sign, while the origin price carries "¥". Both keep two
        // decimals.
        assertEquals("¥99.00", text(activity, R.id.goodDetailOriginPrice));
        addToCart(activity.findViewById(R.id.detailShopCar));
    }

    @Test
    public void seckillDetailShowsTheSaleAndAddsToTheCart() throws Exception {
        // Product 10001 with bargin "30" opens the seckill page.
        SeckillDetailActivity activity = open(SeckillDetailActivity.class, "10001", "30");
        StandInSession.waitFor(() -> text(activity, R.id.goodDetailName).contains("Bubbly Cola 330ml x24"));
        addToCart(activity.findViewById(R.id.detailShopCar));
    }

    @Test
    public void packageDetailListsItsGoodsAndAddsTheSetToTheCart() throws Exception {
        PackageDetailActivity activity = open(PackageDetailActivity.class, "20001", "99");
        StandInSession.waitFor(() -> text(activity, R.id.packageDetailName).contains("Weekend Party Set"));
        ViewGroup goods = activity.findViewById(R.id.packageDetailProducts);
        // packageDetailProducts holds one child per good in the set, two here. The first is the
        // cola, with its quantity in the set shown as "x2".
        assertEquals(2, goods.getChildCount());
        assertEquals("Bubbly Cola 330ml x24", text(goods.getChildAt(0), R.id.listGoodName));
        assertEquals("x2", text(goods.getChildAt(0), R.id.listGoodChildProductNum));
        // A two-digit, zero-padded value.
        assertEquals("02", text(activity, R.id.packageDetailDay));
        addToCart(activity.findViewById(R.id.packageDetailShopCar));
    }

    @Test
    public void shopPageListsTheShopsGoodsAndAddsOneToTheCart() throws Exception {
        // ownerId is put as an int extra, unlike the string ids the product pages take.
        Intent intent = new Intent().putExtra("ownerId", 2);
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both rows so that the adapter has bound the shop's goods before the shop name
        // is checked.
        StandInSession.waitFor(() -> row(list, "Noodle House Beef Noodles x24") != null && row(list, "Golden Field Peanut Oil 5L") != null);
        assertEquals("Harvest Foods", text(activity, R.id.tvShopName));
        View noodles = row(list, "Noodle House Beef Noodles x24");
        noodles.findViewById(R.id.productItemAddBtn).performClick();
        // The row is looked up again on each poll, because after the update the shown row may be a
        // different view from the one tapped.
        StandInSession.waitFor(() -> "1".equals(text(row(list, "Noodle House Beef Noodles x24"), R.id.productItemNum)));

        // ownerId 9 is unknown to the backend. The activity is not kept; only its toast is
        // checked.
        Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("ownerId", 9)).setup();
        StandInSession.waitFor(() -> "No such shop".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and waits for the cart's count to go up by one, on the badge where one is given. */
    private static void addsOne(View button, Activity activity, int badge) throws Exception {
        // Read before the tap. Passing 0 as badge skips the badge check and compares the global
        // count only.
        int before = ShopCartHelper.getShopCarNum();
        button.performClick();
        // The badge must read the new total as text. For example, a count of 1 before the tap
        // needs "2".
        StandInSession.waitFor(() -> ShopCartHelper.getShopCarNum() == before + 1
                && (badge == 0 || String.valueOf(before + 1).equals(text(activity, badge))));
    }

    @Test
    public void subjectListsItsGoodsUnderItsAdvertAndAddsAGoodAndAPackage() throws Exception {
        // The subject id is passed as a String extra.
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("id", "5")).setup().get();
        GridView grid = activity.findViewById(R.id.subject_good_list);
        // Four entries. The first shows an image (checked below), and positions 1 and 3 hold the
        // lemon and the set.
        StandInSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("Cold drinks", text(activity, R.id.title_center_text));
        assertTrue(((ViewGroup) grid.getChildAt(0)).getChildAt(0) instanceof ImageView);
        // getView with a null convertView builds a fresh row straight from the adapter, with the
        // click listeners the adapter sets. It does not depend on which rows the grid has laid
        // out.
        View lemon = grid.getAdapter().getView(1, null, grid);
        assertEquals("Bubbly Lemon 500ml x12", text(lemon, R.id.subject_item_name));
        addsOne(lemon.findViewById(R.id.subject_item_recommend_buy), activity, R.id.float_shopcar_num);
        View set = grid.getAdapter().getView(3, null, grid);
        assertEquals("Weekend Party Set", text(set, R.id.subject_item_name));
        // The set adds one to the count just as the good did, so the badge moves from the lemon's
        // total to that plus one.
        addsOne(set.findViewById(R.id.subject_item_recommend_buy), activity, R.id.float_shopcar_num);

        // Subject id "9" is unknown and only yields the toast checked next.
        Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("id", "9")).setup();
        StandInSession.waitFor(() -> "No such subject".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void olderPackagePageListsTheSetsGoodsAndAddsTheSet() throws Exception {
        // Only productId is given to this page.
        TaoCanDetailActivity activity = Robolectric.buildActivity(TaoCanDetailActivity.class, new Intent().putExtra("productId", "20001")).setup().get();
        StandInSession.waitFor(() -> "Weekend Party Set".equals(text(activity, R.id.taocan_name)));
        // The expected text is built from the app's own t925 format string with "7.00", so the
        // check does not depend on the resource's wording.
        assertEquals(activity.getString(R.string.t925, "7.00"), text(activity, R.id.shop_discount_price));
        ViewGroup goods = activity.findViewById(R.id.taocan_item_container);
        assertEquals(2, goods.getChildCount());
        assertEquals("x2", text(goods.getChildAt(0), R.id.listGoodChildProductNum));
        // The page has no badge id here, so 0 is passed and only the global count is checked.
        addsOne(activity.findViewById(R.id.include_order_caryes), activity, 0);
    }
}
