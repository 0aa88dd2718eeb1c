/*
 * Checks KBaseActivity through two nested subclasses. The @Header annotation either builds the
 * title bar or hides it, and @Id fields are bound from both the content layout and the header's
 * centre layout. requirePermission reports a permission that is already granted at once, and a
 * refused one only through the listener that was passed. TitledActivity records grants that reach
 * the activity itself, so the tests can tell which receiver got each result.
 */
package com.kz.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KBaseActivityTest {

    /**
     * cLayout puts the platform's simple_list_item_2 into the title bar, which supplies text2. The
     * icon comes from activity_list_item, which is set as the content.
     */
    @Header(cText = "订单", rText = "编辑", cLayout = android.R.layout.simple_list_item_2)
    public static class TitledActivity extends KBaseActivity {
        @Id(android.R.id.icon)
        private ImageView contentIcon;
        @Id(android.R.id.text2)
        private TextView titleLayoutText;
        /**
         * One entry per grant that reaches the activity's own callback, written as "granted
         * <code>".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.activity_list_item);
        }

        @Override
        public void onGrandPermission(int requestCode) {
            calls.add("granted " + requestCode);
        }
    }

    @Header(usable = false)
    public static class BarlessActivity extends TitledActivity {
    }

    @Test
    public void headerBuildsTheTitleBarAndIdFieldsComeFromContentAndTitleLayout() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        assertEquals("订单", activity.titleCenterText.getText().toString());
        assertEquals("编辑", activity.titleRightText.getText().toString());
        assertEquals(View.VISIBLE, activity.titleRightText.getVisibility());
        assertEquals(View.VISIBLE, activity.frameTitle.getVisibility());
        assertNotNull(activity.contentIcon);
        assertNotNull(activity.titleLayoutText);
    }

    @Test
    public void unusableHeaderHidesTheBarButKeepsItsViews() {
        BarlessActivity activity = Robolectric.buildActivity(BarlessActivity.class).setup().get();

        assertEquals(View.GONE, activity.frameTitle.getVisibility());
        assertEquals(View.GONE, activity.titleLine.getVisibility());
        // The bar and its line are gone, but the title views still exist, so setting their text
        // must not throw.
        activity.titleCenterText.setText("x");
        // The cast is needed to reach a private field declared in TitledActivity, which a
        // BarlessActivity reference cannot name.
        assertNotNull(((TitledActivity) activity).contentIcon);
    }

    @Test
    public void grantedPermissionCallsBackAtOnceEveryTime() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The grant is made before both requests, so the array form and the single-string form
        // both take the already-granted path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.requirePermission(new String[]{Manifest.permission.CAMERA}, 7);
        activity.requirePermission(Manifest.permission.CAMERA, 7);

        // Two callbacks with no system answer delivered: each request reported back directly with
        // its code 7.
        assertEquals(2, activity.calls.size());
        assertEquals("granted 7", activity.calls.get(1));
    }

    @Test
    public void refusedPermissionGoesToTheGivenListener() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // With a listener passed in, the result goes to the listener instead of the activity's own
        // onGrandPermission.
        activity.requirePermission(Manifest.permission.CALL_PHONE, 1, new KBaseActivity.OnPermissionListener() {
            @Override
            public void onGrandPermission(int requestCode) {
                calls.add("granted");
            }

            @Override
            public void onDeniedPermission(int requestCode) {
                calls.add("denied " + requestCode);
            }
        });
        // CALL_PHONE was never granted, so nothing is reported until the answer arrives.
        assertTrue(calls.isEmpty());

        // The test delivers the system's answer itself, with the same request code 1 and a denial.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("[denied 1]", calls.toString());
        // The activity's own list stays empty, so the denial did not reach the activity as well.
        assertTrue(activity.calls.isEmpty());
    }
}
