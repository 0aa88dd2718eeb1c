/*
 * Drives the composite package screen under Robolectric against the server session that
 * StandInSession reserves once for the class, signing in through MainTabsTest before each test.
 * open builds the activity from an Intent carrying the package id and a title. The package data
 * arrives after setup, so each test first waits on the screen's text before asserting. One test
 * checks the listed goods, the refusal before a choice, five additions and the rejected sixth; the
 * other checks an unknown id.
 */
package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.fragment.MainTabsTest;
import com.vallania.ordersystem.helper.ShopCartHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The composite package screen, started with a package's id: its first good on top, the others to
 * choose, and each tap on "add to cart" prices the choice and adds one package up to its limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class CompositeGoodDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserve();
    }

    @Before
    public void signIn() throws Exception {
        new MainTabsTest().signIn();
    }

    private static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView under root: another view type throws
        // ClassCastException, and an id missing from the tree gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CompositeGoodDetailActivity open(String id) {
        Intent intent = new Intent().putExtra(CompositeGoodDetailActivity.EXTRA_ID, id).putExtra(CompositeGoodDetailActivity.EXTRA_TITLE, "Cold drinks");
        // setup() runs the activity through create, start and resume, so the screen has sent its
        // request by the time this returns.
        return Robolectric.buildActivity(CompositeGoodDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePackagesGoodsAndAddsItToTheCartUpToItsLimit() throws Exception {
        CompositeGoodDetailActivity activity = open("20001");
        View screen = activity.getWindow().getDecorView();
        // Waits for the name because the package loads asynchronously; without this wait the
        // assertions below would read empty text.
        StandInSession.waitFor(() -> "Bubbly Cola 330ml x24".equals(text(screen, R.id.composite_name)));
        assertEquals("x2", text(screen, R.id.composite_num));
        assertEquals("¥38.00", text(screen, R.id.composite_price));
        ViewGroup others = activity.findViewById(R.id.composite_good_container);
        assertEquals(1, others.getChildCount());
        assertEquals("Bubbly Lemon 500ml x12", text(others.getChildAt(0), R.id.composite_name));
        View add = activity.findViewById(R.id.include_order_caryes);

        add.performClick();
        // Pressing add before another good is picked only shows the t429 message and adds nothing
        // to the cart.
        assertEquals(activity.getString(R.string.t429), ShadowToast.getTextOfLatestToast());

        others.getChildAt(0).performClick();
        int before = ShopCartHelper.getShopCarNum();
        // Each pass clicks once and waits for the count to rise by exactly one: with before = 3
        // the waits are for 4, 5, 6, 7 and 8. count is a fresh local on each pass, which lets the
        // lambda capture it.
        for (int i = 1; i <= 5; i++) {
            int count = before + i;
            add.performClick();
            StandInSession.waitFor(() -> ShopCartHelper.getShopCarNum() == count);
        }
        assertEquals("99.00", activity.goodPriceBean.price);
        // The badge is the second child of the cart image's parent, and it shows the cart total.
        View badge = ((ViewGroup) activity.findViewById(R.id.include_order_carimg).getParent()).getChildAt(1);
        assertEquals(String.valueOf(before + 5), ((TextView) badge).getText().toString());

        // A sixth add passes the limit: the t28 toast formatted with 5 appears, and the count
        // stays at before + 5.
        add.performClick();
        StandInSession.waitFor(() -> activity.getString(R.string.t28, 5).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 5, ShopCartHelper.getShopCarNum());
    }

    @Test
    public void anUnknownPackageShowsTheServersAnswer() throws Exception {
        CompositeGoodDetailActivity activity = open("29999");
        StandInSession.waitFor(() -> "No such package".equals(ShadowToast.getTextOfLatestToast()));
        // The container gets no children when the server answers with an error.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.composite_good_container)).getChildCount());
    }
}
