/*
 * A click listener that runs LoginHelper's pre-check login with code 0 when the view's context is
 * an Activity, then reports the click to the Sensors Analytics SDK.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;
import android.view.View;

import com.vallania.ordersystem.util.LoginHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TrackedClickListener implements View.OnClickListener {
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A context that is not an Activity itself skips the login step, but the click is still
        // tracked.
        if (v.getContext() instanceof Activity) {
            LoginHelper.loginWithPreCheck((Activity) v.getContext(), 0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
