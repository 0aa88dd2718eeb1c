/*
 * Lists password actions whose targets depend on two intent extras: accessNewSystem picks a native
 * phone-code screen or a web page for pay-password actions, and isMaster controls whether those
 * pay-password rows are shown at all. onCreate reads the extras and registers this activity as the
 * click listener, and onClick dispatches on the view id.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 密码管理
 */
@Header(cText = "密码管理")
@Animation
public class PasswordManagerActivity extends HptBaseActivity implements View.OnClickListener {
	public static final int MODE_PAY = 1;
	public static final int MODE_LOGIN = 2;

	@Id(R.id.tv_modify_pay_password)
	private TextView modifyPayPasswordView;

	@Id(R.id.tv_modify_login_password)
	private TextView modifyLoginPasswordView;

	@Id(R.id.tv_forget_pay_password)
	private View forgetPayPasswordView;

	private int accessNewSystem;
	private int isMaster;


	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {

		Bundle bundle;
		// Example: with accessNewSystem 0, both the modify and forget pay-password rows open
		// PhoneCodeActivityNew with source "payPwd". Any other value opens the "payword/modify" or
		// "payword/forget" web path. Login-password changes always open
		// InputLoginOriginPwdActivity.
		switch (view.getId()) {
			case R.id.tv_modify_pay_password: {
				if (accessNewSystem == 0) {
					bundle = new Bundle();
					bundle.putString("source", "payPwd");
					goIntent(PhoneCodeActivityNew.class, bundle);
				} else {
					new WebViewLauncher(this).setPath("payword/modify").show();
				}
			}
			break;
			case R.id.tv_modify_login_password: {
				goIntent(InputLoginOriginPwdActivity.class);
			}
			break;
			case R.id.tv_forget_pay_password: {
				if (accessNewSystem == 0) {
					bundle = new Bundle();
					bundle.putString("source", "payPwd");
					goIntent(PhoneCodeActivityNew.class, bundle);
				} else {
					new WebViewLauncher(this).setPath("payword/forget").show();
				}
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_manager);
		// Both extras default to 0, so a missing accessNewSystem selects the phone-code flow and a
		// missing isMaster hides the pay-password rows.
		accessNewSystem = getIntent().getIntExtra("accessNewSystem", 0);
		isMaster = getIntent().getIntExtra("isMaster", 0);
		modifyPayPasswordView.setOnClickListener(this);
		modifyLoginPasswordView.setOnClickListener(this);
		forgetPayPasswordView.setOnClickListener(this);
		// Only the two pay-password rows depend on isMaster; the login-password row is always
		// visible.
		modifyPayPasswordView.setVisibility(isMaster == 0 ? View.GONE : View.VISIBLE);
		forgetPayPasswordView.setVisibility(isMaster == 0 ? View.GONE : View.VISIBLE);
	}

}
