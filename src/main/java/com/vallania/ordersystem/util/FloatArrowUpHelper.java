/*
 * Adds a floating arrow over an Activity's content and, when it is tapped, smooth-scrolls the
 * given ScrollViewCompat to 0,0 and hides the arrow. attach inflates the view that hide and show
 * act on, so it must run first. The arrow sits bottom-end with a 15dp end margin and a 60dp bottom
 * margin.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.view.ScrollViewCompat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FloatArrowUpHelper {
    private View arrowView;
    private Activity activity;
    private ScrollViewCompat scrollView;

    public FloatArrowUpHelper(Activity activity, ScrollViewCompat scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void hide(){
        arrowView.setVisibility(View.GONE);
    }

    public void show(){
        arrowView.setVisibility(View.VISIBLE);
    }

    public void attach(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM|Gravity.END;
        // dpToPx converts the margins so the gap stays the same physical size across screen
        // densities.
        params.setMargins(0, 0, DensityUtils.dpToPx(activity, 15), DensityUtils.dpToPx(activity, 60));
        arrowView = View.inflate(activity, R.layout.float_arrowup, null);
        // android.R.id.content is the FrameLayout that holds the activity's layout, so FrameLayout
        // gravity applies and the arrow draws above the page.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        parent.addView(arrowView, params);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                scrollView.fling(0);
                // The arrow stays hidden after the tap until show is called again.
                scrollView.smoothScrollTo(0,0);
                hide();
                // Reports the click to the analytics SDK after the scroll has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
