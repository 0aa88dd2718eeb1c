/*
 * Drives two ways a signed-in user ends up logged out, each starting from a MainActivity signed in
 * through SignIn.asFlutterLoginPage against the StandInServer started once for the class. In the
 * first, clicking Settings' quit entry must clear the login state, finish Settings and leave the
 * login page as the last route FlutterBoost opened. In the second, the session is ended through
 * ApiClient.logout while the app keeps its stored hmer. Opening the person tab must then push a
 * new route, and that route must be the login page.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.activity.SettingActivity;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/** Leaving a session: logout from Settings, and a session the server has ended (401). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SessionTest {
    /**
     * Set once by startServer before any test in the class runs.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForRun();
    }

    private static String lastRoute() {
        // The newest entry of FlutterBoost's opened list. It throws IndexOutOfBoundsException if
        // no route has been opened yet, so call it only after a navigation.
        return FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.asFlutterLoginPage(main, "13900000002", "hello456");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The checks right after the click don't wait, so the logout, the finish and the route to
        // login must all happen within the click.
        setting.findViewById(R.id.setting_quit_login).performClick();
        assertFalse(LoginHelper.isLoggedIn(setting));
        assertTrue(setting.isFinishing());
        assertEquals("hpt://login", lastRoute());
        // Logged out, Settings hides its logout entry.
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_quit_login).isShown());
    }

    @Test
    public void anEndedSessionLeadsBackToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.asFlutterLoginPage(main, "13800000001", "secret123");
        // The session ends at the server (as another device's logout does); the app keeps its hmer.
        ApiClient.getInstance().logout(main);
        // Runs the main looper for about a second so the logout answer is handled before the
        // routes are counted.
        SignIn.pause(1);
        // Counted before opening the tab, so the wait below ends only on a route that the tab
        // pushes, not on one already there.
        int routes = FlutterBoost.instance().opened.size();

        PersonCenterTest.openPersonTab();
        // The tab's requests meet the ended session. The wait allows up to SignIn.waitFor's
        // 15-second limit for the new route.
        SignIn.waitFor(() -> FlutterBoost.instance().opened.size() > routes);
        assertEquals("hpt://login", lastRoute());
        assertFalse(LoginHelper.isLoggedIn(main));
    }
}
