/*
 * Tests the person centre tab: what it shows logged out and signed in, how the login button
 * chooses between one-click carrier login and the Flutter login page, and where each entry leads.
 * openPersonTab builds a new MainActivity, taps the tab and drains the main looper. Each signed-in
 * check opens a new activity, so the tab reads the saved sign-in state from the start. Before a
 * tap, opened records how many Flutter routes exist and drains started intents; afterwards, a
 * longer route list or a new intent shows which kind of target the tap opened. Setting GYManager's
 * simCard field makes a SIM card present for the one-click path.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.g.gysdk.GyPreloginResult;
import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.SettingActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.SdkInitializer;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The person centre tab, logged out and then signed in through the Flutter login page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PersonCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** Opens the main screen and taps the person centre tab, as a user does. */
    static MainActivity openPersonTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_person).performClick();
        // Runs the work posted on the main looper, so the tab's content is shown and its views can
        // be found when the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loggedOutLoginButtonOpensFlutterLoginThenCentreShowsTheAccount() {
        MainActivity main = openPersonTab();
        // While logged out, the no-login panel is visible.
        assertTrue(main.findViewById(R.id.person_center_no_login).isShown());
        main.findViewById(R.id.person_center_no_login_login).performClick();
        // The login tap routes asynchronously, so the test waits for the first Flutter route
        // before reading it.
        SignIn.waitFor(() -> !FlutterBoost.instance().opened.isEmpty());
        // No SIM card: the one-click pre-login fails and the Flutter login page opens.
        assertEquals("hpt://login", last().pageName());

        SignIn.asFlutterLoginPage(main, "13800000001", "secret123");
        assertTrue(LoginHelper.isLoggedIn(main));
        // Sign-in restarts MainActivity; the test checks that intent instead of following it, and
        // opens a new tab below.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity signedIn = openPersonTab();
        TextView money = signedIn.findViewById(R.id.person_center_money);
        // The balance arrives asynchronously; once it contains 500, the signed-in data has loaded
        // and the other fields can be read.
        SignIn.waitFor(() -> money.getText().toString().contains("500"));
        assertEquals(View.GONE, signedIn.findViewById(R.id.person_center_no_login).getVisibility());
        assertFalse(signedIn.findViewById(R.id.person_center_no_login_login).isShown());
        assertEquals("Lakeside Grocery", ((TextView) signedIn.findViewById(R.id.person_center_title)).getText().toString());

        signedIn.findViewById(R.id.iv_avatar).performClick();
        // getNextStartedActivity removes the intent it returns, so the setting check below reads
        // only the setting tap's intent.
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        signedIn.findViewById(R.id.person_center_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withASimCardLoginOpensOneClickLoginWhichTheCarrierRefusesAndOtherLoginOpensFlutter() {
        // Gives the SDK a pre-login result with a masked number, so the login button opens the
        // one-click screen instead of the Flutter page.
        GYManager.getInstance().simCard = new GyPreloginResult("138****0001", "Carrier terms", "https://carrier.example/terms");
        MainActivity main = openPersonTab();
        main.findViewById(R.id.person_center_no_login_login).performClick();
        // peek leaves the intent queued, so follow can still open it.
        SignIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity oneLogin = AccountInfoTest.follow(main);
        assertEquals("138****0001", ((TextView) oneLogin.findViewById(R.id.number_textview)).getText().toString());

        oneLogin.findViewById(R.id.login_button).performClick();
        // Until the privacy box is ticked, the login button only shows this toast.
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) oneLogin.findViewById(R.id.privacy_checkbox)).setChecked(true);
        oneLogin.findViewById(R.id.login_button).performClick();
        // With the box ticked, the request goes on and is refused, and the user stays logged out.
        SignIn.waitFor(() -> "One-tap login is not available here".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginHelper.isLoggedIn(oneLogin));

        oneLogin.findViewById(R.id.other_login_texview).performClick();
        // The other-login link falls back to the Flutter login route.
        assertEquals("hpt://login", last().pageName());
    }

    /** What the tap opened: the activity with its web address, or the Flutter route. */
    private static String opened(MainActivity main, int entry) {
        // The route count before the tap; a larger count afterwards means the tap opened a Flutter
        // route.
        int routes = FlutterBoost.instance().opened.size();
        // Drains earlier intents, so only this tap's intent is found below.
        AccountInfoTest.lastStarted(main);
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Flutter route is checked first, so if a tap both opens a route and starts an
        // activity, the route name is returned.
        if (FlutterBoost.instance().opened.size() > routes) {
            return last().pageName();
        }
        android.content.Intent intent = AccountInfoTest.lastStarted(main);
        if (intent == null) {
            // When nothing opened, the result names the latest toast, so a failing match shows the
            // reason.
            return "nothing; toast " + ShadowToast.getTextOfLatestToast();
        }
        // An activity without a url extra gives, for example, ".activity.SettingActivity null";
        // web entries give the web activity's short name followed by the address, which the
        // patterns then match.
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url");
    }

    @Test
    public void eachEntryOpensItsTargetAndTheOldSystemItsNativeCreditScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkInitializer.initExtraModule(main); // the service chat, as the start does once the privacy terms are agreed
        SignIn.asFlutterLoginPage(main, "13800000001", "secret123");
        MainActivity centre = openPersonTab();
        SignIn.waitFor(() -> ((TextView) centre.findViewById(R.id.person_center_money)).getText().toString().contains("500"));
        // Each pair is an id name and a regular expression that the whole opened string must
        // match. Flutter routes are given exactly, and activities as the short class name plus the
        // url.
        String[][] targets = {
                {"person_center_allTrade", "hpt://record"},
                {"person_center_coupon_layout", "hpt://coupon_list"},
                {"person_center_money_layout", ".*HmWebViewActivity .*#/wallet.*"},
                {"person_center_integral_layout", ".*#/integral.*"},
                {"person_center_huihua_layout", ".*#/credit.*"},
                {"person_center_level", ".*#/merchant/member.*"},
                {"person_center_message", ".*app.html#/h5/messagecenter.*"},
                {"person_center_collect", ".*#/merchant/favlist.*"},
                {"person_center_recommend", ".*#/merchant/prizerecommend.*"},
                {"person_center_display", ".*#/businessCenter.*"},
                {"person_center_allOrder", ".*#/merchant/order.*type=5.*"},
                {"person_center_prepay", ".*#/merchant/order.*type=8.*"},
                {"person_center_presend", ".*#/merchant/order.*type=1.*"},
                {"person_center_prereceive", ".*#/merchant/order.*type=2.*"},
                {"person_center_evaluation", ".*#/merchant/order.*type=3.*"},
                {"person_center_backGood", ".*#/refund.*type=4.*"},
                {"person_center_bank", ".*bank.html#/mbank/UserAuth.*"},
                {"person_center_services", ".activity.CtmFbActivity null"},
                {"person_center_onLine", ".*ChatActivity null"},
                {"person_center_account", ".activity.AccountInfoActivity null"},
                {"person_center_setting", ".activity.SettingActivity null"}};
        for (String[] target : targets) {
            // Ids are looked up by name at run time; an unknown name gives 0, and the view lookup
            // in opened then finds nothing to click.
            int id = centre.getResources().getIdentifier(target[0], "id", centre.getPackageName());
            String opened = opened(centre, id);
            // The message names the entry and what it opened.
            assertTrue(target[0] + " opened " + opened, opened.matches(target[1]));
        }

        // On the old system the credit entry opens the native credit account.
        ApiClient.getInstance().logout(centre);
        // Signs in with the second account, for which the credit entry leads to a native screen.
        SignIn.asFlutterLoginPage(main, "13900000002", "hello456");
        MainActivity old = openPersonTab();
        // Waits until the second account's balance, containing 20, is shown before tapping the
        // credit entry.
        SignIn.waitFor(() -> ((TextView) old.findViewById(R.id.person_center_money)).getText().toString().contains("20"));
        assertEquals(".activity.CreditAccountActivity null", opened(old, R.id.person_center_huihua_layout));
    }

    /**
     * The newest Flutter route is the last entry of FlutterBoost's opened list.
     */
    private static com.idlefish.flutterboost.FlutterBoostRouteOptions last() {
        return FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
    }
}
