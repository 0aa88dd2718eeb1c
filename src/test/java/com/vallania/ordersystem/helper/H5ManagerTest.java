package com.vallania.ordersystem.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.kz.android.util.KSPreference;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.bean.event.H5UpdateEvent;
import com.vallania.ordersystem.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The H5 package at the app's start: the stand-in offers a newer package than the built-in one, the
 * app downloads and unzips it into a folder of its own, pages then load from there, and a later
 * start deletes all but the last two downloaded folders.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ManagerTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String files(Context context) {
        return KSPreference.getValue(context, "HPT_Config", "h5_file_name", "");
    }

    @Test
    public void startUpdatesThePackageAndKeepsTheLastTwo() throws Exception {
        StandInServer.startForRun();
        Context app = RuntimeEnvironment.getApplication();
        // Two earlier downloads, listed oldest first as the unzipping lists them.
        File oldest = app.getExternalFilesDir("h5_1_0_0");
        assertTrue(new File(oldest, "index.html").createNewFile());
        app.getExternalFilesDir("h5_2_0_0");
        KSPreference.putValue(app, "HPT_Config", "h5_file_name", "h5_1_0_0,h5_2_0_0");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "3.1.0".equals(KSPreference.getValue(app, "HPT_Config", "h5_version", "")));
        File current = app.getExternalFilesDir("h5_3_1_0");
        assertTrue(new File(current, "index.html").exists());
        assertEquals("3.1.0", H5Manager.getInstance().getLocalConfigValue(H5Manager.VERSION_KEY));
        // Listed last (the deletion that this start scheduled may already have dropped the oldest).
        assertTrue(files(app), files(app).endsWith(",h5_2_0_0,h5_3_1_0"));
        // Pages now load from the downloaded package.
        Router.openRouter(main, Router.balanceUrl);
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith("file://" + current + "/app.html#/wallet?"));

        // The next start keeps the last two folders.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> files(app).equals("h5_2_0_0,h5_3_1_0"));
        assertFalse(new File(oldest, "index.html").exists());
        assertTrue(new File(current, "index.html").exists());
    }

    /** The screens waiting for the package, as AboutActivity does. */
    public static class Waiting {
        int told;

        @Subscribe
        public void onH5Update(H5UpdateEvent event) {
            told++;
        }
    }

    @Test
    public void aPackageThatDoesNotUnzipStillTellsTheWaitingScreens() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Files.write(new File(dir, "4.0.0.zip").toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
        Waiting waiting = new Waiting();
        EventBus.getDefault().register(waiting);
        new UnzipTask(new DownloadCallback(H5Manager.getInstance(), true, "4.0.0", false, null), dir, "4.0.0.zip").run();
        EventBus.getDefault().unregister(waiting);
        assertEquals(1, waiting.told);
    }
}
