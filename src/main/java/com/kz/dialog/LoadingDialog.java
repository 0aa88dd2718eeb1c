package com.kz.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.vallania.ordersystem.R;

/**
 * Makes the app's loading dialog for a page.
 */
public class LoadingDialog {
    private final Activity mActivity;

    public LoadingDialog(Activity activity) {
        mActivity = activity;
    }

    public Dialog create() {
        return new com.vallania.ordersystem.agreement.LoadingDialog(mActivity, R.style.dialog);
    }
}
