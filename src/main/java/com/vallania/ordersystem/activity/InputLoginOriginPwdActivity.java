/*
 * First step of changing the login password: the user enters the current password, which is sent
 * to the server to check. On success the flow moves to PhoneCodeActivityNew, tagged with source
 * "loginPwd". Submission comes from the button or the keyboard's done action, and the button is
 * enabled only while the field holds text. The forget link opens a call dialog instead.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.BaseEntity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.util.CallDialogHelper;
import com.vallania.ordersystem.util.SimpleTextWatcher;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 输入登陆原密码
 *
 */
@Animation
@Header(cText = "修改登陆密码")
public class InputLoginOriginPwdActivity extends HptBaseActivity implements View.OnClickListener {

    @Id(R.id.loginOriginInput)
    private EditText passwordInput;
    @Id(R.id.loginOriginBtn)
    private Button submitButton;
    @Id(R.id.inputOriginForget)
    private TextView forgetLink;

    private void verifyOriginPassword() {
        String input = passwordInput.getText().toString();
        // This guard also covers the keyboard path, since done can be pressed while the button is
        // disabled.
        if (TextUtils.isEmpty(input)) {
            showToast(R.string.t1203);
            return;
        }
        // Only success is handled here; failed requests go to AuthHttpResponse's own handling.
        ApiClient.getInstance().checkPassword(this, input, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int flag, String result, int id) {
                BaseEntity parseResult = JsonParser.parse(result, "content");
                // A non-zero status in the "content" payload means the check did not pass. The
                // server message is shown and the user stays on this screen.
                if (parseResult.status != 0) {
                    InputLoginOriginPwdActivity.this.showToast(parseResult.msg);
                } else {
                    Bundle bundle = new Bundle();
                    // Tells the next screen which flow started it.
                    bundle.putString("source", "loginPwd");
                    InputLoginOriginPwdActivity.this.goIntent(PhoneCodeActivityNew.class, bundle);
                }
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginOriginBtn:
                verifyOriginPassword();
                break;
            case R.id.inputOriginForget:
                CallDialogHelper.showCallDialog(this
                        , getString(R.string.t42)
                        , getString(R.string.t1109));
                break;
        }
        // Reports every click to the analytics SDK, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_login_origin_pwd);

        submitButton.setOnClickListener(this);
        forgetLink.setOnClickListener(this);
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables submission only while at least one character is entered.
                submitButton.setEnabled(s.length() > 0);
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits and is consumed. Other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    verifyOriginPassword();
                    return true;
                }
                return false;
            }
        });

    }
}
