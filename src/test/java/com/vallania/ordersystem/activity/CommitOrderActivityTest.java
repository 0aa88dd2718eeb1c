/*
 * Checks CommitOrderActivity against the server that StandInSession starts. Each test begins from
 * a fresh login, a cart of five products in seven pieces, and both coupons taken. Side posts
 * through StandInSession.post act as another device in the same session: they fill the cart and,
 * in the refusal test, empty it while the page is open. open() waits for the page's count line
 * before any assertion, and confirm() presses submit and then the dialog's OK button.
 */
package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The newer order confirmation against the backend stand-in, signed in as the seeded shop owner
 * with five goods of two shops in the cart and both shops' coupons (10 off 100, 5 off 80) taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderActivityTest {
    /**
     * The signed-in activity whose stored cookie the side posts send; it is replaced before every
     * test.
     */
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // This class posts to the server itself, so the JDK's TLS is used for the whole class.
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void fillTheCart() throws Exception {
        // signedInHost clears the previous test's cookie and logs in again, so each test has its
        // own session.
        host = StandInSession.signedInHost();
        // The quantities 2+1+2+1+1 give the 5 products and 7 pieces the page later counts.
        String cart = StandInSession.post(host, "sproxy/clientapi/shop-car/v2/updateShopCar", "json=" + URLEncoder.encode("[{\"productId\":\"10001\",\"num\":2},"
                + "{\"productId\":\"10002\",\"num\":1},{\"productId\":\"10003\",\"num\":2},{\"productId\":\"10006\",\"num\":1},"
                + "{\"productId\":\"10007\",\"num\":1}]", "UTF-8"));
        // A status other than 0 fails the setup before any page opens.
        assertEquals(0, JSON.parseObject(cart).getIntValue("status"));
        // The coupon answers are not checked here; the page assertions show whether both coupons
        // were taken.
        StandInSession.post(host, "sproxy/coupon/v3/ticket/get", "ticketId=1");
        StandInSession.post(host, "sproxy/coupon/v3/ticket/get", "ticketId=2");
    }

    private static String text(CommitOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CommitOrderActivity open() throws Exception {
        CommitOrderActivity page = Robolectric.buildActivity(CommitOrderActivity.class).setup().get();
        // The page fills in asynchronously, and the count text stays empty until the answer
        // arrives.
        StandInSession.waitFor(() -> !text(page, R.id.commit_order_totalnum).isEmpty());
        return page;
    }

    private static void confirm(CommitOrderActivity page) {
        page.findViewById(R.id.commit_order_btn).performClick();
        // Submitting first shows a dialog, and pressing its OK button continues the submission.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_ok).performClick();
    }

    /**
     * A depth-first walk collects the boxes in layout order, so index 0 is the first coupon row
     * drawn.
     */
    private static List<CheckBox> boxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void showsTheGoodsAndTakesTheDearestFullReductionCoupon() throws Exception {
        CommitOrderActivity page = open();
        assertEquals("共5种7件商品", text(page, R.id.commit_order_totalnum));
        LinearLayout goods = page.findViewById(R.id.commit_order_container);
        // Only four of the five goods rows show until see-all is pressed; pressing it again
        // collapses the list back to four.
        assertEquals(4, goods.getChildCount());
        page.findViewById(R.id.commit_order_seeall).performClick();
        assertEquals(5, goods.getChildCount());
        assertEquals("收起", text(page, R.id.commit_order_seeall_text));
        page.findViewById(R.id.commit_order_seeall).performClick();
        assertEquals(4, goods.getChildCount());
        // 291.00 of goods; of the two coupons only the dearest is taken at first.
        assertEquals("-¥10.00", text(page, R.id.commit_order_wechat_price));
        // With no cash reduction the cash row stays hidden, so the amount due is 291.00 - 10.00 =
        // 281.00.
        assertEquals(View.GONE, page.findViewById(R.id.commit_order_cash_layout).getVisibility());
        assertEquals("应付金额：¥281.00", text(page, R.id.commit_order_preprice));
    }

    @Test
    public void theCouponsChosenGoWithTheOrderAndTheCashierTakesIt() throws Exception {
        CommitOrderActivity page = open();
        page.findViewById(R.id.commit_order_wechat_layout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        List<CheckBox> coupons = boxes(chooser.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(coupons.get(0).isChecked());
        // Ticking the second box adds the 5 coupon: 10 + 5 = 15 off, so 291.00 - 15 = 276.0 is
        // due.
        coupons.get(1).performClick();
        chooser.dismiss();
        assertEquals("-¥15.00", text(page, R.id.commit_order_wechat_price));
        assertEquals("应付金额：¥276.0", text(page, R.id.commit_order_preprice));

        confirm(page);
        // Submission is asynchronous, and the cashier intent appears only after the server accepts
        // the order.
        StandInSession.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(PayTypeActivityNew.class.getName(), cashier.getComponent().getClassName());
        // Looks up the order number from the cashier intent on the server, to prove that the
        // 276.00 reached the order itself and not just the page.
        String order = StandInSession.post(host, "sproxy/clientapi/pay-service/v1/getPayInfo", "orderNo=" + cashier.getStringExtra("orderNo"));
        assertEquals("276.00", JSON.parseObject(order).getJSONObject("content").getString("onlinePrice"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderRefusedOnSubmitStaysWithTheReason() throws Exception {
        CommitOrderActivity page = open();
        // Another device empties the cart meanwhile.
        StandInSession.post(host, "sproxy/clientapi/shop-car/v2/updateShopCar", "json=" + URLEncoder.encode("[{\"productId\":\"10001\",\"num\":0},"
                + "{\"productId\":\"10002\",\"num\":0},{\"productId\":\"10003\",\"num\":0},{\"productId\":\"10006\",\"num\":0},"
                + "{\"productId\":\"10007\",\"num\":0}]", "UTF-8"));
        // Reset so that the wait below only sees the toast from this submit.
        ShadowToast.reset();
        confirm(page);
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Choose the goods to order", ShadowToast.getTextOfLatestToast());
        // No activity was started and the page is still open, so the user stays on the page with
        // the reason shown.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
