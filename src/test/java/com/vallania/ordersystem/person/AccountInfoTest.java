/*
 * Drives account info through the real screens under Robolectric: it signs in, opens the person
 * centre, taps the avatar, then checks the account fields, the shop list, the add-shop route and
 * the cancellation page. The helpers lastStarted and follow take the place of the system's
 * activity start. The started intents are drained from the shadow's queue, and the last one is
 * built and set up as a new activity, so a test can walk from screen to screen. The other tests in
 * the package reuse these helpers.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Account info from the person centre: its data, the shops and cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    /** The intent started last (the app's queue of started intents is emptied). */
    static Intent lastStarted(Activity from) {
        // getNextStartedActivity removes each intent as it returns it, so after the loop the queue
        // is empty and last holds the newest intent; if nothing was started, the result is null.
        Intent last = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent intent = lastStarted(from);
        try {
            // The class named by the intent's component is loaded by name and built with that same
            // intent, so the new activity's getIntent sees the caller's extras; setup runs create,
            // start and resume.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Signs in and opens account info from the avatar in the person centre. */
    static AccountInfoActivity openAccountInfo(String loginName, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.asFlutterLoginPage(main, loginName, password);
        // The person tab is opened on a new MainActivity, which starts in the signed-in state.
        MainActivity signedIn = PersonCenterTest.openPersonTab();
        // Empties the queue first, so follow below opens what the avatar tap started and not an
        // intent left over from sign-in or the tab.
        lastStarted(signedIn);
        signedIn.findViewById(R.id.iv_avatar).performClick();
        AccountInfoActivity account = follow(signedIn);
        TextView telephone = account.findViewById(R.id.accountInfoTelephone);
        // The telephone field fills in asynchronously; once it equals the login name, this
        // account's data has arrived and callers can read the other fields.
        SignIn.waitFor(() -> telephone.getText().toString().equals(loginName));
        return account;
    }

    /**
     * Sets the text of the EditText with the given id; the cast fails if that view is another kind
     * of widget.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void accountInfoShowsTheAccountAndItsShopsAndOpensAddingAShopAndCancellation() {
        AccountInfoActivity account = openAccountInfo("13800000001", "secret123");
        assertEquals("Zhao Lei", ((TextView) account.findViewById(R.id.accountInfoAgentName)).getText().toString());
        assertEquals(account.getString(R.string.t141), ((TextView) account.findViewById(R.id.authentication_status)).getText().toString());

        account.findViewById(R.id.accountInfoAddress).performClick();
        Activity shops = follow(account);
        ListView list = shops.findViewById(R.id.simple_listview);
        // The shop list loads in the background, so the test waits until the adapter holds the two
        // shops it expects for this account.
        SignIn.waitFor(() -> list.getAdapter().getCount() == 2);
        shops.findViewById(R.id.title_right_text).performClick();
        // The right title text opens a Flutter route, and the last entry of FlutterBoost's opened
        // list is the newest route.
        assertEquals("hpt://add_address", FlutterBoost.instance().opened.get(FlutterBoost.instance().opened.size() - 1).pageName());

        // Clears whatever account has started since, so the next lastStarted returns only what the
        // cancellation tap starts.
        lastStarted(account);
        account.findViewById(R.id.accountLogOff).performClick();
        // Cancellation opens a web page whose address travels in the url extra; passing url as the
        // message shows the address if the check fails.
        String url = lastStarted(account).getStringExtra("url");
        assertTrue(url, url.contains("#/writeoff"));
    }
}
