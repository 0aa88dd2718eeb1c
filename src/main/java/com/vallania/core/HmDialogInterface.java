package com.vallania.core;

import android.app.Activity;

import com.vallania.core.bean.HmDialog;

/**
 * Makes the loading dialog of a request, given to HmContext.init.
 */
public interface HmDialogInterface {

    HmDialog createDialog(Activity activity);
}
