/*
 * Lets the user reset a password with a phone number, an SMS code and a new password typed twice.
 * Tapping get-code disables the button and calls ApiClient.getResetPwdCode. On success, a
 * 60-second CountdownTimer countdown starts under a key built from the page title, and
 * CodeCountdown ticks then drive the button's label, enabled state and background. Submitting
 * checks all four fields locally before calling ApiClient.modifyPassword. A result of 1 stores the
 * MD5 of the new password and shows a dialog that closes the page from either button.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.dialog.InfoDialog;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.callback.CountDownBase;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.InputValidator;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.app.FrameContext;
import com.kz.android.core.HttpServer;
import com.kz.android.core.SecurityServer;
import com.kz.android.util.KSPreference;

@Animation
@Header(cText = "重置密码")
public class ResetPwdActivity extends HptBaseActivity implements View.OnClickListener

{
    /**
     * Intent extra key for the page title; the title is shown in the header and also names the
     * countdown, so pages opened with different titles keep separate countdowns.
     */
    public static final String titleExtra = "title";
    public static final String defaultTitle = "重置密码";
    public static final String alternateTitle = "忘记密码";

    /**
     * Appended to the page title to form the CountdownTimer key, e.g. "重置密码" becomes
     * "重置密码-get-code"; with no title extra the concatenation gives "null-get-code".
     */
    private static final String getCodeSuffix = "-get-code";

    @Id(R.id.reset_pwd_phonenum)
    private EditText phoneInput;

    @Id(R.id.reset_pwd_code)
    private EditText codeInput;

    @Id(R.id.reset_pwd_n_pwd1)
    private EditText newPwdInput;

    @Id(R.id.reset_pwd_n_pwd2)
    private EditText confirmPwdInput;

    @Id(R.id.reset_pwd_submit)
    private Button submitButton;

    @Id(R.id.reset_pwd_get_code)
    private Button getCodeButton;

    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        // Must be read before the countdown callback is re-registered at the end of onCreate,
        // which uses the same title-derived key as requestSmsCode, so a countdown already running
        // for that key updates this page's button.
        pageTitle = getIntent().getStringExtra(titleExtra);
        titleCenterText.setText(pageTitle);

        // 设置监听器
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // 刷新倒计时
        CountdownTimer.updateCallback(pageTitle + getCodeSuffix, new CodeCountdown());
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.reset_pwd_get_code:
                // Disabled before the request so repeated taps cannot send several code requests.
                // It is enabled again on an empty phone number, a nonzero status, a result other
                // than 1 or a network failure.
                getCodeButton.setEnabled(false);
                requestSmsCode();
                break;

            case R.id.reset_pwd_submit:
                submitReset();
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码短信
     */
    private void requestSmsCode()
    {
        final String phone = phoneInput.getText().toString();
        // An empty phone number sends no request, so the button disabled in onClick is re-enabled
        // here.
        if (InputValidator.showToastIfEmpty(this, phone, R.string.t497))
        {
            getCodeButton.setEnabled(true);
            return;
        }

        ApiClient.getInstance().getResetPwdCode(this, phone, new HttpServer.HttpResponse()
        {

            @Override
            public void onSucceed(int code, String response)
            {
                // A nonzero status is a server-level error and is handled before the "content"
                // JSON is parsed into BaseEntity.
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0)
                {// 服务器一般错误提示
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.selector_color_btn);
                    showToast(result.message);
                }
                else
                {
                    BaseEntity obj = JSON.parseObject(result.json, BaseEntity.class);
                    // Result 1 means the code was sent; the countdown starts at 60 seconds, passed
                    // as the string "60".
                    if (obj.result == 1)
                    {
                        CountdownTimer.startFromString(pageTitle + getCodeSuffix, 60 + "", new CodeCountdown());
                        // Together these two checks leave the button disabled and greyed whatever
                        // state it had when the response arrived; only the countdown reaching zero
                        // enables it again.
                        if (getCodeButton.isEnabled())
                        {
                            getCodeButton.setEnabled(false);
                        }
                        if (!getCodeButton.isEnabled())
                        {
                            getCodeButton.setBackgroundColor(getResources().getColor(R.color.c999999));
                        }
                        showToast(getString(R.string.t612));
                    }
                    else
                    {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setBackgroundResource(R.drawable.selector_color_btn);
                        showToast(obj.message);
                    }
                }
            }

            @Override
            public void onFailed(int code, String response)
            {
                // A network failure starts no countdown, so re-enabling lets the user retry at
                // once.
                showToast(response);
                if (!getCodeButton.isEnabled())
                {
                    getCodeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 提交重置
     */
    private void submitReset()
    {
        // All four fields are read once; the callback below captures newPwd to hash it after a
        // successful reset.
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String newPwd = newPwdInput.getText().toString();
        final String confirmPwd = confirmPwdInput.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast shows. The match
        // check passes newPwd when both entries are equal and "" otherwise, letting
        // showToastIfEmpty report a mismatch with t375. For example, "abc123" against "abc124"
        // gives "" and stops here.
        if (InputValidator.showToastIfEmpty(this, phone, R.string.t373))
            return;
        else if (InputValidator.showToastIfEmpty(this, code, R.string.t374))
            return;
        else if (!InputValidator.checkPassword(this, newPwd))
            return;
        else if (!InputValidator.checkPassword(this, confirmPwd))
            return;
        else if (InputValidator.showToastIfEmpty(this, TextUtils.equals(newPwd, confirmPwd) ? newPwd : "", R.string.t375))
            return;

        ApiClient.getInstance().modifyPassword(this, phone, code, newPwd, confirmPwd, new HttpServer.HttpResponse()
        {

            @Override
            public void onSucceed(int code, String response)
            {
                ParseResult result = JsonParser.parse(response, "content");
                // A nonzero status shows the server's text and leaves the page open with its input
                // for another try.
                if (result.status != 0)
                {// 服务器一般错误提示，显示服务器返回msg
                    showToast(result.msg);
                }
                else
                {
                    BaseEntity entity = JSON.parseObject(result.json, BaseEntity.class);
                    SecurityServer security = (SecurityServer) FrameContext.getServer(ResetPwdActivity.this,
                            "app_security_server");
                    if (entity.result == 1)
                    {
                        // The stored "md5_pwd" in "HPT_Config" is replaced only after the server
                        // reports result 1.
                        String md5Pwd = security.md5(newPwd);
                        KSPreference.putValue(ResetPwdActivity.this, "HPT_Config", "md5_pwd", md5Pwd);
                        // 重置成功，弹出提示框，并且结束当前界面
                        final InfoDialog dialog = new InfoDialog(ResetPwdActivity.this, entity.message, "提示");
                        // Confirm and cancel do the same thing, so the page closes however the
                        // dialog is answered.
                        dialog.setInfoDialogListener(new InfoDialog.InfoDialogListener()
                        {

                            @Override
                            public void onConfirm()
                            {
                                dialog.dismiss();
                                ResetPwdActivity.this.finish();
                            }

                            @Override
                            public void onCancel()
                            {
                                dialog.dismiss();
                                ResetPwdActivity.this.finish();
                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        // 重置失败，提示用户原因
                        showToast(entity.message);
                    }
                }
            }

            @Override
            public void onFailed(int code, String response)
            {
                showToast(response);
            }
        });
    }

    /**
     * 倒计时
     */
    private class CodeCountdown extends CountDownBase
    {

        @Override
        public void onTick(int second)
        {
            super.onTick(second);

            // At zero the countdown is over: label, enabled state and selector background return
            // to their idle look so another code can be requested.
            if (second == 0)
            {
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.selector_color_btn);
            }

            // While seconds remain, the isEnabled check disables and greys the button only once,
            // and the label shows the time left, e.g. second 45 gives "还剩 45 秒".
            if (second > 0)
            {
                if (getCodeButton.isEnabled())
                {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundColor(getResources().getColor(R.color.c999999));
                }
                getCodeButton.setText("还剩 " + second + " 秒");
            }
        }
    }
}
