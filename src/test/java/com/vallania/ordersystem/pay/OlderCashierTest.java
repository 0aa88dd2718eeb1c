/*
 * Drives the older cashier screens under Robolectric against the server that StandInSession
 * reserves once for the class, with a newly signed-in MainActivity as host before each test.
 * Orders are committed through StandInSession.order, and some are paid at once by a form post.
 * Screens are then built from intents, tapped, and held with StandInSession.waitFor until the
 * server's answer shows on them. The helpers follow each hand-off: next takes the started intent
 * off the shadow, checks its target class and builds that screen, and passwordDialog finds the
 * password prompt among Robolectric's shown dialogs.
 */
package com.vallania.ordersystem.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.HuihuaOrderActivity;
import com.vallania.ordersystem.activity.HuihuaPayFinishActivity;
import com.vallania.ordersystem.activity.HuihuaRepaymentResultActivity;
import com.vallania.ordersystem.activity.LogisticalDetailActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PayTypeActivity;
import com.vallania.ordersystem.activity.PaymentActivity;
import com.vallania.ordersystem.bean.CommitOrderCoupon;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.bean.UserHuihuaBean;
import com.vallania.ordersystem.dialog.PasswordDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older cashier against the backend stand-in, signed in as the seeded shop owner (balance 500,
 * credit 2000 of which 150 used): repaying Huihua bills from the repayment list, paying an order on
 * Huihua credit, and what the cashier refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCashierTest {
    /**
     * The signed-in activity that post and order go through; login replaces it before every test.
     */
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before the first test, so every test of the class talks to whatever this call
        // reserves.
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        host = StandInSession.signedInHost();
    }

    private String post(String path, String form) throws Exception {
        // Every path is posted under the sproxy/clientapi/ prefix, and the raw response body comes
        // back for callers to search or parse as JSON.
        return StandInSession.post(host, "sproxy/clientapi/" + path, form);
    }

    /** Orders one of product 10001 (38.00) to be paid online, as the cart and order confirmation would. */
    private String order() throws Exception {
        return StandInSession.order(host, "[{\"productId\":\"10001\",\"num\":1}]", "2");
    }

    /** The cashier's pay info of an order just committed, with the Huihua account, as the order confirmation hands it on. */
    private static PayInfoBean orderPayInfo(String orderNo) {
        // The figures are set by hand to a 38.00 order, 10.00 of balance and 1850.00 of the
        // 2000.00 Huihua credit left, which matches the seeded 150.00 used (2000.00 − 150.00 =
        // 1850.00).
        PayInfoBean info = new PayInfoBean();
        info.orderId = orderNo;
        info.balance = 10;
        info.showPrice = 38;
        info.couponPrice = "0";
        // Copied into an ArrayList, which, unlike the fixed-size Arrays.asList view, can be added
        // to or cut down.
        info.paytype = new ArrayList<>(Arrays.asList("2", "6", "4"));
        info.lastActivity = PayTypeActivity.LAST_ACTIVITY_HUIHUA;
        info.amount = "38.00";
        info.amount_money = "0";
        info.huihua = new UserHuihuaBean();
        info.huihua.remainingAmount = "1850.00";
        info.huihua.amount = "2000.00";
        // The 0.19 here is the service money that the Huihua finish page is expected to show.
        info.huihua.rateAmount = "0.19";
        info.huihua.tWeekPaymentMny = "0";
        info.huihua.date = "2026-12-16 10:00:00";
        info.huihua.userType = "1";
        return info;
    }

    private static String text(Activity a, int id) {
        // The cast also covers Buttons and EditTexts, since both extend TextView; any other view
        // type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the next start, or null when there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start, resume and visible, so it is on screen
        // when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PasswordDialog passwordDialog() {
        // Only a PasswordDialog that is still showing counts. The result is null when none is up,
        // and the tests rely on that to prove no password was asked for.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PasswordDialog && dialog.isShowing()) {
                return (PasswordDialog) dialog;
            }
        }
        return null;
    }

    private static void confirmPassword() {
        // Expects a password dialog to be up and taps its confirm button without entering anything
        // into it.
        passwordDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void repaymentListPaysTheBillsWithTheBalanceInTheOlderCashier() throws Exception {
        String orderNo = order();
        // Pays the order with pay type 6 straight through the API. This leaves a bill of 38.19 on
        // the repayment list, 0.19 above the 38.00 order.
        post("pay-service/v2/payOrder", "orderNo=" + orderNo + "&payTypes=6&password=135790");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ListView list = payment.findViewById(R.id.simple_listview);
        // The list fills asynchronously. Waiting for exactly one row means this order's bill is
        // the only one due.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("38.19", text(payment, R.id.now_price));
        assertEquals(payment.getString(R.string.t380, "38.19"), text(payment, R.id.payment_total_price_text));

        payment.findViewById(R.id.pay).performClick();
        // The pay tap waits on a server answer before it opens the cashier, so the intent is only
        // peeked until it appears and is then taken.
        StandInSession.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // Kept so the same repayment can be opened in a second cashier further down.
        Intent repayment = shadowOf(payment).getNextStartedActivity();
        PayTypeActivity cashier = Robolectric.buildActivity(PayTypeActivity.class, repayment).setup().get();
        assertEquals(cashier.getString(R.string.t380, "38.19"), text(cashier, R.id.pay_type_good_title_price));
        ViewGroup rows = cashier.findViewById(R.id.pay_type_container);
        // Row 0 is the balance row, recognised by its key string.
        assertEquals(cashier.getString(R.string.pay_method_balance), ((PayMethod) rows.getChildAt(0)).getKey());
        // The balance covers the repayment: nothing is left to pay by another method.
        rows.getChildAt(0).performClick();
        // With the balance chosen, the button shows t452 instead of an amount still to pay.
        assertEquals(cashier.getString(R.string.t452), ((Button) cashier.findViewById(R.id.pay_type_button)).getText().toString());
        cashier.findViewById(R.id.pay_type_button).performClick();
        confirmPassword();
        StandInSession.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        HuihuaRepaymentResultActivity result = next(cashier, HuihuaRepaymentResultActivity.class);
        StandInSession.waitFor(() -> text(result, R.id.huihua_pay_result_stauts).equals(result.getString(R.string.t666)));
        assertEquals(result.getString(R.string.t667, "38.19"), text(result, R.id.huihua_pay_result_price));
        // 500.00 of balance less the 38.19 repaid leaves 461.81.
        assertTrue(post("user-service/v1/queryAmount", "").contains("461.81"));

        // Paid once, the repayment is refused: the cashier says so and shows the order's logistics.
        PayTypeActivity again = Robolectric.buildActivity(PayTypeActivity.class, repayment).setup().get();
        ((ViewGroup) again.findViewById(R.id.pay_type_container)).getChildAt(0).performClick();
        // The reused intent replays a repayment that the server has already settled.
        again.findViewById(R.id.pay_type_button).performClick();
        confirmPassword();
        StandInSession.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("This repayment has been paid", ShadowToast.getTextOfLatestToast());
        assertEquals(LogisticalDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderIsPaidOnHuihuaCreditOnceTheAgreementIsAccepted() throws Exception {
        String orderNo = order();
        // The cashier beneath, which hands the order on when Huihua is chosen (and the finish screen closes).
        Robolectric.buildActivity(PayTypeActivity.class,
                new Intent().putExtra(PayTypeActivity.EXTRA_PAY_INFO, orderPayInfo(orderNo))).setup();
        // The confirmation screen reads the "payInfo" extra, not EXTRA_PAY_INFO.
        HuihuaOrderActivity confirm = Robolectric.buildActivity(HuihuaOrderActivity.class,
                new Intent().putExtra("payInfo", orderPayInfo(orderNo))).setup().get();
        assertEquals(confirm.getString(R.string.t646, orderNo), text(confirm, R.id.huihua_order_id));
        // Without the agreement nothing is paid.
        confirm.findViewById(R.id.huihua_order_pay).performClick();
        assertNull(passwordDialog());
        confirm.findViewById(R.id.huihua_agent_check).performClick();
        // Ticking the agreement switches the pay button's text to t640.
        assertEquals(confirm.getString(R.string.t640), text(confirm, R.id.huihua_order_pay));
        confirm.findViewById(R.id.huihua_order_pay).performClick();
        confirmPassword();
        StandInSession.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        HuihuaPayFinishActivity finish = next(confirm, HuihuaPayFinishActivity.class);
        // showPrice holds the number 38, which is shown as 38.0 rather than 38.00.
        assertEquals(finish.getString(R.string.t652, "38.0"), text(finish, R.id.huihua_order_price));
        assertEquals(finish.getString(R.string.t653, "0.19"), text(finish, R.id.huihua_service_money));
        assertTrue(JSON.parseObject(post("order-service/v1/checkOrderStatus", "orderId=" + orderNo)).getIntValue("status") == 0);

        finish.findViewById(R.id.huihua_order_detail).performClick();
        // The detail button hands the order number on under "orderId".
        assertEquals(orderNo, shadowOf(finish).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void cashierWantsAPayMethodAndWeChatForAChannel() throws Exception {
        PayTypeActivity cashier = Robolectric.buildActivity(PayTypeActivity.class,
                new Intent().putExtra(PayTypeActivity.EXTRA_PAY_INFO, orderPayInfo(order()))).setup().get();
        // With no row chosen yet, the button only toasts t449.
        cashier.findViewById(R.id.pay_type_button).performClick();
        assertEquals(cashier.getString(R.string.t449), ShadowToast.getTextOfLatestToast());

        // Every chosen row counts for every pay method here, WeChat's among them for what the balance
        // (10.00) leaves, and there is no WeChat.
        ((ViewGroup) cashier.findViewById(R.id.pay_type_container)).getChildAt(1).performClick();
        cashier.findViewById(R.id.pay_type_button).performClick();
        // Refused: the t383 toast, no password prompt, and the cashier stays open.
        assertEquals(cashier.getString(R.string.t383), ShadowToast.getTextOfLatestToast());
        assertNull(passwordDialog());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void couponsOfTwoShopsBothComeOffTheAmountDue() throws Exception {
        PayInfoBean info = orderPayInfo(order());
        // Replaces the coupon list with two shops, one coupon each.
        info.amount_company = new ArrayList<>();
        for (String[] shop : new String[][]{{"31", "Fresh Farm", "5.00"}, {"32", "Drinks Depot", "3.00"}}) {
            CommitOrderCoupon coupon = new CommitOrderCoupon();
            coupon.companyid = shop[0];
            coupon.company_name = shop[1];
            coupon.price = shop[2];
            info.amount_company.add(coupon);
        }
        PayTypeActivity cashier = Robolectric.buildActivity(PayTypeActivity.class,
                new Intent().putExtra(PayTypeActivity.EXTRA_PAY_INFO, info)).setup().get();
        ViewGroup rows = cashier.findViewById(R.id.pay_type_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only CouponPayMethod rows are tapped; the rest keep their state.
            if (rows.getChildAt(i) instanceof CouponPayMethod) {
                rows.getChildAt(i).performClick();
            }
        }
        // 38.00 less both shops' coupons, and the balance (10.00) that every chosen row counts for.
        assertEquals(cashier.getString(R.string.t453, "20.00"), ((Button) cashier.findViewById(R.id.pay_type_button)).getText().toString());
    }
}
