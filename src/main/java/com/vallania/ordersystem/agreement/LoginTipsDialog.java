/*
 * Shows a tip with one tappable area that opens the registration web page, passing the phone
 * number set earlier, and then closes. Call setPhoneNumber before the tap, because the value is
 * read only when the click happens.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseDialog;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.kz.android.annotation.Id;

public class LoginTipsDialog extends BaseDialog implements View.OnClickListener {

        @Id(R.id.tv_fill_again)
        private TextView fillAgainText;
        @Id(R.id.ll_fill_again)
        private LinearLayout fillAgainLayout;
        /**
         * Stays null until setPhoneNumber is called; it is then sent as the phoneNumber parameter.
         */
        private String phoneNumber;

    public LoginTipsDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login_tips;
    }

    @Override
    public void initViews() {
        fillAgainLayout.setOnClickListener(this);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_fill_again) {
            // The web page is launched before dismiss, so the page opens and the tip closes in the
            // same click.
            new WebViewLauncher(activity)
                    .setUrl(AppConstants.REGISTER_SUBMIT_URL)
                    .putParam("phoneNumber",phoneNumber)
                    .show();
            dismiss();

        }
    }

    public void setMessage(String str){
        // Writes straight into the bound view, so it needs the views to be bound already.
        fillAgainText.setText(str);

    }
}
