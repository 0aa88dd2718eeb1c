/*
 * Provides a small 70 by 50 dp popup with a single paste action, built directly on PopupWindow
 * rather than the app's base popup. Tapping the action first dismisses the menu and then calls the
 * OnPasteClickListener, if one is set.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.util.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasteMenuPopup extends PopupWindow {

    private Activity activity;
    private OnPasteClickListener listener;

    public PasteMenuPopup(Activity activity) {
        this.activity = activity;
        setWidth(DensityUtils.dp2px(activity, 70.0F));
        setHeight(DensityUtils.dp2px(activity, 50.0F));
        setOutsideTouchable(true);
        // Being focusable with outside touches enabled lets a tap elsewhere close the menu.
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white_radius8));

        // The view is inflated with no parent, so the width and height set above decide the
        // popup's size.
        View view = activity.getLayoutInflater().inflate(R.layout.popup_paste, null);
        setContentView(view);

        TextView paste = view.findViewById(R.id.tv_paste);
        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                // A null listener is allowed; in that case the menu just closes.
                if (listener != null) listener.onPaste();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setOnPasteClickListener(OnPasteClickListener listener) {
        this.listener = listener;
    }

    public interface OnPasteClickListener {
        void onPaste();
    }
}
