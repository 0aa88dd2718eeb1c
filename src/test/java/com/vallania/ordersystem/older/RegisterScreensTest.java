/*
 * Walks a new shop through registration under Robolectric: RegisterActivity, then
 * RegisterTableActivity, then RegisterShowActivity. It then registers the same number again to
 * reach UnRegisterActivity, against the server from StandInSession.reserveWithoutConscrypt. The
 * helper start chooses an area from the popup list and asks for an SMS code, which the test reads
 * back from the server's store. Robolectric records started activities without launching them, so
 * each following screen is built by hand from the intent the previous one started. The single test
 * uses PHONE for both passes, so the second pass finds the shop that the first pass saved.
 */
package com.vallania.ordersystem.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.RegisterActivity;
import com.vallania.ordersystem.activity.RegisterShowActivity;
import com.vallania.ordersystem.activity.RegisterTableActivity;
import com.vallania.ordersystem.activity.SearchPoiActivity;
import com.vallania.ordersystem.activity.UnRegisterActivity;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.bean.PoiBean;
import com.vallania.ordersystem.dialog.InputDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A new shop registers (the older registration screens) against the stand-in: the area, the SMS
 * code, the form, and what the same number sees once its shop waits for review.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {
    /**
     * One number for both passes; the second pass reaches the waiting-for-review screen only
     * because it repeats the number the first pass registered.
     */
    private static final String PHONE = "13300000009";
    /**
     * Set once for the class; the store inside it holds the SMS codes the server has issued.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInSession.reserveWithoutConscrypt();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the registration, picks the area at this row of the list and asks for a code. */
    private static RegisterActivity start(int area) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Remembers the latest popup before the click, because a popup from an earlier call may
        // still be the latest.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        register.findViewById(R.id.register_choose_area).performClick();
        // The area list comes from the server, so this waits until a different popup appears
        // rather than any popup at all.
        StandInSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.register_area_list);
        // Clicks the row at position area, using the position as the item id as well; start(0)
        // takes the first row and start(2) the third.
        areas.performItemClick(areas.getAdapter().getView(area, null, areas), area, area);
        type(register, R.id.register_phone, PHONE);
        register.findViewById(R.id.register_get_code).performClick();
        // Returns only once the server has stored a code for PHONE, so callers can read it at
        // once.
        StandInSession.waitFor(() -> server.store.smsCode(PHONE) != null);
        return register;
    }

    @Test
    public void aNewShopRegistersWithTheSmsCodeAndLaterFindsItWaitingForReview() throws Exception {
        CookieHelper.clearCookies();
        RegisterActivity register = start(0);
        // Choosing the first area shows its message straight away.
        assertEquals("Shops in Hangzhou may register", text(register, R.id.register_message));
        // A made-up code first: the server refuses it with a toast and the screen stays open for a
        // second try.
        type(register, R.id.register_code, "000000");
        register.findViewById(R.id.register_next).performClick();
        StandInSession.waitFor(() -> "Wrong or expired code".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_code, server.store.smsCode(PHONE));
        register.findViewById(R.id.register_next).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        StandInSession.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterTableActivity.class.getName(), next.getComponent().getClassName());

        RegisterTableActivity form = Robolectric.buildActivity(RegisterTableActivity.class, next).setup().get();
        assertEquals(PHONE, text(form, R.id.register_table_phone));
        type(form, R.id.register_table_name, "Li Wei");
        type(form, R.id.register_table_supermarketName, "Corner Shop");
        type(form, R.id.register_table_supermarketAddress, "12 West Lake Road");
        // Without the shop's place on the map and the agreement nothing is sent.
        form.findViewById(R.id.register_table_commit).performClick();
        // The refusal is checked without waiting, so it is decided on the device before anything
        // is sent.
        assertEquals(form.getString(R.string.t568), ShadowToast.getTextOfLatestToast());
        // The location field starts SearchPoiActivity for a result instead of picking a place
        // itself.
        form.findViewById(R.id.register_table_location).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchPoiActivity.class.getName(), pick.getComponent().getClassName());
        PoiBean place = new PoiBean();
        place.id = "poi-7";
        place.address = "12 West Lake Road, Xihu";
        place.province = "Zhejiang";
        place.city = "Hangzhou";
        place.areaName = "Xihu";
        // Delivers the PoiBean under poi_bean as if a place had been picked on the search screen.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("poi_bean", place));
        // Ticks the agreement, the other condition for the form to be sent.
        form.findViewById(R.id.register_table_check).performClick();
        form.findViewById(R.id.register_table_commit).performClick();
        StandInSession.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The confirmation screen is built from the intent the form started after the server
        // accepted it.
        Activity registered = Robolectric.buildActivity(RegisterShowActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Corner Shop", text(registered, R.id.register_show_superMarketName));

        // The same number again, from an area that is not listed: its shop waits for review.
        RegisterActivity again = start(2);
        // other ends up as the last shown InputDialog; if none was shown it stays null and the
        // next statement throws.
        Dialog other = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            other = shown instanceof InputDialog ? shown : other;
        }
        ((EditText) other.findViewById(R.id.dialog_input)).setText("Ningbo");
        other.findViewById(R.id.dialog_confirm).performClick();
        // The area typed into the dialog becomes the screen's area text.
        assertEquals("Ningbo", text(again, R.id.register_area_text));
        // Reads the code after start(2), so it is the one stored for this second request.
        type(again, R.id.register_code, server.store.smsCode(PHONE));
        again.findViewById(R.id.register_next).performClick();
        StandInSession.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent waiting = shadowOf(again).getNextStartedActivity();
        assertEquals(UnRegisterActivity.class.getName(), waiting.getComponent().getClassName());
        Activity unlisted = Robolectric.buildActivity(UnRegisterActivity.class, waiting).setup().get();
        // The waiting screen shows the owner's name entered in the first pass.
        assertEquals("Li Wei", text(unlisted, R.id.register_show_name));
    }
}
