/*
 * Drives AbPullToRefreshView with synthetic touch drags on a 480 by 800 layout that holds one
 * ListView, and counts header refreshes and footer loads through its listeners. A downward pull
 * refreshes and an upward pull loads more. Each one stays blocked until its own finish call.
 */
package com.vallania.core.view.pullview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbPullToRefreshViewTest {
    private AbPullToRefreshView pullView;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        pullView = new AbPullToRefreshView(RuntimeEnvironment.getApplication());
        pullView.addView(new ListView(RuntimeEnvironment.getApplication()));
        pullView.setOnHeaderRefreshListener(view -> refreshes++);
        pullView.setOnFooterLoadListener(view -> loads++);
        // Measured and laid out at a fixed size, so every drag height used below falls inside the
        // view.
        pullView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pullView.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        drag(pullView, fromY, toY);
    }

    /** A finger's drag over the view from one height to another. */
    public static void drag(View view, float fromY, float toY) {
        // All four events share one timestamp. The middle MOVE gives the view an intermediate step
        // before toY, and the UP ends the gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownRefreshesOnceUntilTheRefreshFinishes() {
        // A 300-pixel downward drag refreshes. The second drag is ignored because the first
        // refresh has not finished.
        drag(100, 400);
        drag(100, 400);
        assertEquals(1, refreshes);

        pullView.onHeaderRefreshFinish();
        drag(100, 400);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullingUpLoadsMoreOnlyWhileEnabled() {
        // Upward from 700 to 400 loads more, with no refresh.
        drag(700, 400);
        assertEquals(1, loads);

        pullView.onFooterLoadFinish();
        // The first load is finished before the flag is cleared, so only the disabled flag can
        // block the second drag.
        pullView.setLoadMoreEnable(false);
        drag(700, 400);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }

    @Test
    public void aShortPullSnapsBackWithoutACallback() {
        // A 60-pixel pull is too short for a refresh, and the view returns without calling the
        // listener.
        drag(100, 160);
        assertEquals(0, refreshes);
    }
}
