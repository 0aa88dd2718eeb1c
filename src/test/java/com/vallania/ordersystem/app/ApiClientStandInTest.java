/*
 * Exercises ApiClient's requests end to end under Robolectric against a local server that
 * StandInServer reserves once for the class and starts before each test. Each test signs in
 * through the real login screen, then makes calls with an Answer that records the callback.
 * Answer.content() blocks until a result arrives, requires HTTP 200 and parses the body's
 * "content" part. The cart, order and payment helpers chain calls in a fixed order: set a cart
 * count, prepare an order, commit it with the prepared total, pay, then read the pay result. The
 * last test checks that a 401 after the session ends logs the app out.
 */
package com.vallania.ordersystem.app;

import static com.vallania.ordersystem.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.kz.android.core.HttpServer;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.bean.AccountInfoBean;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.CommitOrderFirm;
import com.vallania.ordersystem.bean.PayResultNewBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ShopCarBean;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The app's request code (ApiClient, Http and the HttpServer engine) against the backend
 * stand-in, started on a free loopback port with the ordersystem.server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientStandInTest {

    /**
     * The shared ApiClient instance; every call gets the login activity as its context.
     */
    private final ApiClient api = ApiClient.getInstance();
    private LoginActivity activity;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        // Reserved once for the class, before setUp starts the server for each test.
        StandInServer.reserveForRun();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startForRun();
        // A fresh login screen for each test, whose fields logIn fills.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** One answer of a request. */
    private static final class Answer implements HttpServer.HttpResponse {
        /**
         * Integer.MIN_VALUE means no answer yet; content() waits until either callback replaces
         * it.
         */
        int code = Integer.MIN_VALUE;
        String body;

        @Override
        public void onSucceed(int code, String body, int type) {
            this.code = code;
            this.body = body;
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            // On failure the message is kept as the body, so content()'s assertion message shows
            // it.
            this.body = msg;
        }

        ParseResult content() throws Exception {
            waitFor(() -> code != Integer.MIN_VALUE);
            // body serves as the assertion message, so a non-200 answer reports what came back.
            assertEquals(body, 200, code);
            // Callers read the parsed "content" part's json and status fields.
            return JsonParser.parse(body, "content");
        }
    }

    /** Logs in on the login screen with a name and password. */
    private void logIn(String name, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.loginUserNameInput)).setText(name);
        ((EditText) activity.findViewById(R.id.loginUserPwdInput)).setText(password);
        ((CheckBox) activity.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        activity.findViewById(R.id.loginCommit).performClick();
        // Sign-in ends either logged in or with a toast, so this wait also returns for a wrong
        // password.
        waitFor(() -> LoginHelper.isLoggedIn(activity) || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void logInAndReadTheAccount() throws Exception {
        logIn("13800000001", "secret123");
        assertTrue(LoginHelper.isLoggedIn(activity));
        Answer account = new Answer();
        api.getAccountInfo(activity, account);
        AccountInfoBean info = JSON.parseObject(account.content().json, AccountInfoBean.class);
        assertEquals("13800000001", info.telephone);
        assertEquals("1001", info.marketId);
    }

    @Test
    public void aWrongPasswordIsToldAndLeavesTheUserOut() throws Exception {
        logIn("13800000001", "not-it");
        assertFalse(LoginHelper.isLoggedIn(activity));
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    private void setCartCount(String productId, int count) throws Exception {
        Answer update = new Answer();
        api.updateCart(activity, productId, "0", count, "0", "", update);
        // Status 0 in the content part is the success value these tests check for every accepted
        // call.
        assertEquals(0, update.content().status);
    }

    /** Prepares and commits an order of the cart's selected goods, to be paid online. */
    private String commitOrder(String idemKey) throws Exception {
        Answer prepare = new Answer();
        api.prepareOrder(activity, "", "", "", "0", prepare);
        // The prepared order supplies totalFinalPrice, which is passed unchanged to the commit.
        CommitOrderBean order = JSON.parseObject(prepare.content().json, CommitOrderBean.class);
        Answer commit = new Answer();
        api.commitOrder(activity, idemKey, order.totalFinalPrice, "", "2", "", "", "", commit);
        // The committed order's number is what payOrder and getPayResult take.
        return JSON.parseObject(commit.content().json, CommitOrderFirm.class).orderNumber;
    }

    private PayResultNewBean payResult(String orderNo) throws Exception {
        Answer result = new Answer();
        api.getPayResult(activity, orderNo, result);
        return JSON.parseObject(result.content().json, PayResultNewBean.class);
    }

    @Test
    public void addToTheCartAndReadItBack() throws Exception {
        logIn("13900000002", "hello456");
        setCartCount("10002", 2);
        Answer cart = new Answer();
        api.getShopCarList(activity, false, cart);
        ShopCarBean bean = JSON.parseObject(cart.content().json, ShopCarBean.class);
        // Takes the first entry at each level (groups, owners, shopCarProducts, productList), so
        // the check holds only while 10002 is first in the cart.
        ProductInfo line = bean.shopCarList.groups.get(0).owners.get(0).shopCarProducts.get(0).productList.get(0);
        assertEquals("10002", line.productId);
        assertEquals(2, line.shopCarNum);
        // Two units of 10002 give a cart total of "60.00" as text.
        assertEquals("60.00", bean.shopCarList.totalPrice);
    }

    @Test
    public void commitAnOrderAndPayItWithTheBalance() throws Exception {
        logIn("13800000001", "secret123");
        setCartCount("10006", 2);
        String orderNo = commitOrder("pay-balance");
        Answer pay = new Answer();
        // Status 0 here, and the pay result below must show paySuccess with "96.00" for two units
        // of 10006.
        api.payOrder(activity, orderNo, "135790", 1, "0,1", pay);
        assertEquals(0, pay.content().status);
        PayResultNewBean paid = payResult(orderNo);
        assertTrue(paid.paySuccess);
        assertEquals("96.00", paid.payPrice);
    }

    @Test
    public void aWrongPayPasswordLeavesTheOrderUnpaid() throws Exception {
        logIn("13800000001", "secret123");
        setCartCount("10007", 1);
        String orderNo = commitOrder("pay-wrong");
        Answer pay = new Answer();
        // The same call with another pay password must give a non-zero status and leave paySuccess
        // false.
        api.payOrder(activity, orderNo, "000000", 1, "0,1", pay);
        assertNotEquals(0, pay.content().status);
        assertFalse(payResult(orderNo).paySuccess);
    }

    @Test
    public void anEndedSessionLogsTheAppOut() throws Exception {
        logIn("13800000001", "secret123");
        // The server ends the session; the app still holds its cookie.
        api.logout(activity);
        // A one-element array lets the anonymous callback write the code that the loop and waitFor
        // read.
        final int[] code = {0};
        // Makes at most 20 requests and stops as soon as one answers 401. Each round resets the
        // code to 0, so waitFor waits for that round's own answer.
        for (int i = 0; i < 20 && code[0] != 401; i++) {
            code[0] = 0;
            api.getAccountInfo(activity, new AuthFailureResponse() {
                @Override
                public void onSucceed(int status, String body, int type) {
                    code[0] = status;
                }

                @Override
                public void onFailed(int status, String message) {
                    code[0] = status;
                    // super.onFailed runs AuthFailureResponse's own handling; the check below
                    // shows it leaves the app logged out after the 401.
                    super.onFailed(status, message);
                }
            });
            waitFor(() -> code[0] != 0);
        }
        assertEquals(401, code[0]);
        assertFalse(LoginHelper.isLoggedIn(activity));
    }
}
