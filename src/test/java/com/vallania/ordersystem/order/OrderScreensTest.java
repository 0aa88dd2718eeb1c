/*
 * Tests the order history screens under Robolectric: order detail, its goods, its logistics, the
 * review screen and the lists by status. Each screen is opened through open with a single string
 * extra, after @Before has signed in through StandInSession.login with a built
 * InvoiceStatusActivity. Every check waits with StandInSession.waitFor for the server's answer to
 * fill a view, then compares texts. The helper texts flattens a row into "text|" pieces of its
 * visible TextViews in view-tree order, so the checks match substrings or prefixes of that string.
 * Two tests create new orders through StandInSession.order before opening their screen.
 */
package com.vallania.ordersystem.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.EvaluationActivity;
import com.vallania.ordersystem.activity.InvoiceStatusActivity;
import com.vallania.ordersystem.activity.LogisticalDetailActivity;
import com.vallania.ordersystem.activity.OrderDetailActivity;
import com.vallania.ordersystem.activity.OrderGoodListActivity;
import com.vallania.ordersystem.activity.OrderStatusListActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.dialog.InfoDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order history screens, each started from an intent with the extras it reads, against the
 * stand-in's orders of the seeded shop owner (SO2026110201: two goods, received, not reviewed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OrderScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the returned server is not kept.
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        // The two-argument login signs in the seeded owner; the last test calls the three-argument
        // form to sign in a different number.
        StandInSession.login(Robolectric.buildActivity(InvoiceStatusActivity.class).setup().get());
    }

    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        // Only one string extra is set, so screens that read other extras get their defaults.
        return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
    }

    /**
     * Walks the view tree depth-first: a row with visible "A", hidden "B" and visible "C" gives
     * "A|C|". Only a TextView's own visibility is checked, so the children of a hidden group are
     * still read, and buttons count because they are TextViews.
     */
    private static String texts(View row) {
        StringBuilder out = new StringBuilder();
        if (row instanceof TextView && row.getVisibility() == View.VISIBLE) {
            out.append(((TextView) row).getText()).append('|');
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String row(ListView list, int position) {
        // Builds a fresh view for the position each time, with the list as parent, so it reflects
        // the adapter's current data.
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void detailShowsTheOrderWithItsGoods() throws Exception {
        OrderDetailActivity detail = open(OrderDetailActivity.class, "orderId", "SO2026110201");
        TextView orderNo = detail.findViewById(R.id.order_detail_orderid);
        // The order number is empty until the answer arrives, so a non-empty number marks the
        // load.
        StandInSession.waitFor(() -> orderNo.getText().length() > 0);

        assertEquals("SO2026110201", orderNo.getText().toString());
        assertEquals("Lakeside Grocery", ((TextView) detail.findViewById(R.id.order_detail_name)).getText().toString());
        LinearLayout goods = detail.findViewById(R.id.order_detail_goods);
        // One child view per good of the order.
        assertEquals(2, goods.getChildCount());
        assertTrue(texts(goods.getChildAt(1)).contains("Clearspring Water 550ml x24"));
        // The status and button labels expected for an order that has been received but not
        // reviewed.
        assertEquals("已收货", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
        assertEquals("去评价", ((TextView) detail.findViewById(R.id.order_detail_button)).getText().toString());
    }

    /** An order paid online is awaiting payment, one paid on delivery awaiting shipment: both may be cancelled. */
    @Test
    public void detailShowsTheStateOfANewOrderAndOffersToCancelIt() throws Exception {
        // Each pair holds the pay type passed to StandInSession.order and the status label the
        // detail screen must show for it.
        for (String[] order : new String[][]{{"2", "待付款"}, {"1", "待发货"}}) {
            // Orders one unit of product 10001, using the application as context.
            String orderNo = StandInSession.order(RuntimeEnvironment.getApplication(), "[{\"productId\":\"10001\",\"num\":1}]", order[0]);
            OrderDetailActivity detail = open(OrderDetailActivity.class, "orderId", orderNo);
            TextView status = detail.findViewById(R.id.order_detail_status);
            // The lambda can capture order because the loop variable is not reassigned within each
            // pass.
            StandInSession.waitFor(() -> order[1].equals(status.getText().toString()));
            assertEquals("取消订单", ((TextView) detail.findViewById(R.id.order_detail_button)).getText().toString());
        }
    }

    @Test
    public void anUnknownOrderIsRefused() throws Exception {
        open(OrderDetailActivity.class, "orderId", "SO000");
        // An unknown order id gets a refusal toast instead of a filled screen.
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodListShowsEveryGoodOfTheOrder() throws Exception {
        OrderGoodListActivity goods = open(OrderGoodListActivity.class, OrderGoodListActivity.ORDER_ID_KEY, "SO2026110201");
        ListView list = goods.findViewById(R.id.order_good_list);
        // Waits for exactly the order's two goods.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 2);

        // The trailing | makes the match stop where that TextView's text ends, so a longer name or
        // price would not pass.
        assertTrue(row(list, 0).contains("Bubbly Cola 330ml x24|"));
        assertTrue(row(list, 0).contains("¥76.00|"));
    }

    @Test
    public void logisticsShowsTheStepsAndWhetherTheVanIsSeen() throws Exception {
        LogisticalDetailActivity logistics = open(LogisticalDetailActivity.class, "orderId", "SO2026110201");
        ListView list = logistics.findViewById(R.id.order_status_list);
        // The adapter is set only when the answer arrives, so it is checked for null before its
        // count.
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Only rows 1 and 2 are checked by their first text.
        assertTrue(row(list, 1).startsWith("Order placed|"));
        assertTrue(row(list, 2).startsWith("Paid, being packed|"));
        // Clicking the map control on row 1 asks for the van's position; with none known, the row
        // then shows the no-position text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.logistics_map).performClick();
        StandInSession.waitFor(() -> row(list, 1).contains("暂无位置信息"));
    }

    @Test
    public void aReviewEarnsPointsOnlyOnce() throws Exception {
        // The same order is reviewed twice: the first pass earns points and the second is refused.
        for (int attempt = 0; attempt < 2; attempt++) {
            EvaluationActivity review = open(EvaluationActivity.class, "orderid", "SO2026111501");
            // Checks one answer in each of the four rating groups before sending.
            for (int group : new int[]{R.id.type1_paramer5, R.id.type2_paramer4, R.id.type3_paramer5, R.id.type4_paramer3}) {
                ((RadioButton) review.findViewById(group)).setChecked(true);
            }
            review.findViewById(R.id.activity_commit_evaluate).performClick();
            if (attempt == 0) {
                // The points dialog appears only after the server accepts, so the wait is for an
                // InfoDialog.
                StandInSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals("恭喜您获得60积分", ((TextView) dialog.findViewById(R.id.dialog_tip)).getText().toString());
                dialog.findViewById(R.id.dialog_bt).performClick();
                // Closing the dialog sets RESULT_OK on the review screen.
                assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
            } else {
                StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                // The second attempt on the same order is refused with a toast.
                assertEquals("This order has been reviewed", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void ordersAwaitingReviewOfferTheReview() throws Exception {
        OrderStatusListActivity orders = open(OrderStatusListActivity.class, OrderStatusListActivity.TITLE_KEY,
                OrderStatusListActivity.PENDING_REVIEW_TITLE);
        ListView list = orders.findViewById(R.id.orderlist_list);
        // Waits until at least one order awaiting review has loaded.
        StandInSession.waitFor(() -> list.getAdapter().getCount() > 0);

        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps the index of the last row of SO2026110201 marked Received; if none matches,
            // found stays −1 and getView fails.
            found = row(list, i).startsWith("订单号：SO2026110201|Received|") ? i : found;
        }
        View row = list.getAdapter().getView(found, null, list);
        assertEquals("去评价", ((TextView) row.findViewById(R.id.order_list_button)).getText().toString());
        row.findViewById(R.id.order_list_button).performClick();
        // The row's button starts the review screen with the order number under orderid.
        Intent review = shadowOf(orders).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("SO2026110201", review.getStringExtra("orderid"));
    }

    @Test
    public void ordersAwaitingPaymentShowWhenTheEmptyListComesBack() throws Exception {
        // A shop with no order awaiting payment.
        StandInSession.login(Robolectric.buildActivity(InvoiceStatusActivity.class).setup().get(), "13900000002", "hello456");
        ActivityController<OrderStatusListActivity> screen = Robolectric.buildActivity(OrderStatusListActivity.class,
                new Intent().putExtra(OrderStatusListActivity.TITLE_KEY, OrderStatusListActivity.PENDING_PAYMENT_TITLE)).setup();
        View pull = screen.get().findViewById(R.id.orderlist_pull_view);
        // With an empty answer the pull view is hidden, which is what this waits for.
        StandInSession.waitFor(() -> pull.getVisibility() == View.GONE);

        // Pay type 2 gives a new order awaiting payment.
        StandInSession.order(RuntimeEnvironment.getApplication(), "[{\"productId\":\"10002\",\"num\":1}]", "2");
        // Pausing and resuming the same screen makes it ask for its list again, so the new order
        // appears.
        screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.orderlist_list);
        StandInSession.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, pull.getVisibility());
        // Once the list has rows, the pull view is visible again and the empty view hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.empty_view).getVisibility());
    }
}
