/*
 * Drives the scan flow from the main screen's scan button into ScanActivity under Robolectric,
 * against a server that StandInServer starts once for the class. Before each test, the camera
 * permission is granted and the user signs in through ScanActivityTest's helpers. Those helpers
 * also supply the codes, the screen opener and the frame feeder. A known code must show the
 * success tip with the goods' name. Once that tip hides, an unknown code must show the failure tip
 * and still raise the record counter by one. Tapping the record row must route to the continuous
 * scan record page.
 */
package com.vallania.ordersystem.activity;

import static com.vallania.ordersystem.activity.ScanActivityTest.LEMON;
import static com.vallania.ordersystem.activity.ScanActivityTest.UNKNOWN;
import static com.vallania.ordersystem.activity.ScanActivityTest.lastRoute;
import static com.vallania.ordersystem.activity.ScanActivityTest.open;
import static com.vallania.ordersystem.activity.ScanActivityTest.show;
import static com.vallania.ordersystem.activity.ScanActivityTest.text;
import static com.vallania.ordersystem.person.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.vallania.ordersystem.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The camera scan's continuous mode from the home's scan button, in a JVM of its own: after the
 * other scan modes have run in the same JVM its barcode search gets no answer in time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ScanContinuousModeTest {

    /**
     * Runs once for the class, before the sign-in in the per-test setup needs the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForRun();
    }

    @Before
    public void grantCameraAndSignIn() {
        // Granted on the shadow application before each test, ahead of the sign-in and of any
        // screen being built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivityTest.signIn();
    }

    @Test
    public void continuousModeTipsEachScanAndCountsTheRecord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor polls until the main screen's scan button exists, because the view is looked up
        // only after setup.
        waitFor(() -> main.findViewById(R.id.ll_scan) != null);
        main.findViewById(R.id.ll_scan).performClick();
        // getNextStartedActivity pops the intent that the click started. The "enter" extra records
        // where the scan began, and open then builds ScanActivity from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("首页", next.getStringExtra("enter"));
        ScanActivity scan = open(next);

        show(scan, LEMON);
        waitFor(() -> scan.findViewById(R.id.ll_scan_success).getVisibility() == View.VISIBLE);
        assertEquals("Bubbly Lemon 500ml x12", text(scan, R.id.tv_content));
        // The counter is read as a base rather than a fixed number, since records from earlier
        // scans in the run may already be counted.
        int recorded = Integer.parseInt(text(scan, R.id.tv_list_num));

        // The scanner looks again once the tip has gone; a code no goods have is recorded too.
        waitFor(() -> scan.findViewById(R.id.ll_scan_success).getVisibility() == View.GONE);
        show(scan, UNKNOWN);
        waitFor(() -> scan.findViewById(R.id.ll_scan_fail).getVisibility() == View.VISIBLE);
        assertEquals("No goods have barcode " + UNKNOWN, text(scan, R.id.tv_fail_desc));
        // Worked case: if the counter read "3" after the lemon, the unknown code must make it "4".
        assertEquals(String.valueOf(recorded + 1), text(scan, R.id.tv_list_num));

        scan.findViewById(R.id.rl_scan_list).performClick();
        // lastRoute gives the last route the app dispatched, so the click must have routed to the
        // continuous record page.
        assertEquals("hpt://scan_record_continuity", lastRoute().pageName());
    }
}
