/*
 * Second step of setting the payment password: the user retypes the six characters, which must
 * match the first entry received under "pwd" before the button is enabled. Submitting sends them
 * through ApiClient. On success the returned message is shown. If a "pageFlag" extra is present,
 * WebViewLauncher is shown with path merchant/order and type 8. Otherwise InputPayPwdActivity is
 * finished through mActivityServer along with this screen.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.util.SimpleTextWatcher;
import com.vallania.ordersystem.view.PwdEditText;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 设置支付密码
 *
 */
@Animation
@Header(cText = "修改支付密码")
public class InputPayPwdAgainActivity extends HptBaseActivity implements View.OnClickListener {

	@Id(R.id.inputPayPwdInput)
	private PwdEditText passwordInput;
	@Id(R.id.inputPayPwdError)
	private TextView errorText;
	@Id(R.id.inputPayPwdBtn)
	private Button submitButton;

	private String firstPwd;
	/**
	 * Latest text of the field, updated on every change and sent by submitPayPwd.
	 */
	private String secondPwd;

	/**
	 * 设置支付密码
	 */
	private void submitPayPwd() {
		ApiClient.getInstance().queryOrderByCode(this, secondPwd, new AuthHttpResponse(this) {

			@Override
			public void onSucceed(int flag, String result, int id) {
				ParseResult parseResult = JsonParser.parse(result, "content");
				if (parseResult.status != 0) {
					InputPayPwdAgainActivity.this.showToast(parseResult.msg);
				} else {
					// Reads the "msg" value from the success payload and shows it as the toast.
					parseResult = JsonParser.parse(parseResult.json, "msg");
					InputPayPwdAgainActivity.this.showToast(parseResult.json);
					String pageFlag = InputPayPwdAgainActivity.this.getIntent().getStringExtra("pageFlag");
					if (!TextUtils.isEmpty(pageFlag)) {// 带 pageFlag 进入时，完成后打开订单页
						new WebViewLauncher(InputPayPwdAgainActivity.this)
								.setPath("merchant/order").putParam("type", 8).show();
						InputPayPwdAgainActivity.this.finish();
						return;
					}
					// Asks mActivityServer to finish the first-step screen as well, then finishes
					// this one.
					InputPayPwdAgainActivity.this.mActivityServer.finish(InputPayPwdActivity.class);
					InputPayPwdAgainActivity.this.finish();
				}
			}
		});
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		submitPayPwd();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pay_pwd_again);

		firstPwd = getIntent().getStringExtra("pwd");
		// Starts disabled; the watcher enables it only for six characters that match the first
		// entry.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);

		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				secondPwd = s.toString();
				// For example, with a first entry of "123456", typing "123457" enables the button
				// and then disables it at once with the mismatch error, while "123456" leaves it
				// enabled. Below six characters the error text is left untouched, so a mismatch
				// message stays visible until six characters are entered again.
				submitButton.setEnabled(s.length() == 6);

				if (s.length() == 6) {
					errorText.setVisibility(View.GONE);

					if (!TextUtils.equals(firstPwd, secondPwd)) {
						submitButton.setEnabled(false);
						errorText.setVisibility(View.VISIBLE);
						errorText.setText(R.string.t1112);
					}
				}
			}
		});
	}
}
