/*
 * Robolectric tests of two float windows the app lays over whichever page is in front. One is the
 * no-network banner, driven by the shadowed ConnectivityManager. The other is the representative
 * tip, driven by a code on the clipboard and a lookup on the StandInServer. Each test builds
 * LoginActivity as the page, then changes the network or the clipboard and replays pause and
 * resume so the page looks again. The tests read which window is open from the FloatWindowManager
 * singleton.
 */
package com.vallania.ordersystem.floatwindow;

import static com.vallania.ordersystem.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kz.android.util.KSPreference;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.NoNetWorkDescActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.StandInServer;

/**
 * The float windows that each page of the app shows as it comes up (InitProvider registers the
 * observer that moves them onto the page in front): the offline banner and the CRM
 * representative's tip for a word code on the clipboard, looked up on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * The server is reserved once for the class, before any test builds a page; it is started
     * again in each setUp.
     */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StandInServer.reserveForRun();
    }

    @Before
    public void setUp() throws Exception {
        // InitProvider has to be created by hand before any page is built; otherwise no float
        // windows are moved onto the pages.
        StandInServer.startForRun();
        // The system creates the manifest's providers as the process starts.
        Robolectric.setupContentProvider(InitProvider.class, "com.vallania.ordersystem.floatwindow.init");
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo makes the network available, while false leaves the
        // manager with no active network at all.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void theOfflineBannerLeadsToItsPageAndClosesWhenTheNetworkIsBack() {
        // The network is cut before the page is built, so the banner is shown as the page comes
        // up.
        setConnected(false);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        assertTrue(FloatWindowManager.getInstance().isFloatWindowOpen(NetFloat.class));
        // The banner says the network is gone, on a background of its own.
        ViewGroup banner = (ViewGroup) login.get().findViewById(R.id.look).getParent();
        // The banner is the parent of R.id.look, and its first child holds the message.
        assertEquals(login.get().getString(R.string.t788), ((TextView) banner.getChildAt(0)).getText().toString());
        assertNotNull(banner.getBackground());
        login.get().findViewById(R.id.look).performClick();
        // The intent started by the click is taken from the page's shadow.
        assertEquals(NoNetWorkDescActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());

        setConnected(true);
        // The resume is where the page sees that the network is connected again.
        login.pause().resume();
        assertFalse(FloatWindowManager.getInstance().isFloatWindowOpen(NetFloat.class));
        // The banner's views are removed from the page, not just hidden.
        assertNull(login.get().findViewById(R.id.look));
    }

    @Test
    public void aWordCodeOnTheClipboardShowsTheRepresentativeAndKeepsHim() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A code that no representative gave changes nothing.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "ABCDEFGHIJKL"));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The deadline is fixed once, two seconds of real time ahead, so the lookup for the
        // unknown code has time to answer before the check.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(FloatWindowManager.getInstance().isFloatWindowOpen(CrmFloat.class));

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "HPT7Q2K9XW3M"));
        // On resume the page reads the clipboard again, which now holds a code the server knows.
        login.pause().resume();
        waitFor(() -> FloatWindowManager.getInstance().isFloatWindowOpen(CrmFloat.class));

        TextView tip = login.get().findViewById(R.id.tv);
        assertEquals("Your representative Lin Wei serves your shop", tip.getText().toString());
        // The representative's id is kept in the HPT_Config preferences after the tip is shown.
        assertEquals("r01", KSPreference.getValue(app, "HPT_Config", "crm_representative_id", ""));
        // Once the lookup has succeeded, the code's text is no longer on the clipboard.
        assertNull(clipboard.getPrimaryClip().getItemAt(0).getText());
        // Five seconds of looper time, with no real waiting, are enough for the tip to close by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(FloatWindowManager.getInstance().isFloatWindowOpen(CrmFloat.class));
    }
}
