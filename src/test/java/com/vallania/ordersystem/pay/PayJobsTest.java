/*
 * Exercises the newer cashier PayTypeActivityNew and the screens around it under Robolectric,
 * against the server StandInSession reserves once; the static server field keeps it so tests can
 * read and change its store. Each test signs a host in, commits orders through
 * StandInSession.order and builds screens from intents taken off the shadows. It then waits either
 * with StandInSession.waitFor or with await, which also advances the main looper's clock for
 * screens that poll on timers. The class runs in name order because payPasswordIsChanged… sets a
 * new pay password; the tests that still enter 135790, cashierPays… and huihuaRepayment…, sort
 * before it.
 */
package com.vallania.ordersystem.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.CashierActivity;
import com.vallania.ordersystem.activity.CashierQrActivity;
import com.vallania.ordersystem.activity.CreditAccountActivity;
import com.vallania.ordersystem.activity.CreditHistoryActivity;
import com.vallania.ordersystem.activity.CreditOrderDetailActivity;
import com.vallania.ordersystem.activity.CreditRepayActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.HuihuaRepaymentResultActivity;
import com.vallania.ordersystem.activity.InputPayPwdActivity;
import com.vallania.ordersystem.activity.InputPayPwdAgainActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PayResultActivity;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.activity.PhoneCodeActivityNew;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.person.SignIn;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The pay jobs against the backend stand-in, signed in as the seeded shop owner (balance 500,
 * credit 2000 of which 150 used, pay password 135790): the cashier, the result page, the WeChat
 * callback, the cash register, the credit account and the pay password wizard.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the pay password test changes it for those after it
public class PayJobsTest {
    private static StandInServer server;
    private MainActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInSession.reserveWithoutConscrypt();
    }

    @Before
    public void login() throws Exception {
        host = StandInSession.signedInHost();
    }

    private String post(String path, String form) throws Exception {
        // Every path is posted under the sproxy/clientapi/ prefix, and the response body comes
        // back as a string.
        return StandInSession.post(host, "sproxy/clientapi/" + path, form);
    }

    /** Orders the goods to be paid online, as the cart and order confirmation would. */
    private String order(String goods) throws Exception {
        return StandInSession.order(host, goods, "2");
    }

    private Intent route(String router, String orderNo) {
        // The router takes its parameters as a map, and only the order number is passed.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Router.openRouterWithParams(host, router, params);
        // The router starts its screen from the host. So the intent is taken off the host's shadow
        // and returned unbuilt, for the caller to check and build.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Signs the shop on the older system in (no pay password yet) and shows its person centre. */
    private MainActivity personCentreOfAnOlderSystemShop() throws Exception {
        // Clears the session that login set up before the other shop signs in.
        CookieHelper.clearCookies();
        SignIn.asFlutterLoginPage(host, "13500000005", "older505");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_person).performClick();
        TextView money = main.findViewById(R.id.person_center_money);
        // The person centre loads its figures asynchronously. await keeps the looper running until
        // the shop's 80 balance shows.
        await(() -> money.getText().toString().contains("80"));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The balance and the credit left, as the account answers. */
    private String balanceAndCreditLeft() throws Exception {
        // The figures come under "content": totalAmount as the balance and creditAmount as the
        // credit left. They are joined by one space, so one assertion checks both, e.g. "424.00
        // 1850.00".
        JSONObject amounts = JSON.parseObject(post("user-service/v1/queryAmount", "")).getJSONObject("content");
        return amounts.getString("totalAmount") + " " + amounts.getString("creditAmount");
    }

    private static String toastAfter(Runnable tap) throws Exception {
        // Reset first, so that a toast from an earlier step cannot satisfy the wait. The tap's
        // toast may only come after a server answer.
        ShadowToast.reset();
        tap.run();
        StandInSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PayTypeActivityNew cashier(ActivityController<PayTypeActivityNew> c, String orderNo) throws Exception {
        PayTypeActivityNew cashier = c.setup().get();
        // The cashier counts as ready only once it has loaded the order and shows its number.
        StandInSession.waitFor(() -> text(cashier, R.id.orderNo).equals(orderNo));
        return cashier;
    }

    /** Runs the main looper with its clock while the stand-in answers, until the condition holds. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // A limit of forty seconds of wall time; past it the assertion fails the test instead of
        // letting it hang.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Idling 100 ms moves the looper clock on, so delayed posts such as a polling timer
            // fire. The 20 ms sleep lets the server thread answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void pause(double seconds) throws Exception {
        // Waits out real time, not looper time; e.g. pause(1.5) returns once 1500 ms have passed
        // since the call.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        StandInSession.waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static void enterPassword(String pwd) {
        // The pay password is typed into a PopupWindow, not a dialog, so it is found as the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.pwd_input)).setText(pwd);
        popup.getContentView().findViewById(R.id.pwd_submit).performClick();
    }

    /** Submits the chosen methods with the pay password and opens the result page the cashier goes on to. */
    private static PayResultActivity pay(PayTypeActivityNew cashier) throws Exception {
        // The tap opens the password popup that enterPassword fills.
        cashier.findViewById(R.id.payTypeBtm).performClick();
        enterPassword("135790");
        StandInSession.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent result = shadowOf(cashier).getNextStartedActivity();
        // A correct password leads the cashier to the result page and to no other screen.
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
    }

    @Test
    public void cashierAsksAShopWithoutAPayPasswordToSetOneFirst() throws Exception {
        // Signs in as a shop that has no pay password.
        StandInSession.login(host, "13700000004", "cart789");
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        PayTypeActivityNew cashier = cashier(Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", orderNo)), orderNo);
        // The balance (empty, but chosen first).
        cashier.findViewById(R.id.payTypeBtm).performClick();
        // The dialog's button leads to a web page whose url contains payword/config.
        ShadowDialog.getLatestDialog().findViewById(R.id.goSettingPassword).performClick();
        Intent setting = shadowOf(cashier).getNextStartedActivity();
        assertEquals(HmWebViewActivity.class.getName(), setting.getComponent().getClassName());
        assertTrue(setting.getStringExtra("url").contains("payword/config"));
        // The cashier finishes as it hands over to the web page.
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void olderSystemCashierLeadsAShopWithoutAPayPasswordToSetTheFirstOne() throws Exception {
        personCentreOfAnOlderSystemShop();
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        PayTypeActivityNew cashier = cashier(Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", orderNo)), orderNo);
        // The balance (80.00) covers the order and is chosen.
        cashier.findViewById(R.id.payTypeBtm).performClick();
        // The older system's dialog uses a different button, which opens the app's own password
        // wizard instead of a web page.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_pay_pwd_btn).performClick();
        Intent first = shadowOf(cashier).getNextStartedActivity();
        assertEquals(InputPayPwdActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(cashier.isFinishing());

        InputPayPwdActivity one = Robolectric.buildActivity(InputPayPwdActivity.class, first).setup().get();
        ((EditText) one.findViewById(R.id.inputPayPwdInput)).setText("112233");
        // The first step has no button: entering six digits moves it on to the second step by
        // itself.
        StandInSession.waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        InputPayPwdAgainActivity two = Robolectric.buildActivity(InputPayPwdAgainActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        ((EditText) two.findViewById(R.id.inputPayPwdInput)).setText("112233");
        two.findViewById(R.id.inputPayPwdBtn).performClick();
        // The second step finishes once the server accepts, and the toast confirms it.
        StandInSession.waitFor(two::isFinishing);
        assertEquals("Pay password set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashierPaysWithTheBalanceOrCreditOrBothBehindThePayPasswordAndShowsTheResult() throws Exception {
        // The balance (500) covers 76.00: it is chosen alone and pays.
        String orderNo = order("[{\"productId\":\"10001\",\"num\":2}]");
        Intent intent = route("hpt://pay", orderNo);
        assertEquals(PayTypeActivityNew.class.getName(), intent.getComponent().getClassName());
        PayTypeActivityNew cashier = cashier(Robolectric.buildActivity(PayTypeActivityNew.class, intent), orderNo);
        // 2 × 38.00 = 76.00.
        assertEquals("￥76.00", text(cashier, R.id.payPrice));
        // Two own methods, with balance at row 0 and credit at row 1 as the later taps assume, and
        // six other channels.
        assertEquals(2, ((ViewGroup) cashier.findViewById(R.id.hmPayGroup)).getChildCount());
        assertEquals(6, ((ViewGroup) cashier.findViewById(R.id.otherPayGroup)).getChildCount());
        // Enabled at once because the balance alone covers 76.00.
        assertTrue(cashier.findViewById(R.id.payTypeBtm).isEnabled());
        cashier.findViewById(R.id.payTypeBtm).performClick();
        // A wrong password only toasts, and pay then taps again and enters the right one.
        assertEquals("Wrong pay password", toastAfter(() -> enterPassword("000000")));
        PayResultActivity page = pay(cashier);
        StandInSession.waitFor(() -> page.findViewById(R.id.pay_finish).getVisibility() == View.VISIBLE);
        assertEquals("¥76.00", text(page, R.id.payResultPayPrice));
        assertEquals("查看订单", text(page, R.id.pay_result_btn));
        // 500.00 − 76.00 leaves 424.00 of balance, and credit stays at 2000.00 − 150.00 = 1850.00.
        assertEquals("424.00 1850.00", balanceAndCreditLeft());

        // Credit alone, chosen in the balance's place, asks for the pay password too.
        String onCredit = order("[{\"productId\":\"10001\",\"num\":1}]");
        PayTypeActivityNew second = cashier(Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", onCredit)), onCredit);
        ((ViewGroup) second.findViewById(R.id.hmPayGroup)).getChildAt(1).performClick();
        // Row 1, credit, was tapped so that the 38.00 goes on credit.
        pay(second);
        // The balance is unchanged and 1850.00 − 38.00 = 1812.00 of credit is left.
        assertEquals("424.00 1812.00", balanceAndCreditLeft());

        // 456.00 is more than the balance, which can't pay alone: with credit, it goes first.
        String both = order("[{\"productId\":\"10001\",\"num\":12}]");
        PayTypeActivityNew third = cashier(Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", both)), both);
        // 12 × 38.00 = 456.00 exceeds the 424.00 balance, so the button stays disabled until
        // credit is added.
        assertFalse(third.findViewById(R.id.payTypeBtm).isEnabled());
        ((ViewGroup) third.findViewById(R.id.hmPayGroup)).getChildAt(1).performClick();
        pay(third);
        // The whole 424.00 balance goes first and the remaining 32.00 goes on credit: 1812.00 −
        // 32.00 = 1780.00.
        assertEquals("0.00 1780.00", balanceAndCreditLeft());
    }

    @Test
    public void aChannelPayWaitsForItsSdkAndTheResultPageTurnsPaidOnceSettled() throws Exception {
        // Product 10006, which the result page later shows as 48.00.
        String orderNo = order("[{\"productId\":\"10006\",\"num\":1}]");
        ActivityController<PayTypeActivityNew> c = Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", orderNo));
        PayTypeActivityNew cashier = cashier(c, orderNo);
        ViewGroup own = cashier.findViewById(R.id.hmPayGroup);
        ViewGroup other = cashier.findViewById(R.id.otherPayGroup);
        // The first own row is tapped before any channel row.
        own.getChildAt(0).performClick();
        // Alipay and WeChat are not installed here.
        other.getChildAt(0).performClick();
        // Other rows 0 and 2 are Alipay and WeChat. Neither app is installed under Robolectric, so
        // each only toasts.
        assertEquals("支付宝未安装, 请选择其他支付方式", toastAfter(() -> cashier.findViewById(R.id.payTypeBtm).performClick()));
        other.getChildAt(2).performClick();
        assertEquals("微信未安装, 请选择其他支付方式", toastAfter(() -> cashier.findViewById(R.id.payTypeBtm).performClick()));

        // Row 4 is UnionPay, whose plugin records each request it is sent.
        other.getChildAt(4).performClick();
        UnifyPayPlugin unionPay = UnifyPayPlugin.getInstance(cashier);
        // Counting the requests already sent keeps the check independent of earlier requests.
        int sent = unionPay.sent.size();
        cashier.findViewById(R.id.payTypeBtm).performClick();
        StandInSession.waitFor(() -> unionPay.sent.size() == sent + 1);
        assertTrue(unionPay.sent.get(sent).payData.contains(orderNo));
        // Back from the UnionPay app: the result page polls until the channel settles.
        c.pause().resume();
        // Pausing and resuming the cashier looks like a return from the UnionPay app, and it then
        // starts the result page.
        Intent result = shadowOf(cashier).getNextStartedActivity();
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        pause(2);
        // Two seconds on, the payment is not settled and the page still shows that it is querying.
        assertEquals(View.VISIBLE, page.findViewById(R.id.queryPayResult).getVisibility());
        assertTrue(server.store.settleChannelPayment(orderNo));
        // await rather than waitFor, so that the page's timer-driven polling runs.
        await(() -> page.findViewById(R.id.pay_finish).getVisibility() == View.VISIBLE);
        assertEquals("¥48.00", text(page, R.id.payResultPayPrice));

        // The route to the result page shows the same order.
        Intent routed = route("hpt://pay_result", orderNo);
        // Routed by order number alone, the result page reaches the same finished state.
        PayResultActivity again = Robolectric.buildActivity(PayResultActivity.class, routed).setup().get();
        await(() -> again.findViewById(R.id.pay_finish).getVisibility() == View.VISIBLE);
    }

    @Test
    public void weChatsAnswerReachesTheCashierThroughItsCallbackPage() throws Exception {
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        ActivityController<PayTypeActivityNew> c = Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", orderNo));
        PayTypeActivityNew cashier = cashier(c, orderNo);
        // Paused as it would be while WeChat is in front, so that the cashier's resume reacts to
        // the callback.
        c.pause();
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wx.onResp(cancel);
        // A cancel toasts and closes the callback page.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        c.resume();
        // After a cancel, resuming starts nothing.
        assertNull(shadowOf(cashier).getNextStartedActivity());

        c.pause();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        c.resume();
        // After success, resuming starts the result page for the same order number.
        Intent result = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(orderNo, result.getStringExtra("orderNo"));
    }

    @Test
    public void cashRegisterShowsTheCodeAndPollsUntilTheCustomerHasPaid() throws Exception {
        // The person centre's quick checkout case has no view of its id: the register opens by intent.
        CashierActivity register = Robolectric.buildActivity(CashierActivity.class).setup().get();
        // Confirming with no amount entered only toasts.
        assertEquals("您还没有输入", toastAfter(() -> register.findViewById(R.id.cashier_ensure).performClick()));
        register.findViewById(R.id.rl_alipay_layout).performClick();
        ((EditText) register.findViewById(R.id.cashier_money)).setText("12.5");
        register.findViewById(R.id.cashier_ensure).performClick();
        StandInSession.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent qr = shadowOf(register).getNextStartedActivity();
        // Choosing the Alipay row sets payType to PAY_TYPES[1] in the intent for the code page.
        assertEquals(CashierActivity.PAY_TYPES[1], qr.getIntExtra("payType", 0));

        CashierQrActivity code = Robolectric.buildActivity(CashierQrActivity.class, qr).setup().get();
        // The amount comes back as entered, followed by the t18 suffix.
        assertEquals("12.5" + code.getString(R.string.t18), text(code, R.id.cashier_money));
        pause(1);
        // One second on, the code page is still waiting for the customer.
        assertFalse(code.isFinishing());
        // Settled on the server under the schemaId that the register put in the intent.
        assertTrue(server.store.settleChannelPayment(qr.getStringExtra("schemaId")));
        // await keeps the page's polling running until it closes itself.
        await(code::isFinishing);
        assertEquals(code.getString(R.string.t317) + "12.5" + code.getString(R.string.t18), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditAccountShowsWhatIsDueAndLeadsToRepaymentAndTheBills() throws Exception {
        MainActivity centre = personCentreOfAnOlderSystemShop();
        centre.findViewById(R.id.person_center_huihua_layout).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(CreditAccountActivity.class.getName(), open.getComponent().getClassName());
        CreditAccountActivity credit = Robolectric.buildActivity(CreditAccountActivity.class, open).setup().get();
        // The account's figures arrive asynchronously; 120.00 is due, next to a balance of 380.00.
        StandInSession.waitFor(() -> text(credit, R.id.now_price).equals("120.00"));
        assertEquals("380.00", text(credit, R.id.money_balance));
        // The bill that makes up the amount due is listed.
        ListView due = credit.findViewById(R.id.simple_listview);
        // Exactly one bill makes up the 120.00 due.
        assertEquals(1, due.getAdapter().getCount());
        // getView builds the row straight from the adapter, with no layout pass over the list.
        View bill = due.getAdapter().getView(0, null, due);
        assertEquals("120.00", ((TextView) bill.findViewById(R.id.item_payment_price)).getText().toString());
        assertTrue(credit.findViewById(R.id.pay).isEnabled());
        credit.findViewById(R.id.pay).performClick();
        Intent repay = shadowOf(credit).getNextStartedActivity();
        assertEquals(CreditRepayActivity.class.getName(), repay.getComponent().getClassName());
        CreditRepayActivity page = Robolectric.buildActivity(CreditRepayActivity.class, repay).setup().get();
        // The repayment page opens already filled with the amount due.
        assertEquals("120.00", ((EditText) page.findViewById(R.id.credit_repay_price)).getText().toString());

        credit.findViewById(R.id.payment_history).performClick();
        CreditHistoryActivity history = Robolectric.buildActivity(CreditHistoryActivity.class,
                shadowOf(credit).getNextStartedActivity()).setup().get();
        ListView bills = history.findViewById(R.id.simple_listview);
        // The list has no adapter until its answer arrives, hence the null check before counting.
        StandInSession.waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > 0);
        bills.getAdapter().getView(0, null, bills).performClick();
        assertEquals(CreditOrderDetailActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void huihuaRepaymentResultShowsWhatWasPaidOrThatItFailed() throws Exception {
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        // Paid with pay type 6 through the API, so a repayment result exists for this order.
        post("pay-service/v2/payOrder", "orderNo=" + orderNo + "&payTypes=6&password=135790");
        HuihuaRepaymentResultActivity paid = Robolectric.buildActivity(HuihuaRepaymentResultActivity.class,
                new Intent().putExtra("orderid", orderNo)).setup().get();
        StandInSession.waitFor(() -> text(paid, R.id.huihua_pay_result_stauts).equals(paid.getString(R.string.t666)));
        // The result page shows the order's 38.00.
        assertEquals(paid.getString(R.string.t667, "38.00"), text(paid, R.id.huihua_pay_result_price));

        HuihuaRepaymentResultActivity unknown = Robolectric.buildActivity(HuihuaRepaymentResultActivity.class,
                new Intent().putExtra("orderid", "SO000")).setup().get();
        StandInSession.waitFor(() -> text(unknown, R.id.huihua_pay_result_stauts).equals(unknown.getString(R.string.t664)));
    }

    @Test
    public void payPasswordIsChangedWithTheSmsCodeAndTwoMatchingEntries() throws Exception {
        PhoneCodeActivityNew phone = Robolectric.buildActivity(PhoneCodeActivityNew.class,
                new Intent().putExtra("source", PhoneCodeActivityNew.PAY_PWD)).setup().get();
        phone.findViewById(R.id.checkPhoneGetCodeText).performClick();
        // The server's store keeps the code sent for the signed-in user. The test waits until it
        // exists and enters it.
        StandInSession.waitFor(() -> server.store.smsCode(StandInSession.USER) != null);
        ((EditText) phone.findViewById(R.id.checkPhoneInputCode)).setText(server.store.smsCode(StandInSession.USER));
        phone.findViewById(R.id.checkPhoneBtnText).performClick();
        StandInSession.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent first = shadowOf(phone).getNextStartedActivity();
        assertEquals(InputPayPwdActivity.class.getName(), first.getComponent().getClassName());

        InputPayPwdActivity one = Robolectric.buildActivity(InputPayPwdActivity.class, first).setup().get();
        ((EditText) one.findViewById(R.id.inputPayPwdInput)).setText("246802");
        StandInSession.waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        InputPayPwdAgainActivity two = Robolectric.buildActivity(InputPayPwdAgainActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        EditText again = two.findViewById(R.id.inputPayPwdInput);
        again.setText("246803");
        // Entries that differ, 246803 against 246802, disable the button and show the error.
        assertFalse(two.findViewById(R.id.inputPayPwdBtn).isEnabled());
        assertEquals(View.VISIBLE, two.findViewById(R.id.inputPayPwdError).getVisibility());
        again.setText("246802");
        // Matching entries enable it again.
        assertTrue(two.findViewById(R.id.inputPayPwdBtn).isEnabled());
        two.findViewById(R.id.inputPayPwdBtn).performClick();
        StandInSession.waitFor(two::isFinishing);

        // The cashier now takes the new password.
        String orderNo = order("[{\"productId\":\"10001\",\"num\":1}]");
        PayTypeActivityNew cashier = cashier(Robolectric.buildActivity(PayTypeActivityNew.class,
                new Intent().putExtra("orderNo", orderNo)), orderNo);
        ((ViewGroup) cashier.findViewById(R.id.hmPayGroup)).getChildAt(1).performClick();
        cashier.findViewById(R.id.payTypeBtm).performClick();
        // The cashier accepts the new password on a credit payment and moves on to the result
        // page.
        enterPassword("246802");
        StandInSession.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }
}
