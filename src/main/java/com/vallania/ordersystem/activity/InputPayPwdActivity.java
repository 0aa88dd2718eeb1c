/*
 * First step of setting the payment password. Once six characters are typed, they are sent to the
 * server through ApiClient. If the server accepts them, they are passed under "pwd" to
 * InputPayPwdAgainActivity for confirmation. Request failures and non-zero statuses are shown in
 * an inline error text.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.util.SimpleTextWatcher;
import com.vallania.ordersystem.view.PwdEditText;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

/**
 * 设置支付密码
 *
 */
@Animation
@Header(cText = "修改支付密码")
public class InputPayPwdActivity extends HmActivity {

	@Id(R.id.inputPayPwdInput)
	private PwdEditText passwordInput;

	@Id(R.id.inputPayPwdError)
	private TextView errorText;


	/**
	 * 校验支付密码
	 * @param pwd 输入的密码
     */
	private void checkPayPwd(final String pwd) {
		ApiClient.getInstance().queryOrdersByType(this, pwd, new AuthHttpResponse(this) {
			@Override
			public void onFailed(int failedCode, String reason) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.t467);
			}

			@Override
			public void onSucceed(int flag, String result, int id) {
				BaseEntity parseResult = JsonParser.parse(result, "content");
				// Hides any earlier error before reading the new response.
				errorText.setVisibility(View.GONE);
				if (parseResult.status != 0) {
					errorText.setText(parseResult.msg);
					errorText.setVisibility(View.VISIBLE);
					return;
				}

				Bundle bundle = new Bundle();
				// This key must match the extra that InputPayPwdAgainActivity reads as the first
				// entry.
				bundle.putString("pwd", pwd);
				InputPayPwdActivity.this.goIntent(InputPayPwdAgainActivity.class, bundle);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pay_pwd);

		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Fires each time the text reaches exactly six characters, so deleting and
				// retyping a digit sends another request.
				if (s.length() == 6) {
					checkPayPwd(s.toString());
				}
			}
		});
	}
}
