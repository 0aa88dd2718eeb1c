/*
 * Opens the coupon wallet with intent extras that name the list and redeem URLs on the
 * StandInServer and a market id, then redeems codes through the wallet's input field and result
 * dialog. The server is reserved before the application starts, and a login runs through an
 * InvoiceStatusActivity first, so the wallet's requests carry a session. The test checks the
 * dialog text for a wrong code and expects both good codes to appear as rows.
 */
package com.vallania.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.coupon.R;
import com.vallania.coupon.dialog.CouponConvertDialog;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.InvoiceStatusActivity;
import com.vallania.ordersystem.app.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The coupon wallet started as a host starts it, with the list and redeem URLs of the COUPON
 * service: a wrong code is refused, each good code adds its coupon to the unused tab.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = BaseApplication.class)
public class CouponListActivityTest {

    /**
     * Types the code, taps redeem and waits until the latest dialog is a CouponConvertDialog that
     * is showing. It then reads the dialog's message, taps its first button and returns the
     * message.
     */
    private static String redeem(CouponListActivity wallet, String code) throws Exception {
        ((EditText) wallet.findViewById(R.id.convert_coupon_edit)).setText(code);
        wallet.findViewById(R.id.convert_coupon_btn).performClick();
        StandInSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponConvertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.convert_coupon_text)).getText().toString();
        dialog.findViewById(R.id.dialog_btn1).performClick();
        return text;
    }

    /** Before the application starts, which reads the server setting once. */
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        StandInSession.reserve();
    }

    @Test
    public void redeemedCodesShowInTheUnusedTab() throws Exception {
        // login returns the running server; its base is the prefix for the URLs below.
        StandInServer server = StandInSession.login(Robolectric.buildActivity(InvoiceStatusActivity.class).setup().get());
        Intent intent = new Intent()
                .putExtra(CouponListActivity.API_COUPON_URL, server.base + "/sproxy/coupon/v4/coupon/list")
                .putExtra(CouponListActivity.API_COUPON_CONVERT, server.base + "/sproxy/coupon/v1/coupon/convert")
                .putExtra(CouponListActivity.MARKET_ID, "1001");
        CouponListActivity wallet = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();

        assertEquals("No coupon has this code", redeem(wallet, "HM-NONE"));
        redeem(wallet, "HM-EAST-10");
        redeem(wallet, "HM-HARVEST-5");
        ListView list = wallet.findViewById(R.id.coupon_listview);
        // The list reloads asynchronously after each redemption, so the test waits until exactly
        // two rows exist.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 2);
        String rows = "";
        for (int i = 0; i < 2; i++) {
            // Builds each row view from the adapter and joins the cash_money texts with bars. For
            // example, the result could be "Harvest 5 off 80|East Wholesale 10 off 100|".
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cash_money)).getText() + "|";
        }
        // Checking each text with contains allows the two rows to appear in either order.
        assertTrue(rows, rows.contains("East Wholesale 10 off 100|") && rows.contains("Harvest 5 off 80|"));
    }
}
