/*
 * Tests the password-reset screen, the repayment detail screen and the repayment order list under
 * Robolectric, each built from an intent, against the server that StandInServer starts.
 * reserveForRun runs once for the class and startForRun before each test; the result goes into a
 * static field that waitFor, signIn and the test lambdas read. Server answers arrive off the main
 * thread, so waitFor alternates between running the main looper and sleeping until a condition
 * holds. The reset test reads the SMS code back from the server's store, then proves the new
 * password works by signing in over plain HTTP.
 */
package com.vallania.ordersystem.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.activity.PaymentDetailActivity;
import com.vallania.ordersystem.activity.PaymentOrderListActivity;
import com.vallania.ordersystem.activity.ResetPwdActivity;
import com.vallania.ordersystem.bean.PaymentList;
import com.vallania.ordersystem.dialog.InfoDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The older password and repayment screens, started from an intent against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OlderAccountScreensTest {
    private static StandInServer server;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        // Runs once before any test in the class, ahead of every startForRun call in startServer.
        StandInServer.reserveForRun();
    }

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForRun();
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 150 rounds, each advancing the looper clock by 100 ms and sleeping 50 ms
        // of real time, so about 7.5 s of wall time at most. The sleep lets the HTTP answer arrive
        // on its own thread, and idleFor then runs the callbacks it posted to the main thread.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop. On failure the message carries the
        // latest toast, because several of these screens report a server refusal as a toast.
        assertTrue("no answer came; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void resetPasswordWantsTheNumberThenChangesThePasswordWithTheSmsCode() throws Exception {
        CookieHelper.clearCookies(); // signed out, as one who forgot the password
        Intent intent = new Intent().putExtra(ResetPwdActivity.titleExtra, ResetPwdActivity.alternateTitle);
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        // With the phone field still empty, asking for a code shows the t497 toast at once, with
        // no server round trip, which is why no waitFor precedes the check.
        activity.findViewById(R.id.reset_pwd_get_code).performClick();
        assertEquals(activity.getString(R.string.t497), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.reset_pwd_phonenum, "13900000002");
        activity.findViewById(R.id.reset_pwd_get_code).performClick();
        // A code appears in the server's store only once the request has reached the server, so
        // this waits for the real round trip.
        waitFor(() -> server.store.smsCode("13900000002") != null);
        // The code is read back from the store, so the test never needs to know how codes are
        // made.
        type(activity, R.id.reset_pwd_code, server.store.smsCode("13900000002"));
        type(activity, R.id.reset_pwd_n_pwd1, "newpass88");
        type(activity, R.id.reset_pwd_n_pwd2, "newpass88");
        activity.findViewById(R.id.reset_pwd_submit).performClick();
        // The success dialog is shown only after the server answers, so this waits for an
        // InfoDialog that is actually showing rather than for any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Password changed", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString());
        // A fresh sign-in with the new password must answer with status 0, which is the server's
        // success value.
        assertTrue(signIn("13900000002", "newpass88").contains("\"status\":0"));
    }

    private static String signIn(String name, String password) throws Exception {
        // Builds the address from the running server's base.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/sso/v1/login").openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Values are joined without URL encoding, so callers pass only letters and digits.
            out.write(("loginName=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, which fails the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * With these amounts the total is 100 + 2.5 + 0.3 = 102.80, the value the detail test expects.
     */
    private static PaymentList order(String id) {
        PaymentList bean = new PaymentList();
        bean.orderId = id;
        bean.orderPrice = 100;
        bean.orderServiceAmount = 2.5;
        bean.orderDelayPrice = 0.3;
        bean.orderStatusName = "To repay";
        return bean;
    }

    @Test
    public void paymentDetailAddsPriceServiceFeeAndDelayCharge() {
        // The two rates are passed as strings.
        Intent intent = new Intent().putExtra(PaymentDetailActivity.EXTRA_BEAN, order("A1"))
                .putExtra("rate", "0.005").putExtra("delayRate", "0.001");
        Activity activity = Robolectric.buildActivity(PaymentDetailActivity.class, intent).setup().get();
        assertEquals("102.80", ((TextView) activity.findViewById(R.id.payment_detail_totalPrice)).getText().toString());
    }

    @Test
    public void repaymentOrdersOfAnUnknownOrderAreRefused() throws Exception {
        // Signs in directly and takes content.hmer from the JSON answer; storing it under
        // HMER_CONFIG_KEY and restoring the cookies gives the activity's requests that session.
        String hmer = com.alibaba.fastjson.JSON.parseObject(signIn("13800000001", "secret123")).getJSONObject("content").getString("hmer");
        LoginHelper.putLoginString(RuntimeEnvironment.getApplication(), AppConstants.HMER_CONFIG_KEY, hmer);
        CookieHelper.restoreCookies(RuntimeEnvironment.getApplication());
        // The list screen reads its order under PaymentDetailActivity's extra key.
        Intent intent = new Intent().putExtra(PaymentDetailActivity.EXTRA_BEAN, order("NO-SUCH"));
        Activity activity = Robolectric.buildActivity(PaymentOrderListActivity.class, intent).setup().get();
        // The order id is shown from the intent before any server answer arrives.
        assertTrue(((TextView) activity.findViewById(R.id.payment_orderlist_orderId)).getText().toString().contains("NO-SUCH"));
        // The refusal arrives as a toast; the list adapter stays at zero rows.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.payment_orderlist_list)).getAdapter().getCount());
    }
}
