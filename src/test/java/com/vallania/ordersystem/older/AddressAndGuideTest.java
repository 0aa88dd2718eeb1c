/*
 * Exercises several older screens under Robolectric: the address form against the server reserved
 * once for the class, the guide and course pages, the dialog page, and the test host with its
 * fragments. Most tests build an activity and act on its views directly. They read the outcome
 * from started intents, toasts, dialogs, KSPreference values, or the events that SensorsDataAPI
 * recorded. Only the address test signs in, and it takes the SMS code from the server's store.
 * Timed behaviour such as the resend countdown is advanced by idling the main looper's clock
 * rather than by sleeping.
 */
package com.vallania.ordersystem.older;

import static com.vallania.ordersystem.fragment.MainTabsTest.texts;
import static com.vallania.ordersystem.fragment.MainTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.CaptureActivity;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.StandInSession;
import com.vallania.ordersystem.activity.AddAddressActivity;
import com.vallania.ordersystem.activity.AddressListActivity;
import com.vallania.ordersystem.activity.CourseActivity;
import com.vallania.ordersystem.activity.DialogActivity;
import com.vallania.ordersystem.activity.GuideActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.fragment.TestListFragment;
import com.vallania.ordersystem.test.TestBaseActivity;
import com.vallania.ordersystem.test.TestPageFragmentItem;

import base.common.util.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The older address form, the guide and course pages, the dialog page and the test pages. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndGuideTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSession.reserve();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fakes a vertical swipe at x 100: down, a move to the midpoint, a move to the end, then up,
     * all stamped with one time. The first idle runs pending main-thread work before the touch;
     * the last runs whatever the release scheduled. For example drag(pull, 700, 300) passes
     * through 500 to 300, an upward pull, while 100 to 500 pulls down.
     */
    private static void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAddressIsSavedAsANewShopWithTheSmsCodeOnceEveryFieldPasses() throws Exception {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // login returns the server, which is kept so the test can read the SMS code it issues for
        // the number typed later.
        StandInServer server = StandInSession.login(form);
        View commit = form.findViewById(R.id.address_commit);
        assertTrue(texts(form.getWindow().getDecorView()).contains("新增收货地址"));
        // On an empty form the commit button starts disabled.
        assertFalse(commit.isEnabled());

        // No number, no code is sent.
        form.findViewById(R.id.address_get_code).performClick();
        // Asking for a code with no phone number typed shows string t497 as a toast instead of
        // sending anything.
        assertEquals(form.getString(R.string.t497), ShadowToast.getTextOfLatestToast());

        // Tapping the city field opens a popup list of areas once they load; waitFor holds until
        // Robolectric has recorded a popup window.
        form.findViewById(R.id.addres_city).performClick();
        StandInSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.register_area_list);
        assertEquals(2, areas.getAdapter().getCount());
        // Of the two areas listed, the second is picked; the city field then shows the province,
        // city and district names run together, and areaId becomes that area's id, 2.
        areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
        assertEquals("ZhejiangHangzhouGongshu", ((TextView) form.findViewById(R.id.addres_city)).getText().toString());
        assertEquals("2", form.areaId);

        type(form, R.id.addres_phonenum, "13300000011");
        form.findViewById(R.id.address_get_code).performClick();
        // With a phone number typed, get code sends the request, and the button turning off marks
        // the start of the countdown.
        StandInSession.waitFor(() -> !form.findViewById(R.id.address_get_code).isEnabled());
        // The button counts down to a resend, then offers it again.
        TextView getCode = form.findViewById(R.id.address_get_code);
        // One second of looper time shows the counting text. Sixty more run the countdown out,
        // after which the button shows its resend text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        type(form, R.id.address_name, "L");
        // The code typed is the one the server's store recorded for this number.
        type(form, R.id.addres_code, server.store.smsCode("13300000011"));
        type(form, R.id.addres_supermarketName, "Canal Shop");
        type(form, R.id.addres_addressDetail, "8 Canal Road");
        // A one-letter name is refused: the button stays off until the name has two.
        assertFalse(commit.isEnabled());
        type(form, R.id.address_name, "Li Na");
        assertTrue(commit.isEnabled());

        // The form finishes only after the save succeeds, so waiting on isFinishing also waits for
        // the server's answer.
        commit.performClick();
        StandInSession.waitFor(form::isFinishing);
        // The saved address is the user's new shop, in the area picked.
        AddressListActivity shops = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView rows = shops.findViewById(R.id.simple_listview);
        // The address list loads afresh; a count of three means the new shop joined two existing
        // rows, and it is checked at the last position, 2.
        StandInSession.waitFor(() -> rows.getAdapter().getCount() == 3);
        // The texts helper from MainTabsTest returns the row's texts as a list, so whole fields
        // can be matched; the area and the street appear together in one field.
        List<String> shown = texts(rows.getAdapter().getView(2, null, rows));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Canal Shop", "Li Na", "13300000011")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Gongshu") && t.contains("8 Canal Road")));
    }

    /**
     * Both ways out, the back key and the title's left image, open the same confirm dialog: its
     * left button keeps the form open, and its right button finishes it.
     */
    @Test
    public void leavingTheAddressFormAsksFirst() {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        form.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultLeft).performClick();
        assertFalse(form.isFinishing());
        form.findViewById(R.id.title_left_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hptDefaultRight).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void theGuideIsLeftOnlyByTappingItsLastPage() {
        // The guide has a single page and swallows the back key, onKeyDown returning true without
        // finishing.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());

        // Tapping the only page starts MainActivity, finishes the guide and stores the app's
        // version code under version_code in HPT_Config.
        pages.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals(AppInfo.getVersionCode(guide), KSPreference.getValue(guide, "HPT_Config", "version_code", ""));
    }

    @Test
    public void theCourseShowsEightPagesTapByTapOrIsSkipped() {
        // Each tap moves the image on by one, through course1 to course8 in order. The eighth tap
        // finishes the activity and sets is_show_dinghuo_guide to "1".
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        View image = course.findViewById(R.id.course_imageview);
        int[] pages = {R.drawable.course1, R.drawable.course2, R.drawable.course3, R.drawable.course4,
                R.drawable.course5, R.drawable.course6, R.drawable.course7, R.drawable.course8};
        for (int page : pages) {
            assertEquals(page, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
            assertFalse(course.isFinishing());
            image.performClick();
        }
        assertTrue(course.isFinishing());
        assertEquals("1", KSPreference.getValue(course, "HPT_Config", "is_show_dinghuo_guide", ""));

        // A second run is skipped at once and also finishes. The exit types of the
        // CourseExitEvents, taken in the order recorded, read "2" for the run tapped to its end
        // and then "1" for the skip.
        CourseActivity skipped = Robolectric.buildActivity(CourseActivity.class).setup().get();
        skipped.findViewById(R.id.course_skip).performClick();
        assertTrue(skipped.isFinishing());
        List<String> exits = new ArrayList<>();
        for (SensorsDataAPI.Event e : SensorsDataAPI.sharedInstance().events) {
            if (e.name.equals("CourseExitEvent")) {
                exits.add(e.properties.optString("exit_type"));
            }
        }
        assertEquals(Arrays.asList("2", "1"), exits);
    }

    @Test
    public void theDialogPageShowsItsNotice() {
        Activity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Only checks that the dialog page's content shows its notice heading.
        assertTrue(texts(dialog.findViewById(android.R.id.content)).contains("提示"));
    }

    @Test
    public void theTestPageOpensBothScannersAndHostsTheTestFragments() {
        TestBaseActivity host = Robolectric.buildActivity(TestBaseActivity.class).setup().visible().get();
        // The button found by its text starts the zxing CaptureActivity, while test_view1 starts
        // the app's own ScanActivity.
        withText(host.findViewById(android.R.id.content), "扫码").performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.test_view1).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        TestPageFragmentItem page = new TestPageFragmentItem();
        page.setBackgroundColor(Color.BLUE);
        TestListFragment list = new TestListFragment();
        // commitNow adds both fragments at once, so their views can be read on the next lines; the
        // colour set on the page fragment before it was added shows as test_bg's background.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .add(android.R.id.content, list).commitNow();
        assertEquals(Color.BLUE, ((ColorDrawable) page.getView().findViewById(R.id.test_bg).getBackground()).getColor());
        ListView rows = list.getView().findViewById(R.id.test_view);
        // The list starts with twenty rows, and the last one's text carries the index 19.
        assertEquals(20, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(19, null, rows)).contains("19数据"));
        View pull = list.getView().findViewById(R.id.pull_view);
        // With the last row selected, dragging up from 700 to 300 loads twenty more rows, giving
        // 40. With the first row selected, dragging down from 100 to 500 refreshes the list back
        // to twenty. Neither pull may show a toast.
        rows.setSelection(19);
        drag(pull, 700, 300);
        assertEquals(40, rows.getAdapter().getCount());
        rows.setSelection(0);
        drag(pull, 100, 500);
        assertEquals(20, rows.getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }
}
