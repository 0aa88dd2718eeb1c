/*
 * Handles a tap on one login field's clear button: it empties the bound EditText, focuses it, and
 * raises the keyboard 300 ms later through ShowKeyboardRunnable.
 */
package com.vallania.ordersystem.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.vallania.ordersystem.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClearButtonListener implements View.OnClickListener {

    final LoginActivity activity;
    final int viewId;
    final EditText editText;

    ClearButtonListener(LoginActivity activity, int viewId, EditText editText) {
        this.activity = activity;
        this.viewId = viewId;
        this.editText = editText;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // bindClearButton passes in the button id, which tells which field this is. Only the
        // user-name clear button also empties the password field.
        if (this.viewId == R.id.loginUserNameInputClear) {
            activity.userPwdInput.setText("");
        }
        this.editText.requestFocus();
        // 延迟显示键盘
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 300);
        this.editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
