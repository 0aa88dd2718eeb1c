/*
 * Tests the older payment history, trade history and credit pay confirmation screens against the
 * server that StandInSession reserves once, without Conscrypt. Every test starts from a freshly
 * signed-in MainActivity host. Setup the screens would not do themselves, such as placing orders,
 * paying on credit and repaying, goes straight to the client API through post and order, using
 * that host. Each test then builds a screen, waits for its list or fields to fill, and compares
 * row texts, field texts, toasts, and the order status codes the server reports. Two tests clear
 * the cookies first to see how a screen behaves once the session has ended.
 */
package com.vallania.ordersystem.older;

import static com.vallania.core.view.pullview.AbPullToRefreshViewTest.drag;
import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.CreditConfirmPayActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PayResultActivity;
import com.vallania.ordersystem.activity.PaymentHistoryActivity;
import com.vallania.ordersystem.activity.TradeHistoryActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.CookieHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older credit and wallet histories and the credit pay confirmation against the stand-in,
 * signed in as the seeded shop owner (balance 500, credit 2000 of which 150 used, three earlier
 * orders paid on credit and repaid).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    /**
     * Replaced before every test by login; post and order send their requests through it, so both
     * rely on login having run.
     */
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        host = StandInSession.signedInHost();
    }

    /**
     * Posts a form body to a path under sproxy/clientapi and returns the raw response text, which
     * callers parse with fastjson when they need a field.
     */
    private String post(String path, String form) throws Exception {
        return StandInSession.post(host, "sproxy/clientapi/" + path, form);
    }

    /** Commits an order of the goods to be paid online, as the cart and order confirmation would. */
    private String order(String goods) throws Exception {
        // Returns the new order number, which later calls pass back as orderId or orderNo.
        return StandInSession.order(host, goods, "2");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Renders one row afresh and gives its texts as a list string such as [Balance, 2026-11-20
     * 08:00:00, 60.30], the form the assertions compare against.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list)).toString();
    }

    @Test
    public void paymentHistoryListsRepaidBillsNewestFirstAndAPullDownShowsANewRepayment() throws Exception {
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.simple_listview);
        // The seeded owner has three repaid bills, so the list waits for exactly three; rows 0 and
        // 1 fix the newest-first order by date.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[Balance, 2026-11-20 08:00:00, 60.30]", row(list, 0));
        assertEquals("[Balance, 2026-11-10 08:00:00, 72.36]", row(list, 1));

        // A bill of 38.00 on credit, repaid from the balance (with its fee, 38.19).
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        // The new order is paid with paytype 128. createPayment then makes a repayment for it,
        // whose id is read from content.orderId, and payRepayment settles that repayment with
        // paytype 2.
        post("pay-service/v1/payOrder", "orderId=" + orderNo + "&paytype=128");
        String repayment = JSON.parseObject(post("credit-service/v1/createPayment", "orderIds=" + orderNo))
                .getJSONObject("content").getString("orderId");
        post("credit-service/v1/payRepayment", "orderId=" + repayment + "&paytype=2");
        AbPullToRefreshView pull = history.findViewById(R.id.refresh_view);
        // Pulling down from 100 to 400 refreshes the list; the new repayment appears as a fourth
        // row, at the top, with its amount including the fee.
        drag(pull, 100, 400);
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(row(list, 0), row(list, 0).startsWith("[Balance, ") && row(list, 0).endsWith(", 38.19]"));
        // The next page has nothing more.
        drag(pull, 700, 400);
        // The upward pull loads the next page. When that page is empty the footer returns to its
        // idle pull-up text and the count stays at four.
        StandInSession.waitFor(() -> "上拉加载更多".equals(((TextView) pull.getFooterView()).getText().toString()));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void paymentHistoryKeepsItsRowsWhenTheSessionHasEnded() throws Exception {
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.simple_listview);
        StandInSession.waitFor(() -> list.getAdapter().getCount() >= 3);
        int rows = list.getAdapter().getCount();
        // Clearing the cookies ends the session before the pull, so the refresh that follows
        // cannot load as the signed-in owner.
        CookieHelper.clearCookies();
        AbPullToRefreshView pull = history.findViewById(R.id.refresh_view);
        drag(pull, 100, 400);
        // The pull view's first child is its header. It shows the refreshing text during the
        // request and its idle text once the request is over, and the rows loaded before must
        // still all be there.
        TextView header = (TextView) pull.getChildAt(0);
        assertEquals("正在刷新...", header.getText().toString());
        StandInSession.waitFor(() -> header.getText().toString().equals("下拉刷新"));
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void tradeHistoryListsEveryPaymentNewestFirst() throws Exception {
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        // The new order is paid through v2 payOrder with the password and payTypes 1, and must
        // show first as a balance entry of -38.00.
        post("pay-service/v2/payOrder", "orderNo=" + orderNo + "&password=135790&payTypes=1");
        TradeHistoryActivity trades = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
        ListView list = trades.findViewById(R.id.trade_history_list);
        // The failure test shows the adapter already counting one position with nothing loaded, so
        // more than one here means rows have arrived.
        StandInSession.waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(row(list, 0), row(list, 0).startsWith("[balance, ") && row(list, 0).endsWith(", -38.00]"));
        List<String> rows = new ArrayList<>();
        // The scan leaves out the adapter's last position and looks for the seeded credit
        // repayment of 60.00 among the rest.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(row(list, i));
        }
        assertTrue(rows.toString(), rows.contains("[credit repaid, 2026-11-15 11:05:00, -60.00]"));
    }

    @Test
    public void tradeHistoryShowsWhyItCouldNotLoad() throws Exception {
        CookieHelper.clearCookies();
        // Earlier toasts are reset so the toast awaited next can only come from this screen's
        // failed load. The list still counts the single position it has with no data.
        ShadowToast.reset();
        TradeHistoryActivity trades = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器暂时无法提供服务", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) trades.findViewById(R.id.trade_history_list)).getAdapter().getCount());
    }

    @Test
    public void creditConfirmPaysTheOrderOnCreditOnceTheAgreementIsTicked() throws Exception {
        // Twenty units make a 760.00 bill. With isUseBalance 0 all of it goes on credit: the
        // screen shows 1850.00, the 2000 credit less the 150 used, along with 760.0 on the credit
        // line and a fee of 3.80, which is 0.5% of 760. The balance row stays hidden.
        String orderNo = order("[{\"productId\":\"10001\",\"num\":20}]");
        Intent intent = new Intent(host, CreditConfirmPayActivity.class).putExtra("isUseBalance", 0)
                .putExtra("fmsOrderType", "1").putExtra("orderNo", orderNo);
        CreditConfirmPayActivity confirm = Robolectric.buildActivity(CreditConfirmPayActivity.class, intent).setup().get();
        StandInSession.waitFor(() -> text(confirm, R.id.creditServiceFee).length() > 0);
        assertEquals(orderNo, text(confirm, R.id.creditOrderId));
        assertEquals(Arrays.asList("760.00", "1850.00", "白条支付", "760.0", "3.80"), Arrays.asList(text(confirm, R.id.creditPayPrice),
                text(confirm, R.id.creditTotalAmount), text(confirm, R.id.creditPayTypName), text(confirm, R.id.creditPayTypPrice),
                text(confirm, R.id.creditServiceFee)));
        assertFalse(confirm.findViewById(R.id.creditTotalBalance).isShown());

        // The agreement opens as a page.
        TextView agreement = confirm.findViewById(R.id.creditCheckBoxText);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent page = shadowOf(confirm).getNextStartedActivity();
        assertEquals(HmWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.DOCS_2_URL, page.getStringExtra("url"));
        // Not ticked, paying does nothing.
        confirm.findViewById(R.id.creditPayBtn).performClick();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // With the box unticked, pay starts nothing and the server still reports the order's
        // status as 3012.
        assertEquals(3012, JSON.parseObject(post("order-service/v1/checkOrderStatus", "orderId=" + orderNo)).getIntValue("status"));

        // A click on the agreement text itself, not on the box, is what ticks the checkbox.
        agreement.performClick();
        assertTrue(((CheckBox) confirm.findViewById(R.id.creditCheckBox)).isChecked());
        confirm.findViewById(R.id.creditPayBtn).performClick();
        // Once ticked, pay finishes the screen and starts PayResultActivity with the order number,
        // and the server then reports status 0 for the order.
        StandInSession.waitFor(confirm::isFinishing);
        Intent result = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(orderNo, result.getStringExtra("orderNo"));
        assertEquals(0, JSON.parseObject(post("order-service/v1/checkOrderStatus", "orderId=" + orderNo)).getIntValue("status"));
    }

    @Test
    public void creditConfirmRefusesAnUnknownOrder() throws Exception {
        // The server does not know this order number, so its error message shows as a toast, the
        // price field stays empty and the screen stays open.
        Intent intent = new Intent(host, CreditConfirmPayActivity.class).putExtra("fmsOrderType", "1").putExtra("orderNo", "SO000");
        CreditConfirmPayActivity confirm = Robolectric.buildActivity(CreditConfirmPayActivity.class, intent).setup().get();
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(confirm, R.id.creditPayPrice));
        assertFalse(confirm.isFinishing());
    }
}
