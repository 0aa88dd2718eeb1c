/*
 * A fixed banner window built from layout_crm, centred and stretched to full width with 25dp side
 * margins. Its only behaviour is copying the window text into the tv TextView when the view is
 * created. Dragging is off, and it reports itself as not currently shown, so the manager moves it
 * with each activity change.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.DensityUtils;

public class CrmFloat extends AbsFloatWindow {

    @Override
    public boolean isCurrentShow() {
        // Returning false means the manager never skips this window during attach or detach.
        return false;
    }


    @Override
    protected void onAttach(Activity activity) {

    }

    @Override
    protected void onDetach(Activity activity) {

    }


    @Override
    protected FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(DensityUtils.dp2px(BaseApplication.sInstance, 25), 0, DensityUtils.dp2px(BaseApplication.sInstance, 25), 0);
        return params;
    }

    @Override
    protected void onCreate(FloatingView floatingView) {
        TextView tv = floatingView.findViewById(R.id.tv);
        // The text comes from AbsFloatWindow.open, which copies it onto the view before calling
        // onCreate; a null or empty value leaves the layout's own text.
        if (!TextUtils.isEmpty(floatingView.getText())) {
            tv.setText(floatingView.getText());
        }
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected int provideLayout() {
        return R.layout.layout_crm;
    }

    @Override
    public boolean canDrag() {
        return false;
    }
}
