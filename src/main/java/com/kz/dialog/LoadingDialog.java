package com.kz.dialog;

import android.app.Activity;

import base.common.util.LoadingDialogBuilder;

/**
 * The name SearchPoiActivity uses for the app's loading dialog builder.
 */
public class LoadingDialog extends LoadingDialogBuilder {

    public LoadingDialog(Activity activity) {
        super(activity);
    }
}
