/*
 * Drives the invoice screens under Robolectric against the server that StandInSession reserves
 * once for the class, logging in again before every test. Each test builds a screen and waits
 * through StandInSession.waitFor for server data to reach its views. It then clicks views and
 * reads the started Intent or the latest toast to see what the screen did. The issuing test runs
 * the form, the status screen it starts and the history list in that order, so the one history row
 * it expects can only be the invoice just submitted.
 */
package com.vallania.ordersystem.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.InvoiceHistoryActivity;
import com.vallania.ordersystem.activity.InvoiceInfoActivity;
import com.vallania.ordersystem.activity.InvoiceStatusActivity;
import com.vallania.ordersystem.activity.InvoiceTypeActivity;
import com.vallania.ordersystem.app.BaseApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The invoice screens on the stand-in's INVOICE service: the type page with its tips, the form
 * with the paid orders by month, the application and the history.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = BaseApplication.class)
public class InvoiceScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserve();
    }

    /**
     * Runs before every test so that each screen's requests go out as a signed-in user; the
     * InvoiceStatusActivity built here is the activity that login receives.
     */
    @Before
    public void login() throws Exception {
        StandInSession.login(Robolectric.buildActivity(InvoiceStatusActivity.class).setup().get());
    }

    /**
     * Flattens a view tree depth first into one string, each TextView's text followed by a bar, so
     * assertions can look for a substring anywhere in a row; for example a row holding the texts
     * 2026-10 and ¥72.0 gives "2026-10|¥72.0|". A view that is neither a TextView nor a ViewGroup
     * adds the empty string.
     */
    private static String texts(View view) {
        String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void theTypePageShowsTheTipsAndOpensTheForm() throws Exception {
        InvoiceTypeActivity type = Robolectric.buildActivity(InvoiceTypeActivity.class).setup().get();
        TextView tip = type.findViewById(R.id.choose_invoice_tip);
        // The tip text arrives asynchronously, so the test waits for it to be non-empty before
        // checking it for the phone number.
        StandInSession.waitFor(() -> tip.getText().length() > 0);
        assertTrue(tip.getText().toString().contains("4000-555-010"));

        // Choosing the company type must start InvoiceInfoActivity with TYPE_COMPANY under the
        // same "type" extra that the next test sets by hand.
        type.findViewById(R.id.invoiceTypeCompany).performClick();
        Intent form = shadowOf(type).getNextStartedActivity();
        assertEquals(InvoiceInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(InvoiceTypeActivity.TYPE_COMPANY, form.getStringExtra("type"));
    }

    @Test
    public void anInvoiceForAMonthsOrdersIsIssuedAndListed() throws Exception {
        Intent intent = new Intent().putExtra("type", InvoiceTypeActivity.TYPE_PERSONAL);
        InvoiceInfoActivity form = Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().get();
        ListView months = form.findViewById(R.id.invoice_info_orderList);
        // At least two month groups must have loaded before the first, October, is inflated.
        // getView with a null convertView builds a fresh row outside the ListView's layout, and
        // the following clicks go to that row.
        StandInSession.waitFor(() -> months.getAdapter().getCount() >= 2);
        View october = months.getAdapter().getView(0, null, months);
        assertTrue(texts(october).contains("2026-10"));
        // Ticking the month's all-check selects its orders, and the form's price field then shows
        // their total as ¥72.0.
        october.findViewById(R.id.invoice_order_allCheck).performClick();
        assertEquals("¥72.0", ((TextView) form.findViewById(R.id.invoice_info_price)).getText().toString());

        ((EditText) form.findViewById(R.id.invoice_info_title)).setText("Li Ming");
        ((EditText) form.findViewById(R.id.invoice_info_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.invoice_info_email)).setText("li.ming@example");
        // The first submit uses an email with no domain suffix and must be stopped by the form's
        // own check, which shows its message as a toast.
        form.findViewById(R.id.invoice_info_btn).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.invoice_info_email)).setText("li.ming@example.com");
        form.findViewById(R.id.invoice_info_btn).performClick();
        // The status screen is only started once the server answers, so the test waits for a
        // started activity before taking it. The price extra is formatted with two decimals,
        // 72.00, while the form showed 72.0.
        StandInSession.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent status = shadowOf(form).getNextStartedActivity();
        assertEquals(InvoiceStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("72.00", status.getStringExtra("price"));
        assertEquals("li.ming@example.com", status.getStringExtra("email"));

        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.invoice_history_list);
        // The history screen loads from the server, so a count of exactly one means the invoice
        // just issued is the only one listed; its row must carry both the title and the amount.
        StandInSession.waitFor(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Li Ming") && row.contains("72.00"));
    }
}
