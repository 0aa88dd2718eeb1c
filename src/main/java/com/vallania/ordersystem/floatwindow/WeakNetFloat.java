/*
 * Defines a non-draggable floating bar built from R.layout.layout_weak_network and placed at the
 * bottom centre of the screen. It adds no behaviour: each lifecycle hook is empty and nothing in
 * the layout gets a listener. Unlike NetFloat, its isCurrentShow reports true.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.DensityUtils;

public class WeakNetFloat extends AbsFloatWindow {
    @Override
    protected FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The side margins are 40dp, wider than NetFloat's 25dp, so this bar is narrower; the 60dp
        // bottom margin is the same.
        flp.setMargins(DensityUtils.dp2px(BaseApplication.sInstance, 40), 0, DensityUtils.dp2px(BaseApplication.sInstance, 40), DensityUtils.dp2px(BaseApplication.sInstance, 60));
        return flp;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    protected void onCreate(FloatingView v) {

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
        return R.layout.layout_weak_network;
    }

    @Override
    public boolean isCurrentShow() {
        return true;
    }
}
