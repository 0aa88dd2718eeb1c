/*
 * Shows a confirmation dialog with the phone number and a title, and places the call once the user
 * confirms and the call permission is granted. The passed activity must be an HmActivity, because
 * both the dialog builder and the permission request are made through that type. Denying the
 * permission does nothing.
 */
package com.vallania.ordersystem.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.kz.android.base.KBaseActivity;

public class CallDialogHelper {

    public static void showCallDialog(Activity activity, final String phone, String bottomTex) {
        new HptDefaultDialog.Builder((HmActivity) activity)
                .setTitle(bottomTex)
                .setContent(phone)
                .setLeftDismissButton()
                .setRightRedColor()
                .setRightButton(R.string.t40, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty number closes nothing and dials nothing; the tap is ignored.
                        if (TextUtils.isEmpty(phone)) return;
                        ((HmActivity)activity).requirePermission(Manifest.permission.CALL_PHONE, 1, new KBaseActivity.OnPermissionListener() {
                            @Override
                            public void onGrandPermission(int pRequestCode) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                // ACTION_CALL with a tel: URI dials at once rather than opening
                                // the dialer.
                                intent.setData(Uri.parse("tel:" + phone));
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onDeniedPermission(int pRequestCode) {
                            }
                        });
                    }
                })
                .create().show();
    }
}
