/*
 * Builds the second step of the home scan guide as a guideview Component. getView inflates the
 * layout, greys it when the stored mask flag equals 1, and fills the hint with a string resource
 * parsed as HTML. It forwards clicks on tv_last and tv_know to one listener, which tells them
 * apart only by the view id it receives.
 */
package com.vallania.ordersystem.guide;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.guide.GuideHost.ClickListener;
import com.kz.android.util.KSPreference;

/**
 * 首页说明
 */
public class ScanSecondGuide implements Component {
    /**
     * The offset getters return these public fields, so changing them after construction changes those
     * results.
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
        View view = inflater.inflate(R.layout.guide_scan_second_layout, null);
        // A missing value falls back to 0, which keeps the guide in full color; only a stored 1
        // greys it.
        boolean openPrivacyMask = (KSPreference.getValue(BaseApplication.sInstance, "HPT_Config", "home_config_mask", 0) == 1);
        if(openPrivacyMask){
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(colorMatrixColorFilter);
            // The hardware layer is composited through this paint, so its zero-saturation filter
            // turns the whole view grey.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }else {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        TextView lastView = view.findViewById(R.id.tv_last);
        TextView knowView = view.findViewById(R.id.tv_know);
        TextView hintView=view.findViewById(R.id.tv_hint);
        String scanHintText=hintView.getContext().getString(R.string.scan_hint);
        // Html.fromHtml turns markup in the string resource into styled text, so the resource can
        // style parts of the hint.
        CharSequence charSequence=Html.fromHtml(scanHintText);
        hintView.setText(charSequence);
        lastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handler as the tv_know button. Nothing is sent while no listener is set.
                if (listener != null) listener.onClick(v.getId());
            }
        });
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId());
            }
        });
        return view;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
