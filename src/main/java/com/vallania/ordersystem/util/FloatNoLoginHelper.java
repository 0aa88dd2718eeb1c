/*
 * Overlays a floating login button at the bottom-right of an Activity's content view. Tapping it
 * calls LoginHelper.loginWithPreCheck with the activity and 0. attach inflates and adds the view,
 * then sets its margins from the px50 and px200 dimension resources. hide, show, updateMargins and
 * setGrayscale all act on that view, so they must come after attach.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.ordersystem.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FloatNoLoginHelper {
    private View view;
    private Activity activity;
    private ImageView icon;

    public FloatNoLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void hide(){
        view.setVisibility(View.GONE);
    }

    public void updateMargins(){
        // The cast holds because attach adds the view to the content FrameLayout with FrameLayout
        // params. setLayoutParams triggers a new layout so the margins take effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.px50);
        lp.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.px200);
        view.setLayoutParams(lp);
    }

    public void show(){
        view.setVisibility(View.VISIBLE);
    }

    public void attach() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Copies the wrap_content size into FrameLayout params so a gravity can be set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        view = View.inflate(activity, R.layout.float_nologin, null);
        icon = view.findViewById(R.id.float_no_login);
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        parent.addView(view, layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LoginHelper.loginWithPreCheck(activity, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Must follow addView, because a view inflated with a null root has no layout params until
        // it is added.
        updateMargins();
    }

    public void setGrayscale(boolean grayscale) {
        if (grayscale) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps every colour to its grey level.
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(colorMatrixColorFilter);
            // The paint's colour filter is applied when the hardware layer is composited, so the
            // whole button, children included, turns grey.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // Passing a null paint removes the filter and keeps the hardware layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
