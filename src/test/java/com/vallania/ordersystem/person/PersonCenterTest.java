package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.SettingActivity;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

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
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loggedOutLoginButtonOpensFlutterLoginThenCentreShowsTheAccount() {
        MainActivity main = openPersonTab();
        assertTrue(main.findViewById(R.id.person_center_no_login).isShown());
        main.findViewById(R.id.person_center_no_login_login).performClick();
        SignIn.waitFor(() -> !FlutterBoost.instance().opened.isEmpty());
        // No SIM card: the one-click pre-login fails and the Flutter login page opens.
        assertEquals("hpt://login", last().pageName());

        SignIn.asFlutterLoginPage(main, "13800000001", "secret123");
        assertTrue(LoginHelper.isLoggedIn(main));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity signedIn = openPersonTab();
        TextView money = signedIn.findViewById(R.id.person_center_money);
        SignIn.waitFor(() -> money.getText().toString().contains("500"));
        assertEquals(View.GONE, signedIn.findViewById(R.id.person_center_no_login).getVisibility());
        assertEquals("Lakeside Grocery", ((TextView) signedIn.findViewById(R.id.person_center_title)).getText().toString());

        signedIn.findViewById(R.id.iv_avatar).performClick();
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        signedIn.findViewById(R.id.person_center_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    private static com.idlefish.flutterboost.FlutterBoostRouteOptions last() {
        return FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
    }
}
