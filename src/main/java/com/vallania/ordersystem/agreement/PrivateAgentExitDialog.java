/*
 * Last step of the consent flow, reached after declining twice. Declining here dismisses the
 * dialog and finishes all activities through the application instance. Agreeing reopens the first
 * consent dialog with the same callback.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

/**
 *  个人信息保护指引退出
 */
public class PrivateAgentExitDialog extends BaseDialog {

    @Id(R.id.noAgreeBtn)
    private View noAgreeBtn;
    @Id(R.id.agreeBtn)
    private View agreeBtn;

    private PrivateAgentDialog.PrivateAgentCallback callback;

    public PrivateAgentExitDialog(Context context) {
        super(context);
    }

    public void setCallback(PrivateAgentDialog.PrivateAgentCallback callback) {
        this.callback = callback;
    }


    @Override
    public void initViews() {
        // These are set here rather than in the constructor, as the other consent dialogs do.
        // After this, only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        noAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before every activity is finished, so it is no longer
                // showing when its activity goes away.
                BaseApplication.getInstance().finishAllActivities();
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
        return R.layout.dialog_private_agent_3;
    }
}
