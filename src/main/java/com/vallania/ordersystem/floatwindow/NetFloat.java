/*
 * Defines a full-width floating bar built from R.layout.layout_no_network and pinned to the bottom
 * centre of the screen; it cannot be dragged. The base class drives its lifecycle. The attach,
 * detach and destroy hooks do nothing here. onCreate only wires the look button, so a tap on it
 * opens NoNetWorkDescActivity.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.NoNetWorkDescActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.DensityUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.vallania.ordersystem.util.ShareHandler;

public class NetFloat extends AbsFloatWindow {
    @Override
    protected FrameLayout.LayoutParams getLayoutParams() {
        // The width fills the parent minus 25dp on each side, and the 60dp bottom margin lifts the
        // bar above the screen's bottom edge; DensityUtils converts each dp value to pixels using
        // the application instance.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flp.setMargins(DensityUtils.dp2px(BaseApplication.sInstance, 25), 0, DensityUtils.dp2px(BaseApplication.sInstance, 25), DensityUtils.dp2px(BaseApplication.sInstance, 60));
        return flp;
    }

    @Override
    protected void onCreate(FloatingView v) {
        v.findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The screen is opened from whichever activity FlutterBoost reports as current at
                // tap time, not from an activity passed to onAttach; the click is then reported to
                // the analytics helper.
                ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), NoNetWorkDescActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onAttach(Activity activity) {

    }

    @Override
    protected void onDetach(Activity activity) {

    }

    @Override
    protected int provideLayout() {
        return R.layout.layout_no_network;
    }

    @Override
    public boolean isCurrentShow() {
        return false;
    }

    @Override
    public boolean canDrag() {
        return false;
    }


}
