/*
 * Click listener base that drops clicks that SystemHelper.isFastClick flags and forwards the rest
 * to onViewClick; the analytics click tracking call runs on both paths, after the handler when it
 * runs.
 */
package com.vallania.ordersystem.view2;

import android.view.View;

import com.vallania.ordersystem.util.SystemHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (SystemHelper.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        onViewClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onViewClick(View v);
}
