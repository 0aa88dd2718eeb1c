/*
 * Tests the wallet screens under Robolectric: the account balance and its history, recharge
 * through three channels, the credit introduction, the VIP area and the award detail. Every test
 * starts from a fresh MainActivity host that has signed in as StandInSession.USER. Some tests
 * first change the server's state through post, which sends a form body to a sproxy/clientapi path
 * with the host's session. They then wait with StandInSession.waitFor until the screen shows the
 * answer. rows is package-visible and OlderTabScreensTest uses it too; it unwraps a
 * HeaderViewListAdapter so that counts and positions refer to data rows only.
 */
package com.vallania.ordersystem.older;

import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vallania.ordersystem.R;
import com.vallania.core.activity.KBaseTabActivity;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.AccountMoneyActivity;
import com.vallania.ordersystem.activity.AwardDetailActivity;
import com.vallania.ordersystem.activity.HuihuaInfoActivity;
import com.vallania.ordersystem.activity.PaymentActivity;
import com.vallania.ordersystem.activity.VipActivity;
import com.vallania.ordersystem.activity.VipDetailActivity;
import com.vallania.ordersystem.activity.WebViewActivity;
import com.vallania.ordersystem.activity.BalanceHistoryActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.RechargeActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.vallania.ordersystem.person.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The older wallet screens against the stand-in, signed in as the seeded shop owner (balance 500,
 * pay password 135790): the account balance with its history, and a recharge through a channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * Rebuilt by login before each test; it is also the context for post and StandInSession.order.
     */
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the returned server is not kept.
        StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cookies are cleared after the host is built and before signing in, so each test signs in
        // afresh.
        CookieHelper.clearCookies();
        SignIn.asFlutterLoginPage(host, StandInSession.USER, StandInSession.PASSWORD);
    }

    private String post(String path, String form) throws Exception {
        // Every path is prefixed with sproxy/clientapi/, and the host's context carries the
        // session.
        return StandInSession.post(host, "sproxy/clientapi/" + path, form);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows of a tab's list, without the list's header and footer. */
    static ListAdapter rows(KBaseTabActivity screen, String tab, int listId) {
        // Looks up the list inside the named tab's view, so the tab must already have its view.
        ListAdapter adapter = ((ListView) screen.getTab(tab).getView().findViewById(listId)).getAdapter();
        // Wrapped list: with one header, two data rows and one footer, the wrapper counts 4 and
        // the wrapped adapter 2; an adapter without a wrapper is returned as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void accountShowsTheBalanceAndItsHistoryListsWhatTheBalancePaid() throws Exception {
        // An order of 38.00 paid from the balance.
        String orderNo = StandInSession.order(host, "[{\"productId\":\"10001\",\"num\":1}]", "2");
        // Pays from the balance with payTypes=1 and the seeded pay password; status 0 means the
        // server accepted, so the balance falls from 500 to 500 − 38.00 = 462.00.
        assertEquals(0, JSON.parseObject(post("pay-service/v2/payOrder", "orderNo=" + orderNo + "&password=135790&payTypes=1")).getIntValue("status"));

        AccountMoneyActivity account = Robolectric.buildActivity(AccountMoneyActivity.class).setup().get();
        // Waits for the exact new balance, since the screen first shows whatever it had before the
        // answer came.
        StandInSession.waitFor(() -> text(account, R.id.account_money).equals("462.00"));
        account.findViewById(R.id.account_top_up).performClick();
        // Each getNextStartedActivity call takes the oldest recorded start, so the top-up click
        // must be checked before the history click.
        assertEquals(RechargeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.title_right_text).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(BalanceHistoryActivity.class.getName(), next.getComponent().getClassName());

        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class, next).setup().get();
        ListView rows = history.findViewById(R.id.balance_listview);
        StandInSession.waitFor(() -> rows.getAdapter().getCount() > 0);
        // The first history row is the 38.00 payment, shown as a negative amount.
        assertEquals("-38.00", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.record_amount)).getText().toString());
        assertEquals("462.00", text(history, R.id.balance_money));
    }

    @Test
    public void rechargeMakesAnOrderAndHandsItsPrepayIdToWeChat() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // A balance ending in .00 shows that the server's answer has been formatted into the
        // field.
        StandInSession.waitFor(() -> text(page, R.id.recharge_balance).endsWith(".00"));
        page.findViewById(R.id.activity_layout_wchat).performClick();
        page.findViewById(R.id.recharge_select1).performClick();
        // The first preset fills the amount field with 2000.
        assertEquals("2000", text(page, R.id.recharge_edt_money));
        // Clears earlier toasts so the wait below cannot match one left by signing in.
        ShadowToast.reset();
        page.findViewById(R.id.recharge_btn_topay).performClick();
        // The server's prepay id goes to WeChat, which is not installed here.
        StandInSession.waitFor(() -> page.getString(R.string.t383).equals(ShadowToast.getTextOfLatestToast()));
        // Keeps the pay_type of the last RechargeEvent recorded; with no such event channel stays
        // null and the check fails.
        String channel = null;
        for (SensorsDataAPI.Event event : SensorsDataAPI.sharedInstance().events) {
            channel = event.name.equals("RechargeEvent") ? event.properties.getString("pay_type") : channel;
        }
        // The recorded channel must be the value the app records for WeChat.
        assertEquals("微信", channel);
    }

    @Test
    public void rechargeByBankPaysTheAmountOfItsOrderAndAnEmptyFieldAfterwardsPaysNothing() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The home that the sign-in started is not this page's.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.activity_layout_bank).performClick();
        page.findViewById(R.id.recharge_select1).performClick();
        // The amount is 2000 from the first preset when this click is made.
        page.findViewById(R.id.recharge_btn_topay).performClick();
        // The field is cleared while the order is made: the bank's page still opens for it.
        EditText money = page.findViewById(R.id.recharge_edt_money);
        money.setText("");
        // The bank page is a WebViewActivity started only after the order answer, hence the wait.
        StandInSession.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Sent again with the field empty, no order is made for the earlier amount.
        page.findViewById(R.id.recharge_btn_topay).performClick();
        assertEquals("充值金额需大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeRefusesAnEmptyOrTooLargeAmount() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        page.findViewById(R.id.activity_layout_alipay).performClick();
        // Alipay is chosen but no amount was entered, so the click is refused before any request
        // is made.
        page.findViewById(R.id.recharge_btn_topay).performClick();
        assertEquals("充值金额需大于0", ShadowToast.getTextOfLatestToast());
        EditText money = page.findViewById(R.id.recharge_edt_money);
        // 99999 is accepted; appending a sixth digit is refused, so the text stays 99999 and the
        // t110 toast appears.
        money.setText("99999");
        money.append("9");
        assertEquals("99999", money.getText().toString());
        assertEquals(page.getString(R.string.t110), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditIntroductionShowsTheAgreementAndGoesOnToRepaymentOnceCreditIsOpen() throws Exception {
        // The agreement address must be H5UrlProvider.getUrl with the same "1" passed as the type
        // extra.
        HuihuaInfoActivity info = Robolectric.buildActivity(HuihuaInfoActivity.class, new Intent().putExtra("type", "1")).setup().get();
        info.findViewById(R.id.huihua_info_seeAgreement).performClick();
        Intent agreement = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(H5UrlProvider.getUrl("1"), agreement.getStringExtra("h5Uri"));
        info.findViewById(R.id.huihua_info_GoOn).performClick();
        // Going on needs a server answer, after which the screen finishes itself; waiting on
        // isFinishing covers that round trip.
        StandInSession.waitFor(info::isFinishing);
        assertEquals(PaymentActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipAreaShowsTheLevelsBenefitsAndItsDetailThePointsOfPaidOrders() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ViewGroup benefits = vip.findViewById(R.id.vip_describe);
        // The four benefit rows are added only once the server's levels arrive.
        StandInSession.waitFor(() -> benefits.getChildCount() == 4);
        // The market is at level 2: the first three benefits are held, the last is greyed.
        TextView held = benefits.getChildAt(2).findViewById(R.id.vip_info_text);
        TextView notHeld = benefits.getChildAt(3).findViewById(R.id.vip_info_text);
        // Colours are compared as resolved values from resources, not as resource ids.
        assertEquals(vip.getResources().getColor(R.color.cF23030), held.getCurrentTextColor());
        assertEquals(vip.getResources().getColor(R.color.cCCCCCC), notHeld.getCurrentTextColor());
        // The title's right text starts VipDetailActivity, which is built from that recorded
        // intent.
        vip.findViewById(R.id.title_right_text).performClick();

        VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        // The rules web view must load a fixed address.
        assertEquals("https://activity.shop.example/user/rules", shadowOf((android.webkit.WebView) detail.findViewById(R.id.rule_webview)).getLastLoadedUrl());
        // The points list is on the second page, which is selected before its rows are read by the
        // tab title.
        detail.getViewPager().setCurrentItem(1);
        ListAdapter points = rows(detail, "成长值明细", R.id.vip_detail_list);
        StandInSession.waitFor(() -> points.getCount() > 0);
        List<String> row = texts(points.getView(0, null, null));
        // A points row starts with the order number and has a plus sign and digits as its third
        // text; the row's texts become the failure message.
        assertTrue(row.toString(), row.get(0).startsWith("Order SO") && row.get(2).matches("\\+\\d+"));
    }

    @Test
    public void awardDetailListsTheDailyAwardsAndTheirMonthsAndYears() throws Exception {
        AwardDetailActivity award = Robolectric.buildActivity(AwardDetailActivity.class).setup().get();
        ListAdapter days = rows(award, "日奖励", R.id.detail_listview);
        StandInSession.waitFor(() -> days.getCount() > 0);
        assertTrue(texts(days.getView(0, null, null)).get(0).startsWith("Order SO"));
        // The month and year rows sit on the second page.
        award.getViewPager().setCurrentItem(1);
        ListAdapter months = rows(award, "月奖励", R.id.detail_listview);
        StandInSession.waitFor(() -> months.getCount() > 0);
        // Each month is an income row and a pay row.
        List<String> income = texts(months.getView(0, null, null));
        // An income row holds a month written as four digits, a dash and two digits, then an
        // amount with two decimals.
        assertTrue(income.toString(), income.get(0).matches("\\d{4}-\\d{2}") && income.get(1).matches("\\d+\\.\\d{2}"));
        // The pay row that follows repeats the same month with 0.00.
        assertEquals(Arrays.asList(income.get(0), "0.00"), texts(months.getView(1, null, null)));
    }
}
