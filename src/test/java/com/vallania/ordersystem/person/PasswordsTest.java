/*
 * Walks the two password flows reached from account info, screen by screen, using
 * AccountInfoTest's helpers. The login password test tries a wrong old password, then fetches the
 * SMS code from the server's store. It next tries mismatched new passwords, finishes with matching
 * ones and proves the change by signing in again with the new password. The pay password test uses
 * a second account. It checks an empty code, a wrong code and the right one, then types six
 * digits, a differing repeat and the matching repeat. The server is kept in a static field so the
 * tests can read the codes it sent.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Password management from account info: the login password, and the pay password on the old system. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {
    /**
     * Kept from startForRun so the tests can read the SMS codes that were sent, through
     * server.store.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForRun();
    }

    @Test
    public void loginPasswordWantsTheOldOneThenTheSmsCodeAndTwoEqualNewOnes() {
        AccountInfoActivity account = AccountInfoTest.openAccountInfo("13800000001", "secret123");
        account.findViewById(R.id.accountInfoPwdManager).performClick();
        Activity manager = AccountInfoTest.follow(account);
        manager.findViewById(R.id.tv_modify_login_password).performClick();
        Activity oldPassword = AccountInfoTest.follow(manager);
        // The first step waits for the old password before it goes on.
        assertFalse(oldPassword.findViewById(R.id.loginOriginBtn).isEnabled());

        AccountInfoTest.type(oldPassword, R.id.loginOriginInput, "wrong-one");
        oldPassword.findViewById(R.id.loginOriginBtn).performClick();
        // The old password is checked asynchronously, so the test waits for the toast text instead
        // of asserting at once.
        SignIn.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        AccountInfoTest.type(oldPassword, R.id.loginOriginInput, "secret123");
        oldPassword.findViewById(R.id.loginOriginBtn).performClick();
        // The next screen starts only after the old password is accepted; peek leaves the intent
        // queued for follow.
        SignIn.waitFor(() -> shadowOf(oldPassword).peekNextStartedActivity() != null);
        Activity code = AccountInfoTest.follow(oldPassword);

        code.findViewById(R.id.checkPhoneGetCodeText).performClick();
        // A code is in the store only after the request has reached the server, so the test waits
        // for it and then types it as a user would.
        SignIn.waitFor(() -> server.store.smsCode("13800000001") != null);
        AccountInfoTest.type(code, R.id.checkPhoneInputCode, server.store.smsCode("13800000001"));
        AccountInfoTest.type(code, R.id.et_password, "fresh789");
        // The confirmation differs in its last character, so the next tap must be refused with the
        // t1112 toast.
        AccountInfoTest.type(code, R.id.et_sure_password, "fresh780");
        code.findViewById(R.id.checkPhoneBtnText).performClick();
        // The toast is read right after the tap without waiting, so the mismatch is reported
        // before any asynchronous step.
        assertEquals(code.getString(R.string.t1112), ShadowToast.getTextOfLatestToast());
        AccountInfoTest.type(code, R.id.et_sure_password, "fresh789");
        code.findViewById(R.id.checkPhoneBtnText).performClick();
        // The screen finishes once the change is accepted, and t1114 is then the latest toast.
        SignIn.waitFor(code::isFinishing);
        assertEquals(code.getString(R.string.t1114), ShadowToast.getTextOfLatestToast());

        // Signing out and in again with the new password is what shows the server took the change.
        ApiClient.getInstance().logout(code);
        SignIn.asFlutterLoginPage(Robolectric.buildActivity(MainActivity.class).setup().get(), "13800000001", "fresh789");
    }

    @Test
    public void payPasswordOnTheOldSystemTakesTheSmsCodeThenTheSameSixDigitsTwice() {
        AccountInfoActivity account = AccountInfoTest.openAccountInfo("13900000002", "hello456");
        account.findViewById(R.id.accountInfoPwdManager).performClick();
        Activity manager = AccountInfoTest.follow(account);
        manager.findViewById(R.id.tv_modify_pay_password).performClick();
        Activity code = AccountInfoTest.follow(manager);

        // Tapping next before any code is typed shows the t1210 toast.
        code.findViewById(R.id.checkPhoneBtnText).performClick();
        assertEquals(code.getString(R.string.t1210), ShadowToast.getTextOfLatestToast());
        code.findViewById(R.id.checkPhoneGetCodeText).performClick();
        SignIn.waitFor(() -> server.store.smsCode("13900000002") != null);
        // Picks a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        AccountInfoTest.type(code, R.id.checkPhoneInputCode, "000000".equals(server.store.smsCode("13900000002")) ? "111111" : "000000");
        code.findViewById(R.id.checkPhoneBtnText).performClick();
        SignIn.waitFor(() -> "Wrong or expired code".equals(ShadowToast.getTextOfLatestToast()));
        AccountInfoTest.type(code, R.id.checkPhoneInputCode, server.store.smsCode("13900000002"));
        code.findViewById(R.id.checkPhoneBtnText).performClick();
        SignIn.waitFor(code::isFinishing);

        // The code screen starts the first pay password screen before it finishes, so follow finds
        // that screen in the code screen's queue.
        Activity first = AccountInfoTest.follow(code);
        AccountInfoTest.type(first, R.id.inputPayPwdInput, "246810");
        // Six typed digits move on without a button tap; the wait ends when the confirm screen has
        // been started.
        SignIn.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Activity again = AccountInfoTest.follow(first);
        AccountInfoTest.type(again, R.id.inputPayPwdInput, "246811");
        // A differing repeat keeps the confirm button disabled and shows the t1112 message in the
        // error view.
        assertFalse(again.findViewById(R.id.inputPayPwdBtn).isEnabled());
        assertEquals(again.getString(R.string.t1112), ((TextView) again.findViewById(R.id.inputPayPwdError)).getText().toString());
        // Retyping the first six digits enables the button, and the tap then finishes the screen
        // with a toast.
        AccountInfoTest.type(again, R.id.inputPayPwdInput, "246810");
        again.findViewById(R.id.inputPayPwdBtn).performClick();
        SignIn.waitFor(again::isFinishing);
        assertEquals("Pay password set", ShadowToast.getTextOfLatestToast());
    }
}
