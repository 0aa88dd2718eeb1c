/*
 * Builds the first step of the home scan guide as a guideview Component, with fixed anchor and fit
 * values and offsets taken from public fields. getView inflates a new view, greys it when a stored
 * config flag is set, and routes its tv_next button to the listener passed to setListener, sending
 * the clicked view id.
 */
package com.vallania.ordersystem.guide;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.guide.GuideHost.ClickListener;
import com.kz.android.util.KSPreference;

/**
 * 首页扫码
 */
public class ScanFirstGuide implements Component {
    /**
     * The offset getters return these public fields, so callers can change those results after
     * construction.
     */
    public int xOffset = 4, yOffset = 32;
    public int anchorMargin = 0;
    private ClickListener listener;
    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public int getAnchor() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_scan_first_layout, null);
        // Only a stored value of 1 turns on grey rendering. Any other value, including the default
        // 0 when nothing is stored, leaves colors unchanged.
        boolean openPrivacyMask = (KSPreference.getValue(BaseApplication.sInstance, "HPT_Config", "home_config_mask", 0) == 1);
        if(openPrivacyMask){
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes the filter output every pixel in grey, and the hardware layer
            // draws the whole view through this paint.
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(colorMatrixColorFilter);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }else {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        TextView nextView = view.findViewById(R.id.tv_next);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after getView still gets
                // clicks. Clicks with no listener set are dropped.
                if (listener != null) listener.onClick(v.getId());
            }
        });
        return view;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
