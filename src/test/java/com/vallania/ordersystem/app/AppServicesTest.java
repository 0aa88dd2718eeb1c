/*
 * Checks the services the app brings up after consent, against a local server that StandInServer
 * starts before each test. Setup agrees in WelcomeActivity's privacy dialog, then signs in on
 * LoginActivity and waits until logged in. One test dispatches the online-service route and
 * expects the chat client signed in and the chat screen started. Another reads the analytics
 * events recorded for the sign-in and its requests. The last feeds an exception to the default
 * uncaught exception handler and reads the crash log it writes.
 */
package com.vallania.ordersystem.app;

import static com.vallania.ordersystem.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.WelcomeActivity;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import standin.StandInServer;

/**
 * The services that the app starts once the user has agreed to the privacy terms (and the crash
 * log, which it installs before): online customer service, analytics and the crash log, used by a
 * shop owner who has signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StandInServer.reserveForRun();
    }

    @Before
    public void startAgreeAndSignIn() throws Exception {
        StandInServer.startForRun();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The latest dialog is the privacy dialog of the welcome screen built just above; agreeing
        // comes before any sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginUserNameInput)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.loginUserPwdInput)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        activity.findViewById(R.id.loginCommit).performClick();
        // Waits only for the logged-in state, so the account and password above must be accepted.
        waitFor(() -> LoginHelper.isLoggedIn(activity));
    }

    @Test
    public void theOnlineServiceRouteSignsTheShopInAndOpensTheChat() {
        ActionBean online = new ActionBean();
        online.router = Router.onlineServiceUrl;
        Router.dispatchRouter(activity, online);

        // The chat user is "hpt_" followed by the market id "1001" that the analytics test reads.
        assertEquals("hpt_1001", ChatClient.getInstance().loggedInUser);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignInIsTrackedWithTheMarketAsTheUser() throws Exception {
        // Events may be recorded after sign-in returns, so waitFor polls until a LoginEvent
        // appears.
        waitFor(() -> SensorsDataAPI.sharedInstance().events.stream().anyMatch(e -> e.name.equals("LoginEvent")));

        SensorsDataAPI analytics = SensorsDataAPI.sharedInstance();
        // The analytics login id is the market id, not the phone number used to sign in.
        assertEquals("1001", analytics.loginId);
        SensorsDataAPI.Event login = analytics.events.stream().filter(e -> e.name.equals("LoginEvent")).findFirst().get();
        assertEquals("1001", login.properties.getString("marketId"));
        // Each of the app's requests is reported with its result.
        assertTrue(analytics.events.stream().anyMatch(e -> e.name.equals("HPTRequestEvent")
                && e.properties.optString("hmurl").contains("/login") && e.properties.optInt("hmcode") == 200));
    }

    @Test
    public void aCrashIsWrittenToTheCrashLog() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The CrashHandler singleton must be the installed default handler before it is driven
        // directly.
        assertSame(CrashHandler.getInstance(), handler);
        // The handler ends the process; the test keeps its JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Turning the exit into an exception keeps the JVM running and lets the catch
                // check the status, "exit 1".
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("cart lost"));
        } catch (SecurityException ended) {
            assertEquals("exit 1", ended.getMessage());
        } finally {
            // Cleared in finally, so later code runs without this manager whatever the handler
            // throws.
            System.setSecurityManager(null);
        }

        // The crash log's file name is read from the "bug_flag_file_name" preference and resolved
        // in FileUtils.getCrashLogDir.
        String name = KSPreference.getValue(app, "HPT_Config", "bug_flag_file_name", "");
        String log = new String(Files.readAllBytes(new File(FileUtils.getCrashLogDir(app), name).toPath()));
        // The log must name the signed-in user and give the exception's type and message.
        assertTrue(log.contains("username=13800000001"));
        assertTrue(log.contains("java.lang.IllegalStateException: cart lost"));
    }
}
