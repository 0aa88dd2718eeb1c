/*
 * Checks SplashActivity under Robolectric with an advert stored before each test by
 * WelcomeActivityTest.storeSplash, which gives a three-second countdown and action type 4 with
 * target "12". One test advances the main looper by one second to see the skip label count down,
 * then skips to the main screen. The other taps the advert and checks both started activities in
 * the order the shadow returns them.
 */
package com.vallania.ordersystem.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallania.ordersystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Activity splash;

    @Before
    public void showStoredAdvert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The advert's target: action type 4 opens category 12.
        WelcomeActivityTest.storeSplash(app, 4, "12");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void skipCountsDownThenOpensMain() {
        TextView skip = splash.findViewById(R.id.splash_btn);
        assertEquals("跳过3", skip.getText().toString());
        // idleFor runs the looper tasks due within one second, so the label drops from 3 to 2
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过2", skip.getText().toString());

        skip.performClick();
        assertEquals(MainActivity.class.getName(), WelcomeActivityTest.nextStarted(splash));
    }

    @Test
    public void tapOnAdvertOpensMainThenItsTarget() {
        splash.findViewById(R.id.look_btn).performClick();

        // The most recent start first: the advert's target, then the main screen under it.
        Intent target = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        // Action type 4 lands on the category tab, with "cateId" carrying the stored target "12".
        assertEquals(MainActivity.TAB_CATEGORY, target.getIntExtra("page_index", -1));
        assertEquals("12", target.getStringExtra("cateId"));
        // The second pop returns the plain main screen start, once the target intent has been
        // taken off.
        assertEquals(MainActivity.class.getName(), WelcomeActivityTest.nextStarted(splash));
    }
}
