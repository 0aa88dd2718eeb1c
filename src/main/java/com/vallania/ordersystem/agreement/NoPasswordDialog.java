/*
 * Prompts the user with a button to go set a password and a cancel button; the confirm button
 * notifies the inherited listener's onConfirm before closing.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

public class NoPasswordDialog extends BaseDialog {

    @Id(R.id.goSettingPassword)
    private TextView goSettingButton;

    @Id(R.id.cancelBtn)
    private TextView cancelButton;

    public NoPasswordDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_password;
    }

    @Override
    public void initViews() {
        goSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener comes from BaseDialog and may be unset; the null check still lets the
                // dialog close without a callback.
                if(listener != null) listener.onConfirm();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
