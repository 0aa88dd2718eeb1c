/*
 * Covers WelcomeActivity's privacy consent flow and the screen it starts afterwards, under
 * Robolectric's shared application. Without stored consent it shows a dialog: agreeing stores
 * consent and starts MainActivity, while refusing leads through two more dialogs and finishes with
 * nothing started. With consent stored, it starts the main screen after a one-second delay driven
 * on the main looper, or SplashActivity when a current advert is stored. A deep link's query
 * values end up in the application's channel and the "HPT_Config" preferences. nextStarted and
 * storeSplash are also used by SplashActivityTest.
 */
package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.PrivateAgentPrefs;
import com.kz.android.util.KSPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Consent and preferences are read from and written to this shared Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static String nextStarted(Activity activity) {
        // Each call consumes one started intent and returns its class name. It returns null once
        // none are left, which the tests use to prove nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Stores a splash advert the way SplashUtils.loadSplash leaves it: image file and settings. */
    static void storeSplash(Application app, int actionType, String target) throws Exception {
        // The image goes in the "splash" external files directory, which is created if missing.
        File dir = app.getExternalFilesDir("splash");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advert"))) {
            // A 4x4 ARGB bitmap compressed as PNG at quality 100 gives a small, valid image file
            // named "advert".
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Countdown length in seconds; SplashActivityTest expects the skip label to start at
        // "跳过3".
        KSPreference.putValue(app, "HPT_Config", "splashTime", 3);
        // The end time is set 3,600,000 ms (one hour) after now, so the advert is still current
        // when the screens read it.
        KSPreference.putValue(app, "HPT_Config", "splashEndTime", System.currentTimeMillis() + 3600_000L);
        KSPreference.putValue(app, "HPT_Config", "splashActionType", actionType);
        KSPreference.putValue(app, "HPT_Config", "splashActionTarget", target);
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndAgreeOpensMain() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This is the dialog shown during setup, since no consent has been stored yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agreeBtn).performClick();

        assertTrue(PrivateAgentPrefs.isPrivateAgent(app));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void disagreeAsksAgainThenExitsWithoutConsent() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.noAgreeBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Each refusal must open a new dialog rather than reuse the last one: first a
        // confirmation, then an exit prompt.
        assertTrue(confirm != first && confirm.isShowing());
        confirm.findViewById(R.id.noAgreeBtn).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != confirm && exit.isShowing());
        exit.findViewById(R.id.noAgreeBtn).performClick();

        assertTrue(welcome.isFinishing());
        assertFalse(PrivateAgentPrefs.isPrivateAgent(app));
        // Finishing after the third refusal starts nothing, so nextStarted gives null.
        assertNull(nextStarted(welcome));
    }

    @Test
    public void laterLaunchOpensMainAfterASecondWithoutDialog() {
        PrivateAgentPrefs.setPrivateAgent(app);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Right after setup there is no dialog and no start; the start waits for the delay.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void storedSplashAdvertOpensSplashPage() throws Exception {
        PrivateAgentPrefs.setPrivateAgent(app);
        storeSplash(app, 4, "12");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The same one-second delay as a plain launch, but storeSplash made an advert current, so
        // the splash page is started instead of main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SplashActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void deepLinkStoresItsParameters() {
        PrivateAgentPrefs.setPrivateAgent(app);
        // shareJson is the share data as lowercase hex: {"openPage":"x"}
        Uri uri = Uri.parse("vallania://ordersystem?shareJson=7b226f70656e50616765223a2278227d"
                + "&crmlogin=dev1&identifyTime=20240101&representativeId=r42");
        // The link is sent as ACTION_VIEW, so the activity reads its data URI during setup.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();

        assertEquals("{\"openPage\":\"x\"}", BaseApplication.getInstance().getChannel());
        // identifyTime and representativeId each land under their own key; crmlogin is not checked
        // here.
        assertEquals("20240101", KSPreference.getValue(app, "HPT_Config", "crm_identity_time", ""));
        assertEquals("r42", KSPreference.getValue(app, "HPT_Config", "crm_representative_id", ""));
    }
}
