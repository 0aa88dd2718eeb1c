/*
 * Shows one button with the same id as NoPayPwdDialog but its own layout; the button only closes
 * the dialog, with no navigation.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

public class NoPayPwdFendianDialog extends BaseDialog {

        @Id(R.id.no_pay_pwd_btn)
        private TextView noPayPwdButton;

    public NoPayPwdFendianDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_pay_pwd_fendian;
    }

    @Override
    public void initViews() {
        noPayPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only action here; unlike NoPayPwdDialog, nothing is opened or finished.
                dismiss();
            }
        });
    }

}
