/*
 * Drives UpdateManager's version check under Robolectric against the server from StandInServer,
 * changing the installed versionCode through the shadow package manager so that one server answer
 * can produce an offer, no offer or a forced update. Every test goes through checkWithVersionCode,
 * which points AppConfig at a version URL, starts the check on a fresh activity and runs the main
 * looper until a showing VersionDialog or the no-update callback appears. The server starts once
 * per class, and each check reads its base URL. The download test also binds DownloadService by
 * hand, so that the dialog's update button can fetch the APK and hand it to the installer.
 */
package com.vallania.newcore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallania.newcore.R;
import com.vallania.newcore.config.AppConfig;
import com.vallania.newcore.dialog.VersionDialog;
import com.vallania.newcore.model.UpdateInfo;
import com.vallania.newcore.service.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The version check against the stand-in's version service, which offers its version 3.0.0 (code
 * 300) to an app whose versionCode is lower. Conscrypt stays out: the JDK's https client that
 * the check uses cannot start with it installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Shared by all tests; its base is the root of the default version URL.
     */
    private static StandInServer server;

    /**
     * Runs once, before any test, because the first check already reads server.base.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForRun();
    }

    /**
     * Runs the check as the app does and returns the dialog it shows, or null when it reports no
     * new version.
     */
    private Dialog checkWithVersionCode(int versionCode) throws Exception {
        // Uses the server's real version path; the two-argument form lets a test pass an
        // unreachable address instead.
        return checkWithVersionCode(versionCode, server.base + "/sproxy/upgrade/client/validate/upgrade");
    }

    private Dialog checkWithVersionCode(int versionCode, String versionUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own versionCode comes from this PackageInfo, so setting it picks which side of
        // the server's code 300 the app is on: 299 gets an offer, while 300 and 301 get none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        // What BaseApplication sets, with the version service at the stand-in.
        AppConfig.appContext = app;
        // Both statics are written on every call, so a URL set by one check does not carry into
        // the next.
        AppConfig.serverUrl = versionUrl;
        // setup() takes the activity through create, start and resume, so it can host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is one for the process: a dialog that an earlier test left open goes, and its
        // dismissal reaches that test's callback before this check starts.
        UpdateManager.getInstance().hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the no-update callback counts this down; it stays at 1 when a dialog shows instead.
        final CountDownLatch noUpdate = new CountDownLatch(1);
        UpdateManager.getInstance().doUpdate(activity, false, false, new ActionCallback() {
            @Override
            public void invoke() {
                noUpdate.countDown();
            }
        });
        // The answer comes from another thread, so each round drains the main looper and then
        // waits 20 ms on the latch, for at most 15 s in all.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed: the latest dialog must be a VersionDialog and still showing,
            // so a dismissed dialog from an earlier check is not returned.
            if (ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return ShadowDialog.getLatestDialog();
            }
            // await returns false when 20 ms pass without the callback, which just starts another
            // round.
            if (noUpdate.await(20, TimeUnit.MILLISECONDS)) {
                return null;
            }
        }
        throw new AssertionError("the version check did not answer");
    }

    @Test
    public void anOlderAppIsOfferedTheServersVersion() throws Exception {
        // 299 is one below the server's 300, so the optional offer is shown.
        Dialog dialog = checkWithVersionCode(299);

        assertTrue(dialog.isShowing());
        assertEquals("Faster checkout", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("版本号：V3.0.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // Before a download only the later / update pair shows.
        assertTrue(dialog.findViewById(R.id.tv_left).isShown() && dialog.findViewById(R.id.tv_right).isShown());
        assertFalse(dialog.findViewById(R.id.progressbar).isShown() || dialog.findViewById(R.id.tv_right_install).isShown());
        // Calls RemoteVersionChecker directly, with the versionCode still at 299, to check the
        // parsed answer behind the dialog; force is 0 here and 1 in the minimum test.
        UpdateInfo info = new RemoteVersionChecker().getLatestVersion();
        assertEquals("ordersystem-3.0.0.apk", info.fileName);
        assertEquals(0, info.force);
    }

    @Test
    public void anEqualOrNewerAppIsToldThereIsNoUpdate() throws Exception {
        // 300 equals the server's code and 301 exceeds it; both must end in the callback and not
        // in a dialog.
        assertNull(checkWithVersionCode(300));
        assertNull(checkWithVersionCode(301));
        // The versionCode is still 301 from the call above, so the checker returns null rather
        // than an UpdateInfo.
        assertNull(new RemoteVersionChecker().getLatestVersion());
    }

    @Test
    public void anAppBelowTheServersMinimumMustUpdate() throws Exception {
        // 150 is below the server's minimum, so the update is forced and the later button is gone.
        Dialog dialog = checkWithVersionCode(150);

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
        assertEquals(1, new RemoteVersionChecker().getLatestVersion().force);
    }

    @Test
    public void aCheckThatCannotReachTheServerShowsNothing() throws Exception {
        // Port 1 on the loopback address refuses the connection, and the failed check must still
        // end in the no-update callback with no dialog.
        assertNull(checkWithVersionCode(299, "https://127.0.0.1:1/sproxy/upgrade/client/validate/upgrade"));
    }

    @Test
    public void updatingDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        Dialog dialog = checkWithVersionCode(299);
        // The system binds the app's download service.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create a service on bindService by itself; registering this binder
        // for the component lets the dialog's bind reach a created DownloadService.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));

        // The click swaps the update button for the progress bar at once, before any bytes arrive.
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(dialog.findViewById(R.id.progressbar).isShown());
        assertFalse(dialog.findViewById(R.id.tv_right).isShown());
        // The download runs off the main thread; the loop pumps the looper until the install row
        // appears or 15 s pass, and a timeout shows up as the empty-file assertion below.
        long end = System.currentTimeMillis() + 15000;
        while (dialog.findViewById(R.id.ll_bottom_install).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(new File(UpdateUtils.getUpdateDir(), "ordersystem-3.0.0.apk").length() > 0);
        assertTrue(dialog.findViewById(R.id.tv_left_install).isShown() && dialog.findViewById(R.id.tv_right_install).isShown());
        assertFalse(dialog.findViewById(R.id.progressbar).isShown() || dialog.findViewById(R.id.tv_right).isShown());
        dialog.findViewById(R.id.tv_right_install).performClick();
        // Earlier activity starts may still be queued, so the queue is drained and the last
        // intent, the installer's, is the one checked.
        Intent install = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).peekNextStartedActivity() != null) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("ordersystem-3.0.0.apk"));
    }
}
