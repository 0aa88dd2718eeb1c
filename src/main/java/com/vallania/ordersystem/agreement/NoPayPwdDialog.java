/*
 * Shows one button that sends the user to the pay-password input screen and finishes the current
 * activity behind it.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.InputPayPwdActivity;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

public class NoPayPwdDialog extends BaseDialog {

        @Id(R.id.no_pay_pwd_btn)
        private TextView noPayPwdButton;

    public NoPayPwdDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_pay_pwd;
    }

    @Override
    public void initViews() {
        noPayPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the new screen first, then finishes the host without animation, and last
                // dismisses the dialog.
                activity.goIntent(InputPayPwdActivity.class);
                activity.noAnimFinish();
                dismiss();
            }
        });
    }


}
