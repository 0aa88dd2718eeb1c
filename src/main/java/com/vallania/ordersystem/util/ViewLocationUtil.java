/*
 * Shows the speech search guide once, just above a screen rectangle such as the speech button. The
 * first-time flag in the search preference file is read, then cleared before the popup is built,
 * so the guide does not come back on later calls.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kz.android.util.KSPreference;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.PreferenceKeys;

/**
 * Shows the speech search guide just above a rectangle of the screen (the speech button), the
 * first time only (PreferenceKeys.SearchKeys.IS_SHOW_SPEECH_GUIDE).
 */
public class ViewLocationUtil {

    public static void showAtRect(Activity activity, Rect rect) {
        String file = PreferenceKeys.SearchKeys.SEARCH_CONFIG;
        // A finishing activity can no longer take a window, so nothing is shown and the flag is
        // left unchanged.
        if (activity.isFinishing() || !KSPreference.getValue(activity, file, PreferenceKeys.SearchKeys.IS_SHOW_SPEECH_GUIDE, true)) {
            return;
        }
        KSPreference.putValue(activity, file, PreferenceKeys.SearchKeys.IS_SHOW_SPEECH_GUIDE, false);
        View guide = LayoutInflater.from(activity).inflate(R.layout.guide_search_view, null);
        // The guide is measured before it is shown, because its height sets where it goes. For
        // example, rect.top 1200 and a measured height 300 put its top at y 900.
        guide.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A focusable popup that is also outside-touchable closes when the user taps anywhere
        // outside it.
        PopupWindow popup = new PopupWindow(guide, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, rect.left, rect.top - guide.getMeasuredHeight());
    }
}
