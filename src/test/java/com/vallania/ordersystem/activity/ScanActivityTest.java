/*
 * Runs ScanActivity in three modes against StandInServer, with the camera permission granted and a
 * user signed in through the login screen before each test. Frames are built from Code 128
 * barcodes with ZXing and fed to the scanner view's onPreviewFrame, so decoding runs as it does on
 * a device. Each test then waits for a FlutterBoost route, the list count, a toast or the
 * activity's result. Single mode opens a result route for a frame or an album photo, refund mode
 * collects paid goods until the after-sale page ends it, and H5 mode returns the code to the
 * page's nativeScan call.
 */
package com.vallania.ordersystem.activity;

import static com.vallania.ordersystem.person.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.person.DevicePhotos;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import standin.StandInServer;
import wendu.webviewjavascriptbridge.x5.BridgeWebView;

/**
 * The camera scan screen against the backend stand-in: the camera's stand-in is handed frames
 * that show a Code 128 barcode, which the scanner view reads with ZXing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ScanActivityTest {

    /**
     * Codes passed to frame() and expected back as the barcode in route queries and results.
     */
    static final String COLA = "6900000000011";
    static final String WATER = "6900000000035";
    static final String LEMON = "6900000000028";
    static final String UNKNOWN = "6900000000999";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test signs in again in grantCamera.
        StandInServer.startForRun();
    }

    @Before
    public void grantCamera() {
        // Granted before each test so the scanner can open the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn();
    }

    static void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserNameInput)).setText("13800000001");
        ((EditText) login.findViewById(R.id.loginUserPwdInput)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        login.findViewById(R.id.loginCommit).performClick();
        // Login completes asynchronously, so waitFor polls until LoginHelper reports the user as
        // logged in.
        waitFor(() -> LoginHelper.isLoggedIn(login));
    }

    /** A camera frame that shows the code as a Code 128 barcode. */
    static Bitmap frame(String code) {
        // Encodes the code into a 400 by 120 module matrix. Each set bit becomes opaque black and
        // each unset bit opaque white, the contrast the decoder reads.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 120);
        Bitmap frame = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                frame.setPixel(x, y, bars.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return frame;
    }

    /**
     * Feeds the frame straight to the ZXing view as if the camera had delivered it. Results arrive
     * asynchronously, so callers wait for them.
     */
    static void show(ScanActivity scan, String code) {
        ((ZXingView) scan.findViewById(R.id.zxingView)).onPreviewFrame(frame(code));
    }

    static ScanActivity open(Intent intent) {
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown view with the text. */
    static View withText(View root, String text) {
        // Skips views that are not visible, so only text a user could see is found. The search is
        // depth-first and returns the first match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static FlutterBoostRouteOptions lastRoute() {
        // The route FlutterBoost opened most recently. An index error is thrown if no route was
        // opened.
        return FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1);
    }

    @Test
    public void singleModeOpensTheResultRouteForAFrameOrAnAlbumPhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan button is in the category tab, whose page is made on first click, so its view
        // is waited for.
        main.findViewById(R.id.main_tab_category).performClick();
        waitFor(() -> main.findViewById(R.id.iv_scan) != null);
        main.findViewById(R.id.iv_scan).performClick();
        ScanActivity scan = open(shadowOf(main).getNextStartedActivity());
        scan.findViewById(R.id.ll_single_scan).performClick();
        // Choosing single mode shows the album button.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_photo).getVisibility());

        // The size is taken first so the wait below notices the route that the decode opens.
        int before = FlutterBoost.instance().opened.size();
        show(scan, WATER);
        waitFor(() -> FlutterBoost.instance().opened.size() > before);
        assertEquals("hpt://scan_record_single", lastRoute().pageName());
        // The decoded code reaches Flutter under arguments.query.barcode.
        assertEquals(WATER, ((Map<?, ?>) lastRoute().arguments().get("query")).get("barcode"));

        // The album hands back a photo of a barcode, which is read from its file.
        scan.findViewById(R.id.scan_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album's crop writes a new photo, and the picked one stays as it was.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds a white photo to the device's Camera album so that the picker's grid has an item.
        DevicePhotos.put(scan, "Camera", Color.WHITE);
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.album_img).performClick();
        Intent crop = shadowOf(picker).getNextStartedActivity();
        // The crop writes to an output URI that differs from the picked photo's URI.
        assertNotEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame(COLA).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The photo the scanner reads is served from this PNG of COLA's barcode, not from the
        // white album photo.
        shadowOf(scan.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        int after = FlutterBoost.instance().opened.size();
        // Delivering the album result makes the scanner read the URI and decode the image.
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> FlutterBoost.instance().opened.size() > after);
        assertEquals(COLA, ((Map<?, ?>) lastRoute().arguments().get("query")).get("barcode"));
    }

    @Test
    public void refundModeTakesPaidGoodsAndClosesWhenTheAfterSalePageIsDone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> query = new HashMap<>();
        query.put("scan_flag", "refund");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("query", query);
        FlutterBoost.instance().deliverNativeRoute(new FlutterBoostRouteOptions.Builder().pageName("hpt://scan").arguments(arguments).build());
        ScanActivity scan = open(shadowOf(main).getNextStartedActivity());
        // Refund mode hides the single-scan choice.
        assertEquals(View.GONE, scan.findViewById(R.id.ll_single_scan).getVisibility());
        // The list count stays hidden until the first good is taken.
        waitFor(() -> scan.findViewById(R.id.tv_list_num).getVisibility() == View.GONE);

        show(scan, COLA);
        // A paid good raises the count to 1 and shows its name in tv_content.
        waitFor(() -> "1".equals(text(scan, R.id.tv_list_num)));
        assertEquals("Bubbly Cola 330ml x24", text(scan, R.id.tv_content));
        // The success banner hides again before the next scan.
        waitFor(() -> scan.findViewById(R.id.ll_scan_success).getVisibility() == View.GONE);
        // Biscuits were never bought: the shop owner is told, and the count stays.
        show(scan, "6900000000059");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("none of your paid orders"));
        assertEquals("1", text(scan, R.id.tv_list_num));

        // Opening the list goes to the after-sale result route.
        scan.findViewById(R.id.rl_scan_list).performClick();
        assertEquals("hpt://after_sale_scan_result", lastRoute().pageName());
        // The native_scan_finish event from Flutter closes the scanner.
        FlutterBoost.instance().deliverEvent("native_scan_finish", new HashMap<>());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void h5ModeAnswersThePagesNativeScanWithTheCode() throws Exception {
        // Opened directly with EXTRA_URL rather than through Router.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HmWebViewActivity.class).putExtra(HmWebViewActivity.EXTRA_URL, "https://www.orders.example/refund");
        HmWebViewActivity page = Robolectric.buildActivity(HmWebViewActivity.class, open).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((BridgeWebView) ((ViewGroup) page.findViewById(R.id.webview_root_fl)).getChildAt(0)).getView();
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The page's nativeScan call through the bridge, with cb1 as its callback id.
        call.invoke(bridge, "nativeScan", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        // Skips other activities the page started for a result until it reaches the scanner's
        // intent. That intent must carry REQUEST_CODE_SCAN so the page routes its result to the
        // bridge.
        while (!ScanActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            asked = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(HmWebViewActivity.REQUEST_CODE_SCAN, asked.requestCode);

        ScanActivity scan = open(asked.intent);
        show(scan, COLA);
        // In H5 mode a decode finishes the scanner with RESULT_OK and puts the code in its result
        // intent.
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The result is passed back by hand because Robolectric does not return it. The page then
        // answers callback cb1 with the code.
        shadowOf(page).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null && shadowOf(web).getLastEvaluatedJavascript().contains("\"cb1\"](\"" + COLA + "\")"));
    }
}
