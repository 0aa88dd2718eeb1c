/*
 * Drives an SMS verification screen for either resetting the login password or changing the
 * payment password, chosen by the "source" intent extra read in onCreate. Tapping the get-code
 * text or the image calls sendSmsCode, and handleSendResult reads the reply. That reply either
 * starts a countdown on the get-code text or, when the server answers with result 2, shows an
 * image-code row and stores the returned key. The submit button checks the inputs and hands the
 * SMS code to submitCode, which calls one of two endpoints depending on source. The key field
 * starts unset, is replaced by each image-code reply and goes out with every later send request.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.ResetPwdImageCodeBean;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.CallDialogHelper;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SkipCountdownDrawer;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 忘记登录密码或修改支付密码的手机短信验证
 */
@Animation
public class PhoneCodeActivityNew extends HptBaseActivity implements View.OnClickListener {
    /**
     * Values of the "source" extra; every branch on the flow compares source with these two
     * constants.
     */
    public static final String PAY_PWD = "payPwd";
    public static final String LOGIN_PWD = "loginPwd";
    @Id(R.id.checkPhoneNumber)
    private TextView phoneNumberText;
    @Id(R.id.checkPhoneInputCode)
    private EditText codeInput;
    @Id(R.id.checkPhoneInputImageCode)
    private EditText imageCodeInput;
    @Id(R.id.checkPhoneImageView)
    private ImageView imageCodeView;

    @Id(R.id.checkPhoneInputCode)
    private EditText codeEditText;
    @Id(R.id.et_password)
    private EditText passwordInput;
    @Id(R.id.et_sure_password)
    private EditText confirmPasswordInput;

    @Id(R.id.checkPhoneImageCodeLayout)
    private ViewGroup imageCodeLayout;
    @Id(R.id.checkPhoneGetCodeText)
    private TextView getCodeText;
    @Id(R.id.checkPhoneBottomTip)
    private TextView bottomTipText;
    @Id(R.id.checkPhoneBtnText)
    private Button submitButton;
    /**
     * Null until a send reply asks for an image code; it is then passed with each following SMS
     * request of either flow.
     */
    private String key;
    /**
     * Set once in onCreate from the intent and read by sendSmsCode, submitCode and the layout
     * setup.
     */
    private String source;


    /**
     * The two checks are independent, but source can equal at most one constant, so a call sends
     * at most one request; imageCode is empty when the image itself was tapped.
     */
    private void sendSmsCode(String imageCode) {
        if (TextUtils.equals(source, LOGIN_PWD)) {
            //发送忘记登录密码验证码
            String mobile = LoginHelper.getLoginString(this, "app_config_mobile");
            ApiClient.getInstance().getModifyPasswordCode(this, imageCode, key, mobile,
                    new AuthFailureResponse(){
                        @Override
                        public void onSucceed(int what, String json, int id) {
                            handleSendResult(json);
                        }
                    });
        }
        if (TextUtils.equals(source, PAY_PWD)) {
            //发送修改支付密码验证码
            ApiClient.getInstance().queryOrdersByBill(this, key, imageCode,
                    new AuthFailureResponse(){
                        @Override
                        public void onSucceed(int what, String json, int id) {
                            handleSendResult(json);
                        }
                    });
        }
    }

    /**
     * A non-zero status shows the server message and stops. A bean with result 2 means an image
     * code is required, while any other result, or a null bean, is treated as a sent SMS and
     * starts the countdown.
     */
    private void handleSendResult(String json) {
        ParseResult result = JsonParser.parse(json, "content");
        if (result.status != 0) {
            showToast(result.msg);
            return;
        }
        ResetPwdImageCodeBean bean = JSON.parseObject(result.json, ResetPwdImageCodeBean.class);
        if (bean == null || bean.result != 2) {
            // Disabled before the countdown starts, and the countdown is driven through the drawer
            // that wraps this same view.
            getCodeText.setEnabled(false);
            CountdownTimer.startFromString("pay-phone-code", "60",
                    new SkipCountdownDrawer(getCodeText));
            return;
        }
        imageCodeLayout.setVisibility(View.VISIBLE);
        // Replaced so the next send pairs the new key with the image code the user types.
        key = bean.key;
        // The Base64 stream is decoded to a bitmap and then rounded with a radius of 4 before
        // display.
        imageCodeView.setImageBitmap(BitmapUtils.toRoundedBitmap(BitmapUtils.decodeBase64ToBitmap(bean.stream), 4));
        // Clears the previous answer and focuses the field so the new image code is typed fresh.
        imageCodeInput.setText("");
        imageCodeInput.requestFocus();
    }

    /**
     * In the login flow, both password fields must be non-empty and equal; each failed check shows
     * a toast and returns before any request is sent.
     */
    private void submitCode(String smsCode) {
        if (TextUtils.equals(source,LOGIN_PWD)){
            //校验
            final String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showToast("新密码不能为空");
                return;
            }
            final String confirmPassword = confirmPasswordInput.getText().toString();
            if (TextUtils.isEmpty(confirmPassword)) {
                showToast("确认新密码不能为空");
                return;
            }
            if (!TextUtils.equals(password, confirmPassword)) {
                showToast(R.string.t1112);
                return;
            }
            String phone = LoginHelper.getLoginString(this, "app_config_mobile");
            ApiClient.getInstance().modifyPassword(PhoneCodeActivityNew.this, phone,
                    smsCode, password, confirmPassword,
                    new AuthFailureResponse(){
                        @Override
                        public void onSucceed(int what, String json, int id) {
                            BaseEntity entity = JsonParser.parse(json, "content");
                            if (entity.status != 0) {
                                showToast(entity.msg);
                                return;
                            }
                            showToast(R.string.t1114);
                            //存储新密码
                            LoginHelper.putLoginString(PhoneCodeActivityNew.this, "hm_login_inputPwd", password);
                            // Closes InputLoginOriginPwdActivity as well as this screen once the
                            // reset succeeds.
                            mActivityServer.finish(InputLoginOriginPwdActivity.class);
                            finish();
                        }
                    });

        }
        if (TextUtils.equals(source,PAY_PWD)){
            // The pay flow sends only the SMS code; on success it opens InputPayPwdActivity to
            // enter the new password and closes this screen.
            ApiClient.getInstance().queryOrderListByStatus(PhoneCodeActivityNew.this, smsCode,
                    new AuthFailureResponse(){
                        @Override
                        public void onSucceed(int what, String json, int id) {
                            BaseEntity entity = JsonParser.parse(json, "content");
                            if (entity.status != 0) {
                                showToast(entity.msg);
                                return;
                            }
                            goIntent(InputPayPwdActivity.class);
                            finish();
                        }
                    });

        }
    }

    /**
     * Each early return calls trackViewOnClick itself because it skips the call at the end, so
     * every path reports the click once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkPhoneBtnText:
                //提交
                if (imageCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCodeInput.getText().toString())) {
                    showToast(R.string.t512);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String smsCode = codeEditText.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast(R.string.t1210);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                submitCode(smsCode);
                break;
            case R.id.checkPhoneGetCodeText:
                if (imageCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCodeInput.getText().toString())) {
                    showToast(R.string.t512);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Passes whatever the image-code field holds, which is empty until a reply has
                // shown the row.
                sendSmsCode(imageCodeInput.getText().toString());
                break;
            case R.id.checkPhoneImageView:
                // Tapping the image sends a request with an empty image code, and its reply goes
                // through handleSendResult like any other send.
                sendSmsCode("");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone);
        phoneNumberText.setText(LoginHelper.getLoginString(this, "app_config_mobile"));
        submitButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);

        // Any value other than PAY_PWD, including a missing extra, falls into the login layout
        // below.
        source = getIntent().getStringExtra("source");
        if (TextUtils.equals(source, PAY_PWD)) {
            //去除密码输入框
            ((ViewGroup)passwordInput.getParent()).setVisibility(View.GONE);
            ((ViewGroup)confirmPasswordInput.getParent()).setVisibility(View.GONE);
            titleCenterText.setText(R.string.t1089);
            submitButton.setText("下一步");
        } else {
            //显示密码输入框
            ((ViewGroup)passwordInput.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup)confirmPasswordInput.getParent()).setVisibility(View.VISIBLE);
            titleCenterText.setText(R.string.t1087);
            submitButton.setText("完 成");
        }
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(getString(R.string.t89));
        // The span covers characters 5 to 8 (end exclusive), so the t89 string must have at least
        // 9 characters or setSpan throws.
        spb.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                CallDialogHelper.showCallDialog(PhoneCodeActivityNew.this, getString(R.string.t42), getString(R.string.t1468));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3981ED)), 5,9,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        bottomTipText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTipText.setText(spb);
    }
}
