/*
 * Walks the person centre's entries after a password sign-in: Settings with its cache dialog,
 * store link and About page; the service page with help, a call dialog and a feedback form sent
 * with a photo; and the face capture screens. openFromPersonCentre signs in, switches to the
 * person tab and returns the screen the tapped entry opened, using AccountInfoTest's helpers for
 * started intents. Waits go through SignIn.waitFor, which keeps the main looper running while the
 * StandInServer answers. The face test skips sign-in and feeds a frame with a face straight into
 * the detect manager.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.idl.facesdk.FaceInfo;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PreFaceDetectActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.util.SessionCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Settings and About, service and feedback from the person centre, and the face capture. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The return value is not kept; each test only needs the server up before it runs.
        StandInServer.startForRun();
    }

    /** Signs in, opens the person centre and taps the entry; gives the screen it opened. */
    private static Activity openFromPersonCentre(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.asFlutterLoginPage(main, "13800000001", "secret123");
        MainActivity signedIn = PersonCenterTest.openPersonTab();
        AccountInfoTest.lastStarted(signedIn);
        signedIn.findViewById(entry).performClick();
        return AccountInfoTest.follow(signedIn);
    }

    @Test
    public void settingsClearTheCacheOpenTheStoreAndAboutChecksTheH5Package() {
        Activity setting = openFromPersonCentre(R.id.person_center_setting);
        // The cache row opens a confirm dialog whose title mentions the cache, and its right
        // button confirms.
        setting.findViewById(R.id.settingCache).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultTitle)).getText().toString().contains("缓存"));
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        // Either toast passes, so the test holds whether or not anything was cached.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("清除成功|无可清除的缓存"));
        assertEquals(setting.getString(R.string.t515), ((TextView) setting.findViewById(R.id.settingCacheText)).getText().toString());

        setting.findViewById(R.id.settingMarket).performClick();
        // The store entry starts an intent whose data is the market URI for this package.
        assertEquals("market://details?id=com.vallania.ordersystem", AccountInfoTest.lastStarted(setting).getDataString());

        setting.findViewById(R.id.settingAbout).performClick();
        Activity about = AccountInfoTest.follow(setting);
        assertTrue(((TextView) about.findViewById(R.id.appVersion)).getText().length() > 0);
        about.findViewById(R.id.privateAgent).performClick();
        // Both agreement links open a page whose address arrives in the url extra. Only the
        // prefix, or the fragment, is checked.
        assertTrue(AccountInfoTest.lastStarted(about).getStringExtra("url").startsWith(AppConstants.PRIVATE_PROTOCOL_URL));
        about.findViewById(R.id.unRegisterAgent).performClick();
        assertTrue(AccountInfoTest.lastStarted(about).getStringExtra("url").contains("#/writeoff/desc"));

        // The H5 row shows the loading view at once and hides it when the package check answers.
        // The version text then holds what the server reported.
        about.findViewById(R.id.rl_h5).performClick();
        View loading = about.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        SignIn.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("standin", ((TextView) about.findViewById(R.id.appH5VersionCode)).getText().toString());
    }

    @Test
    public void serviceOpensHelpAndTheCallDialogAndFeedbackIsSentWithAPhoto() throws Exception {
        // Storage permissions are granted and the photo is put on the device before any screen
        // opens, so the picker can read it later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevicePhotos.put(RuntimeEnvironment.getApplication(), "Screenshots", Color.YELLOW);
        Activity service = openFromPersonCentre(R.id.person_center_services);
        service.findViewById(R.id.help_continar).performClick();
        assertEquals(AppConstants.HELP_URL, AccountInfoTest.lastStarted(service).getStringExtra("url"));
        service.findViewById(R.id.callPhone).performClick();
        // The dialog's content is the number from t42, and the placed call uses the tel: scheme
        // with that same number.
        assertEquals(service.getString(R.string.t42), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultContent)).getText().toString());
        // Granted after the dialog shows and just before confirming, so the confirm can start the
        // call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        assertEquals("tel:" + service.getString(R.string.t42), AccountInfoTest.lastStarted(service).getDataString());

        service.findViewById(R.id.feedback_continar).performClick();
        Activity feedback = AccountInfoTest.follow(service);
        GridView types = feedback.findViewById(R.id.feedback_gridView);
        // The type grid fills asynchronously, so the test waits until three types are shown and
        // then picks the third.
        SignIn.waitFor(() -> types.getChildCount() == 3);
        View commit = feedback.findViewById(R.id.feedback_commit);
        EditText text = feedback.findViewById(R.id.feedback_suggest);
        types.getChildAt(2).performClick();
        text.setText("Hi");
        // Under the five characters the server asks for, the form can't be sent.
        assertFalse(commit.isEnabled());
        // This text has 26 characters, so commit turns on with no waiting.
        text.setText("Please deliver before noon");
        assertTrue(commit.isEnabled());

        GridView photos = feedback.findViewById(R.id.photo_gridView);
        // Uploads a picked device photo through the first photo cell before the form is sent.
        DevicePhotos.pickAndUpload(feedback, photos.getChildAt(0).findViewById(R.id.ivIcon), null, 0);
        commit.performClick();
        // A sent form clears its text box, so the empty text marks the server's answer, and the
        // toast is checked after that.
        SignIn.waitFor(() -> text.getText().length() == 0);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceCaptureHandsTheFaceBackToThePageThatAsked() {
        // Serves only as the context for the intent that opens the pre-detect screen.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = new Intent(host, PreFaceDetectActivity.class);
        Activity pre = Robolectric.buildActivity(PreFaceDetectActivity.class, ask).setup().get();
        pre.findViewById(R.id.pre_detect_btn).performClick();
        // The pre-detect button starts the detect screen. The same intent builds the detect
        // activity here and is later passed to receiveResult as the request.
        Intent detectIntent = AccountInfoTest.lastStarted(pre);
        Activity detect = Robolectric.buildActivity(com.vallania.ordersystem.activity.FaceDetectActivityNew.class, detectIntent).setup().get();
        // Detection starts a second after the screen opens; the engine then finds a face in a frame.
        SignIn.pause(1.2);
        // A private field read by reflection; the manager must be running once the pause is over.
        FaceDetectManager manager = ReflectionHelpers.getField(detect, "faceDetectManager");
        assertTrue(manager.running);
        // The frame is 1200 ARGB pixels (40 × 30) of one colour, delivered with a single FaceInfo.
        int[] argb = new int[40 * 30];
        java.util.Arrays.fill(argb, Color.rgb(230, 190, 160));
        manager.deliverFace(0, new FaceInfo[]{new FaceInfo()}, new ImageFrame(argb, 40));
        // The wait ends when the manager stops running after the delivered face.
        SignIn.waitFor(() -> !manager.running);

        // Confirming must finish the detect screen and leave a non-empty value under the face key
        // in SessionCache.
        detect.findViewById(R.id.face_detect_ensure).performClick();
        assertTrue(detect.isFinishing());
        assertFalse(SessionCache.getInstance().get("face").toString().isEmpty());
        // Robolectric doesn't pass results between activities built separately, so the detect
        // screen's result code and intent are fed to the pre-detect screen by hand. The pre-detect
        // screen must then set RESULT_OK and finish.
        shadowOf(pre).receiveResult(detectIntent, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        assertTrue(pre.isFinishing());
    }
}
