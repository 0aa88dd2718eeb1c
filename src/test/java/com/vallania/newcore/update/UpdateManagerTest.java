package com.vallania.newcore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.vallania.newcore.R;
import com.vallania.newcore.config.AppConfig;
import com.vallania.newcore.dialog.VersionDialog;
import com.vallania.newcore.model.UpdateInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startForRun();
    }

    /**
     * Runs the check as the app does and returns the dialog it shows, or null when it reports no
     * new version.
     */
    private Dialog checkWithVersionCode(int versionCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        // What BaseApplication sets, with the version service at the stand-in.
        AppConfig.appContext = app;
        AppConfig.serverUrl = server.base + "/sproxy/upgrade/client/validate/upgrade";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch noUpdate = new CountDownLatch(1);
        UpdateManager.getInstance().doUpdate(activity, false, false, new ActionCallback() {
            @Override
            public void invoke() {
                noUpdate.countDown();
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return ShadowDialog.getLatestDialog();
            }
            if (noUpdate.await(20, TimeUnit.MILLISECONDS)) {
                return null;
            }
        }
        throw new AssertionError("the version check did not answer");
    }

    @Test
    public void anOlderAppIsOfferedTheServersVersion() throws Exception {
        Dialog dialog = checkWithVersionCode(299);

        assertTrue(dialog.isShowing());
        assertEquals("Faster checkout", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        UpdateInfo info = new RemoteVersionChecker().getLatestVersion();
        assertEquals("ordersystem-3.0.0.apk", info.fileName);
        assertEquals(0, info.force);
    }

    @Test
    public void anEqualOrNewerAppIsToldThereIsNoUpdate() throws Exception {
        assertNull(checkWithVersionCode(300));
        assertNull(checkWithVersionCode(301));
        assertNull(new RemoteVersionChecker().getLatestVersion());
    }
}
