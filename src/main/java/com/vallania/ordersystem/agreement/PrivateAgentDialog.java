/*
 * First dialog of the personal information consent flow. The policy link opens a web page.
 * Declining moves to the confirmation dialog, and agreeing stores consent, closes the dialog and
 * calls the callback. The callback is passed along through the confirm and exit dialogs, so
 * onAgree is called only from this dialog's agree button.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseDialog;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.util.PrivateAgentPrefs;
import com.kz.android.annotation.Id;

/**
 *  个人信息保护指引
 */
public class PrivateAgentDialog extends BaseDialog {

    @Id(R.id.privateAgent)
    private View privateAgentBtn;
    @Id(R.id.noAgreeBtn)
    private View noAgreeBtn;
    @Id(R.id.agreeBtn)
    private View agreeBtn;

    private PrivateAgentCallback callback;

    public PrivateAgentDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        privateAgentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebViewLauncher(activity).setUrl(AppConstants.PRIVATE_PROTOCOL_URL).show();
            }
        });

        noAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateAgentConfirmDialog confirmDialog = new PrivateAgentConfirmDialog(activity);
                confirmDialog.setCallback(callback);
                confirmDialog.show();
                dismiss();
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded first, then the dialog closes, then the callback runs. With
                // no callback set, the dialog just records consent and closes.
                PrivateAgentPrefs.setPrivateAgent(activity);
                dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_private_agent_1;
    }

    public void setCallback(PrivateAgentCallback callback) {
        this.callback = callback;
    }

    /**
     * Supplied by whoever starts the flow. onAgree is called once the user agrees here, after the
     * dialog has been dismissed.
     */
    public interface PrivateAgentCallback {
        void onAgree();
    }
}
