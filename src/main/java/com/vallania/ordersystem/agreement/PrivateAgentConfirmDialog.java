/*
 * Second step of the personal information consent flow, shown when the user declines in the first
 * dialog. Declining again moves on to the exit dialog, and agreeing returns to the first dialog.
 * The same callback is handed on each time, so a later agreement still reaches the original
 * caller.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

/**
 *  个人信息保护指引二次确认
 */
public class PrivateAgentConfirmDialog extends BaseDialog {

    @Id(R.id.noAgreeBtn)
    private View noAgreeBtn;
    @Id(R.id.agreeBtn)
    private View agreeBtn;

    private PrivateAgentDialog.PrivateAgentCallback callback;

    public PrivateAgentConfirmDialog(Context context) {
        super(context);
        // The back key and outside touches do nothing, so only the two buttons leave this step.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCallback(PrivateAgentDialog.PrivateAgentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        noAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this one is dismissed, so a consent dialog stays
                // on screen throughout the switch.
                PrivateAgentExitDialog exitDialog = new PrivateAgentExitDialog(activity);
                exitDialog.setCallback(callback);
                exitDialog.show();
                dismiss();
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateAgentDialog dialog = new PrivateAgentDialog(activity);
                dialog.setCallback(callback);
                dialog.show();
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_private_agent_2;
    }
}
