/*
 * Abstracts creation of the update prompt dialog, built from an UpdateInfo, and of a progress
 * dialog.
 */
package com.vallania.newcore.api;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.vallania.newcore.model.UpdateInfo;

public interface DialogFactory {

    Dialog createUpdateDialog(UpdateInfo info);

    ProgressDialog createProgressDialog();
}
