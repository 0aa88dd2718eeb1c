/*
 * Logs in through the login screen and makes one account-info call, then opens the first two DoKit
 * entries and follows what each one starts. The first test goes from the network kit's list to one
 * record's detail page and then copies and shares that record. The second test opens the web page
 * that the router kit starts and checks the page's asset. StandInServer is reserved once for the
 * class and started before each test, and only then is the LoginActivity built.
 */
package com.common.net.kit;

import static com.vallania.ordersystem.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.net.model.HttpRecord;
import com.common.okhttp.dumper.viewer.NetworkDetailActivity;
import com.common.okhttp.dumper.viewer.NetworkMonitorActivity;
import com.didichuxing.doraemonkit.DoKit;
import com.kz.android.core.HttpServer;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.debugkit.RouterTestKit;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * The debug kit's entries that the app registers at its start: the network monitor, which lists
 * the calls that the app's OkHttp client made to the stand-in and shows one, and the router test
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugKitTest {
    /**
     * Built fresh for each test; both tests click a kit with it and then take the intent the click
     * queued from its shadow.
     */
    private LoginActivity activity;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        // Runs once before any test of the class, ahead of the start in setUp.
        StandInServer.reserveForRun();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startForRun();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void theNetworkKitListsTheAppsCallsAndShowsOne() throws Exception {
        ((EditText) activity.findViewById(R.id.loginUserNameInput)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.loginUserPwdInput)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.loginAgreeCheckbox)).setChecked(true);
        // The login request runs asynchronously, so waitFor polls until LoginHelper reports a
        // session; after that the monitor has a /login record.
        activity.findViewById(R.id.loginCommit).performClick();
        waitFor(() -> LoginHelper.isLoggedIn(activity));
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        // Both outcomes set it, because the test only needs the call to have finished and been
        // recorded.
        final boolean[] answered = {false};
        ApiClient.getInstance().getAccountInfo(activity, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String body, int type) {
                answered[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);

        // Index 0 must be the network kit, or the click below would open another kit.
        assertEquals(NetworkDumpKit.class, DoKit.kits.get(0).getClass());
        DoKit.kits.get(0).onClick(activity);
        // Robolectric does not start activities on its own, so the test takes the intent the click
        // queued and builds the monitor from it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NetworkMonitorActivity monitor = Robolectric.buildActivity(NetworkMonitorActivity.class, opened).setup().get();
        ListView list = monitor.findViewById(R.id.networklistView);
        // Scans every row: login turns true if any URL contains /login. account keeps the index of
        // the last row whose URL mentions getAccountInfo, and it stays -1 if no row does.
        int account = -1;
        boolean login = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String url = ((HttpRecord) list.getAdapter().getItem(i)).url;
            login |= url.contains("/login");
            account = url.contains("getAccountInfo") ? i : account;
        }
        assertTrue(login);
        // performItemClick needs a row view, so the adapter makes one for that position; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(account, null, list), account, account);

        NetworkDetailActivity detail = Robolectric.buildActivity(NetworkDetailActivity.class,
                shadowOf(monitor).getNextStartedActivity()).setup().get();
        LinearLayout content = detail.findViewById(R.id.networkContentView);
        // The first child of the content view is expected to show the request URL.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("/account-info/v1/getAccountInfo"));
        // copy takes a View and null is passed. The clipboard should then hold record text that
        // includes the user name typed at login.
        detail.copy(null);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("13800000001"));
        // 保存分享 writes the record to the app's files folder and offers it through the FileProvider.
        detail.saveAndShare(null);
        Intent[] chooser = {null};
        // Each poll takes the next started intent and stops only at a chooser, so intents of other
        // kinds are used up and skipped. The array carries the matching intent out of the lambda.
        waitFor(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // A content scheme means the file is offered through a provider URI, not as a file path.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void theRouterKitOpensTheRouterTestPage() throws Exception {
        // Index 1 must be the router kit.
        assertEquals(RouterTestKit.class, DoKit.kits.get(1).getClass());
        DoKit.kits.get(1).onClick(activity);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HmWebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // Removing the android_asset URL prefix gives the asset path. That file is read whole as
        // UTF-8 and must contain the call into the native router interface.
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("android_hpt_interface.nativeRouter("));
        }
    }
}
