/*
 * Builds system-themed dialogs for the update flow, each tied to the Activity that UpdateManager
 * currently holds. The update dialog's cancelability and negative button depend on the force flag.
 * Its positive button only hands that activity back to UpdateManager through setContext.
 */
package com.vallania.newcore.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.vallania.newcore.R;
import com.vallania.newcore.model.UpdateInfo;
import com.vallania.newcore.api.DialogFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DefaultDialogFactory implements DialogFactory {

    @Override
    public ProgressDialog createProgressDialog() {
        // Shows a horizontal bar under the download title. The back key and outside touches cannot
        // cancel it, so it has to be dismissed in code.
        ProgressDialog mProgressDialog = new ProgressDialog(UpdateManager.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        mProgressDialog.setTitle("正在下载新版本，请耐心等待");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }

    @Override
    public Dialog createUpdateDialog(final UpdateInfo info) {
        AlertDialog mDialog = new AlertDialog.Builder(UpdateManager.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setTitle(R.string.version_title)
                .setCancelable(info == null || info.force != 1)
                .setMessage(info == null ? "" : info.content)
                .setNegativeButton(info == null || info.force != 1 ? R.string.version_cancel : R.string.version_exit, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // For a forced update the negative button reads exit and ends the whole
                        // process with System.exit(0) instead of closing the dialog.
                        if (info != null && info.force == 1) {
                            System.exit(0);
                        } else {
                            dialog.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setPositiveButton(R.string.version_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManager.getInstance().setContext(UpdateManager.getInstance().getActivity());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .create();
        return mDialog;
    }
}
