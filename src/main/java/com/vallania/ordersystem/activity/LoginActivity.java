/*
 * Runs the login screen, which offers three ways to log in: user name and password, phone number
 * with an SMS code (plus an image code when the server asks for one), and one-tap login with the
 * device's phone number through GYManager. switchLoginType sets loginType, swaps the two layouts
 * and restores saved input, while text watchers keep the login button enabled only while the
 * active form is complete. login() hands the form to ApiClient with a LoginResponseHandler, and
 * that chain ends in saveLoginInfo, the same method the one-tap path calls with code "3".
 * saveLoginInfo stores the account fields through LoginHelper, notifies the home screen and
 * Flutter, then opens MainActivity.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.FlutterNetworkTool;
import com.vallania.newcore.update.UpdateManager;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.CodeBean;
import com.vallania.ordersystem.bean.GTOneLoginBean;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.OneLoginBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SimpleTextWatcher;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KInputMethod;
import com.kz.android.util.KNetwork;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import base.common.util.BoostInitializer;
import base.common.util.LoadingDialogBuilder;
import com.kz.android.util.KToast;

@Header(usable = false)
public class LoginActivity extends HptBaseActivity implements View.OnClickListener {


	/**
	 * 用户名密码登录类型
	 */
	private final static int USER_LOGIN = 1;
	/**
	 * 手机号登录类型
	 */
	private final static int MOBILE_LOGIN = 2;

	/**
	 * Created lazily by showLoadingDialog and reset to null by dismissLoadingDialog, both on the
	 * UI thread. Null means no dialog has been built since the last dismiss.
	 */
	private Dialog loadingDialog;


	/** 用户登录切换按钮 */
	@Id(R.id.loginUserBtn)
	private TextView userLoginTab;
	/** 手机号登录切换按钮 */
	@Id(R.id.loginMobileBtn)
	private TextView mobileLoginTab;

	/** 用户名密码登录布局 */
	@Id(R.id.loginUserPwdView)
	private View userPwdLayout;
	/** 手机号登录布局 */
	@Id(R.id.loginMobileView)
	private View mobileLayout;

	/** 用户名输入框 */
	@Id(R.id.loginUserNameInput)
	private EditText userNameInput;
	/** 用户密码输入框 */
	@Id(R.id.loginUserPwdInput)
	EditText userPwdInput;

	/** 手机号输入框 */
	@Id(R.id.loginMobileInput)
	private EditText mobileInput;
	/** 验证码图片 */
	@Id(R.id.loginMobileImageCodeBtn)
	private ImageView imageCodeImage;
	/** 验证码图片输入框 */
	@Id(R.id.loginMobileImageCodeInput)
	private EditText imageCodeInput;
	/** 获取手机号验证码按钮 */
	@Id(R.id.loginMobileGetCodeBtn)
	private TextView getCodeButton;
	/** 手机号验证码输入框 */
	@Id(R.id.loginMobileCodeInput)
	private EditText mobileCodeInput;
	/** 验证码图片布局, 由接口决定是否显示 */
	@Id(R.id.loginMobileImageCodeLayout)
	private View imageCodeLayout;

	/** 登录按钮 */
	@Id(R.id.loginCommit)
	private TextView commitButton;
	/** 忘记密码按钮 */
	@Id(R.id.loginForgetPwd)
	private TextView forgetPwdButton;
	/** 注册按钮 */
	@Id(R.id.loginRegister)
	private TextView registerButton;

	/** "同意协议"文本 */
	@Id(R.id.loginAgent)
	private TextView agentButton;
	/** "客户服务条款"文本 */
	@Id(R.id.loginAgentClientService)
	private TextView agentClientServiceButton;
	/** "和"文本 */
	@Id(R.id.loginAgentAnd)
	private TextView agentAndButton;
	/** "隐私政策"文本 */
	@Id(R.id.loginAgentPrivacy)
	private TextView agentPrivacyButton;

	/**
	 * Starts the one-tap path through preLogin.
	 */
	@Id(R.id.tv_phone_one_login)
	private TextView onePhoneLoginButton;

	/** 勾选协议框 */
	@Id(R.id.loginAgreeCheckbox)
	private CheckBox agreeCheckbox;

	/**
	 * Holds USER_LOGIN or MOBILE_LOGIN. It stays 0 until onCreate calls switchLoginType, and
	 * login() and updateLoginButtonState read it to decide which inputs count.
	 */
	private int loginType;

	/**
	 * Key from the last verify-code response, sent back with the next SMS or image code request.
	 * It is null until a response yields a CodeBean.
	 */
	private String verifyKey;

	/**
	 * bindClearButton attaches this to all five inputs, so every edit re-evaluates the login
	 * button.
	 */
	private class InputWatcher extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButtonState();
		}
	}

	/**
	 * Enables the login button only when the visible form is complete. User mode needs a name and
	 * a password. Mobile mode needs exactly 11 characters of phone number and an SMS code, plus an
	 * image code while that row is shown. For example, a 10-character number keeps the button
	 * disabled whatever else is filled in, and any other loginType leaves enable false.
	 */
	private void updateLoginButtonState() {

		boolean enable = false;

		// 用户名登录
		if (loginType == USER_LOGIN) {
			if (!TextUtils.isEmpty(userNameInput.getText()) && !TextUtils.isEmpty(userPwdInput.getText())) {
				enable = true;
			} else {
				enable = false;
			}
		}
		// 手机号登录
		if (loginType == MOBILE_LOGIN) {
			if (!TextUtils.isEmpty(mobileInput.getText()) && mobileInput.getText().length() == 11 &&
					!TextUtils.isEmpty(mobileCodeInput.getText())) {
				enable = true;
			} else {
				enable = false;
			}
			// The image-code row becomes visible only after a verify-code response has pictureCode
			// "1", and from then on its input is required too.
			if (imageCodeLayout.getVisibility() == View.VISIBLE) {
				enable = enable && !TextUtils.isEmpty(imageCodeInput.getText());
			}
		}

		commitButton.setEnabled(enable);

	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Shared handler for the tabs, links, code buttons and submit button. Every branch that
		// does not return early reaches the tracking call at the end.
		switch (v.getId()) {
			case R.id.loginUserBtn:
				switchLoginType(USER_LOGIN);
				break;
			case R.id.loginMobileBtn:
				switchLoginType(MOBILE_LOGIN);
				break;
			case R.id.loginForgetPwd:
				// 忘记密码
				new WebViewLauncher(this).setUrl(AppConstants.FORGOT_PASS_URL).show();
				break;
			case R.id.loginRegister:
				// 注册
				new WebViewLauncher(this).setUrl(AppConstants.REGISTER_USER_URL).show();
				break;
			case R.id.loginMobileGetCodeBtn:
				// 发送短信验证码
				if (SystemHelper.isFastClick()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				sendSmsCode();
				break;
			case R.id.loginAgentAnd:
			// Tapping either agreement text flips the checkbox, whose listener then saves the new
			// state.
			case R.id.loginAgent:
				agreeCheckbox.setChecked(!agreeCheckbox.isChecked());
				break;
			case R.id.loginMobileImageCodeBtn:
				// 获取图片验证码
				if (SystemHelper.isFastClick()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				requestImageCode();
				break;
			case R.id.loginCommit:
				// 提交登录
				login();
				break;
			case R.id.tv_phone_one_login:
				// 一键登录
				preLogin();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/** 一键登录预取号 **/
	private void preLogin() {
		// Checks the network first, then shows the loading dialog while the pre-login runs. The
		// dialog is dismissed on either outcome, and success continues to oneKeyLogin.
		if (!KNetwork.isAvailable(LoginActivity.this)) {
			KToast.releaseToast(this, getString(R.string.t788));
			return;
		}
		showLoadingDialog();
		Log.i("kk", GYManager.getInstance().isPreLoginResultValid() + "");
		GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
			@Override
			public void onFailed(GYResponse gyResponse) {
				Log.i("kk", gyResponse.getMsg() + "==preLogin");
				dismissLoadingDialog();
				// The failure message is first read as GTOneLoginBean JSON to show its errorDesc.
				// Any exception while parsing or reading it, including a null parse result, falls
				// back to showing the raw message.
				try {
					GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
					KToast.releaseToast(LoginActivity.this, gtOneLoginBean.errorDesc);
				} catch (Exception e) {
					e.printStackTrace();
					KToast.releaseToast(LoginActivity.this, gyResponse.getMsg());
				}
			}

			@Override
			public void onSuccess(GYResponse gyResponse) {
				Log.i("kk", gyResponse.getMsg());
				dismissLoadingDialog();
				oneKeyLogin();
			}
		});
	}

	/**
	 * 一键登录
	 */
	private void oneKeyLogin() {
		// Builds the theme for the SDK's authorization page from literal sizes, colours and
		// resource names. Its two privacy clauses link to the same URLs as this screen's agreement
		// texts.
		ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
		builder.setAuthBGImgPath("login_bg")
				.setStatusBar(-1, -1, true)
				.setAuthNavLayout(-1, 49, true, false)
				.setAuthNavTextView("一键登录", 0xFF333333, 17, false, "", 0xFF333333, 17)
				.setLogoImgView("gy_logo", 90, 90, false, 140, 0, 0)
				.setLogBtnLayout("shape_bg_fd5834_gradient_radius23", 250, 45, 324, 0, 0)
				.setLogBtnTextView("本机号码一键登录", 0xFFFFFFFF, 15)
				.setSwitchView("用户名/验证码登录", 0xFF399CFF, 13, false, 249, 0, 0)
				.setPrivacyClauseText("", "", "客户服务条款", AppConstants.REG_PROTOCOL_URL, "隐私政策", AppConstants.PRIVATE_PROTOCOL_URL)
				.setPrivacyClauseView(0xFFA8A8A8, 0xFF399CFF, 12)
				.setPrivacyCheckBox("one_login_unchecked", "one_login_checked", false, 11, 11)
				.setUseNormalWebActivity(false);

		builder.setPrivacyUnCheckedToastText("请阅读并勾选《统一认证服务条款》，《客户服务条款》及《隐私政策》");

		// eAccountLogin shows that page, and its callbacks decide when to stop loading and close
		// it.
		GYManager.getInstance().eAccountLogin(builder.build(), new GyCallBack() {
			@Override
			public void onFailed(GYResponse gyResponse) {
				// A toast appears unless the parsed errorCode is one of the three listed. A
				// message that fails to parse counts as unlisted and is toasted.
				GTOneLoginBean gtOneLoginBean = null;
				try {
					gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 这些错误码不提示
				if (gtOneLoginBean != null && ("-20301".equals(gtOneLoginBean.errorCode) || "-20302".equals(gtOneLoginBean.errorCode) || "-20303".equals(gtOneLoginBean.errorCode))) {
				} else {
					KToast.releaseToast(LoginActivity.this, "一键登录失败");
				}
				// After any failure, the page's loading state is stopped, the page is closed and
				// the login is cancelled.
				GYManager.getInstance().stopLoading();
				GYManager.getInstance().finishAuthActivity();
				GYManager.getInstance().cancelELogin();
			}

			@Override
			public void onSuccess(GYResponse gyResponse) {
				GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
				// Exchanges the SDK token and gyuid for a session through the app's own server.
				ApiClient.getInstance().loginDirect(LoginActivity.this, gtOneLoginBean.data.token, gyResponse.getGyuid(), new HttpServer.HttpResponse() {
					@Override
					public void onFailed(int code, String msg) {
						KToast.releaseToast(LoginActivity.this, msg);
						GYManager.getInstance().stopLoading();
					}

					@Override
					public void onSucceed(int code, String content, int id) {
						GYManager.getInstance().stopLoading();
						ParseResult result = JsonParser.parse(content, "content");

						// A non-zero business status shows its message and closes the auth page.
						if (result.status != 0) {
							KToast.releaseToast(LoginActivity.this, result.msg);
							GYManager.getInstance().finishAuthActivity();
							GYManager.getInstance().cancelELogin();
							return;
						} else {
							OneLoginBean oneLoginBean = JSON.parseObject(result.json, OneLoginBean.class);
							// Stores hmer both in login storage and as a cookie, as
							// LoginResponseHandler does for the other two forms, before the
							// account fields are saved.
							LoginHelper.putLoginString(LoginActivity.this, "app_config_hmer", oneLoginBean.hmer);
							CookieHelper.setCookie("www.orders.example", "hmer=" + oneLoginBean.hmer);

							LoginInfoBean marketInfo = oneLoginBean.marketInfo;
							// saveLoginInfo gets an empty name, so the remembered user name is
							// kept, and code "3" for the analytics label. The auth page is closed
							// here only when marketInfo is present.
							if (marketInfo != null) {
								saveLoginInfo(marketInfo, "", "3");
								GYManager.getInstance().finishAuthActivity();
								GYManager.getInstance().cancelELogin();
							}
						}
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		userLoginTab.setOnClickListener(this);
		mobileLoginTab.setOnClickListener(this);

		// Binding the watchers before switchLoginType means the text it restores already toggles
		// the clear buttons and the login button state.
		bindClearButton(userNameInput, R.id.loginUserNameInputClear);
		bindClearButton(userPwdInput, R.id.loginUserPwdInputClear);

		bindClearButton(mobileInput, R.id.loginMobileInputClear);
		bindClearButton(imageCodeInput, R.id.loginMobileImageCodeInputClear);
		bindClearButton(mobileCodeInput, R.id.loginMobileCodeInputClear);

		registerButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		commitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		onePhoneLoginButton.setOnClickListener(this);
		imageCodeImage.setOnClickListener(this);

		getWindow().getDecorView().findViewById(android.R.id.content).setContentDescription("登录页空白处");
		// Tapping blank space on the root content view hides the keyboard.
		getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				KInputMethod.dowm(LoginActivity.this, getWindow().getDecorView());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});


		// Opens on the user-name form. This also sets loginType and restores the saved
		// credentials.
		switchLoginType(USER_LOGIN);

		initAgentLinks();

		// On the SDK auth page, only privacy-link clicks are handled: they open the URL in this
		// app's web view, titled with the clause name. The other callbacks do nothing.
		GYManager.getInstance().setAuthPageListener(new AuthPageListener() {
			@Override
			public void onAuthActivityCreate(Activity activity) {

			}

			@Override
			public void onPrivacyCheckBoxClick(boolean checkBoxSelStatus) {

			}

			@Override
			public void onPrivacyClick(String privacyName, String url) {
				new WebViewLauncher(LoginActivity.this).setTitle(privacyName).setUrl(url).show();
			}

			@Override
			public void onLoginButtonClick() {

			}

			@Override
			public void onAuthWebActivityCreate(Activity activity) {

			}
		});


		// Every change to the checkbox is saved under HPT_Config/check_login_agent and restored
		// below, so agreement persists across launches.
		agreeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SensorsDataInstrumented
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// 记住同意按钮状态
				KSPreference.putValue(LoginActivity.this, "HPT_Config", "check_login_agent", checked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});

		// Defaults to unchecked when nothing was saved. login() refuses to continue until the box
		// is checked.
		boolean check_login_agent = KSPreference.getValue(LoginActivity.this, "HPT_Config", "check_login_agent", false);
		agreeCheckbox.setChecked(check_login_agent);


	}


	/**
	 * The two clause texts open their documents, while the leading text and the conjunction are
	 * routed to onClick, which toggles the checkbox.
	 */
	private void initAgentLinks() {
		// "客户服务条款"文本链接
		agentClientServiceButton.setOnClickListener(v -> {
			new WebViewLauncher(this).setUrl(AppConstants.REG_PROTOCOL_URL).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		// "隐私政策"文本链接
		agentPrivacyButton.setOnClickListener(v -> {
			new WebViewLauncher(this).setUrl(AppConstants.PRIVATE_PROTOCOL_URL).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		// "和"文本和最左边文本链接
		agentAndButton.setOnClickListener(this);
		agentButton.setOnClickListener(this);
	}

	/**
	 * Greys both tabs, darkens the chosen one, shows its layout and restores the saved name. The
	 * keyboard goes to the first empty field, or the cursor goes to the end of the last filled
	 * one. Both forms read the same hm_login_inputName key, so a saved phone number also fills the
	 * mobile form.
	 */
	public void switchLoginType(int type) {
		loginType = type;

		userLoginTab.setTextColor(getResources().getColor(R.color.cCCCCCC));
		mobileLoginTab.setTextColor(getResources().getColor(R.color.cCCCCCC));

		if (type == USER_LOGIN) {
			userLoginTab.setTextColor(getResources().getColor(R.color.c333333));
			userPwdLayout.setVisibility(View.VISIBLE);
			mobileLayout.setVisibility(View.GONE);

			// 恢复用户名
			userNameInput.setText(LoginHelper.getLoginString(this, "hm_login_inputName"));
			if (TextUtils.isEmpty(userNameInput.getText())) {
				// 用户名为空, 显示键盘在用户名上
				showKeyboardDelayed(userNameInput);
			} else {
				// 恢复密码
				String pwd = LoginHelper.getLoginString(this, "hm_login_inputPwd");
				userPwdInput.setText(pwd);
				if (TextUtils.isEmpty(userPwdInput.getText())) {
					// 密码为空, 显示键盘在密码上
					showKeyboardDelayed(userPwdInput);
				} else {
					// 有密码, 光标移到密码末尾
					userPwdInput.requestFocus();
					userPwdInput.setSelection(userPwdInput.getText().length());
				}
			}
		}

		if (type == MOBILE_LOGIN) {
			mobileLoginTab.setTextColor(getResources().getColor(R.color.c333333));
			userPwdLayout.setVisibility(View.GONE);
			mobileLayout.setVisibility(View.VISIBLE);

			// 恢复手机号
			mobileInput.setText(LoginHelper.getLoginString(this, "hm_login_inputName"));
			if (TextUtils.isEmpty(mobileInput.getText())) {
				// 手机号为空, 显示键盘在手机号上
				showKeyboardDelayed(mobileInput);
			} else {
				// 图片验证码可见时聚焦图片验证码输入框, 否则聚焦短信验证码输入框
				if (imageCodeLayout.getVisibility() == View.VISIBLE) {
					imageCodeInput.requestFocus();
					imageCodeInput.setSelection(imageCodeInput.getText().length());
				} else {
					mobileCodeInput.requestFocus();
					mobileCodeInput.setSelection(mobileCodeInput.getText().length());
				}
			}

		}

		// Recomputed here so the button matches the newly chosen loginType.
		updateLoginButtonState();
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode() {
		// 判断是否需要输入验证码
		if (imageCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCodeInput.getText().toString())) {
			// A visible but empty image-code field stops the request before any network call.
			KToast.releaseToast(this, "请输入图片验证码");
			return;
		}

		// 开始发送验证码
		ApiClient.getInstance().requestVerifyCode(this, mobileInput.getText().toString(), verifyKey, imageCodeInput.getText().toString(),
				new AuthHttpResponse(this) {
					// The base SSO handling runs first, then the button is re-enabled so the user
					// can retry.
					@Override
					public void onFailedForSso(int code, String msg) {
						super.onFailedForSso(code, msg);
						getCodeButton.setEnabled(true);
					}

					@Override
					public void onSucceed(int code, String content, int id) {
						ParseResult result = JsonParser.parse(content, "content");
						if (result.status != 0) {
							KToast.releaseToast(LoginActivity.this, result.msg);
							return;
						}

						// Any parsed CodeBean replaces verifyKey. When pictureCode is "1", the
						// picture is decoded from its Base64 stream and the method returns before
						// the countdown, so no SMS wait starts.
						CodeBean codeBean = JSON.parseObject(result.json, CodeBean.class);
						if (codeBean != null) {
							// 接口返回图片验证码时显示
							verifyKey = codeBean.key;
							if (TextUtils.equals(codeBean.pictureCode, "1")) {
								imageCodeLayout.setVisibility(View.VISIBLE);
								imageCodeImage.setImageBitmap(BitmapUtils.decodeBase64ToBitmap(codeBean.stream));
								return;
							}
						}

						// 开始倒计时
						getCodeButton.setEnabled(false);
						// The first run, one second after success, shows 60 and each later run
						// shows one less. On the sixtieth run, about 60 s in, countdown reaches 0:
						// the label resets to t526 and the button is enabled instead of reposting.
						// Everything is posted on getHandler(), so removeCallbacks there drops any
						// pending copy.
						getHandler().postDelayed(new Runnable() {
							int countdown = 60;
							@Override
							public void run() {
								getCodeButton.setText(getString(R.string.t1209, countdown));
								countdown--;

								if (countdown == 0) {
									getCodeButton.setText(getString(R.string.t526));
									getCodeButton.setEnabled(true);
									getHandler().removeCallbacks(this);
								} else {
									getHandler().postDelayed(this, 1000);
								}
							}
						}, 1000);

					}
				});
	}

	/**
	 * 获取图片验证码
	 */
	private void requestImageCode() {
		// Same request as sendSmsCode but with an empty image code, used to refresh the picture.
		// It only updates verifyKey and the image, and never starts a countdown or touches the
		// button's enabled state.
		ApiClient.getInstance().requestVerifyCode(this, mobileInput.getText().toString(), verifyKey, "",
				new AuthHttpResponse(this) {
					@Override
					public void onFailedForSso(int code, String msg) {
						super.onFailedForSso(code, msg);
					}

					@Override
					public void onSucceed(int code, String content, int id) {
						ParseResult result = JsonParser.parse(content, "content");
						if (result.status != 0) {
							KToast.releaseToast(LoginActivity.this, result.msg);
							return;
						}

						CodeBean codeBean = JSON.parseObject(result.json, CodeBean.class);
						if (codeBean != null) {
							// 接口返回图片验证码时显示
							verifyKey = codeBean.key;
							if (TextUtils.equals(codeBean.pictureCode, "1")) {
								imageCodeLayout.setVisibility(View.VISIBLE);
								imageCodeImage.setImageBitmap(BitmapUtils.decodeBase64ToBitmap(codeBean.stream));
							}
						}
					}
				});
	}

	/**
	 * 登录
	 */
	private void login() {
		// Checks the network and the agreement before reading the form. The form sets both the
		// credentials and the code: "1" for name and password, "2" for phone and SMS code. That
		// code later picks the analytics label and decides whether the password is saved.
		if (!KNetwork.isAvailable(LoginActivity.this)) {
			KToast.releaseToast(LoginActivity.this, getString(R.string.t788));
			return;
		}

		if (!agreeCheckbox.isChecked()) {
			KToast.releaseToast(LoginActivity.this, "请阅读并勾选《客户服务条款》及《隐私政策》");
			return;
		}

		String inputName = "";
		String inputPwd = "";
		String code = "";
		if (loginType == USER_LOGIN) {
			inputName = userNameInput.getText().toString();
			inputPwd = userPwdInput.getText().toString();
			code = "1";
		}

		if (loginType == MOBILE_LOGIN) {
			inputName = mobileInput.getText().toString();
			inputPwd = mobileCodeInput.getText().toString();
			code = "2";
		}

		// LoginResponseHandler keeps the name, code and password so the follow-up callback can
		// save them once the market info arrives.
		ApiClient.getInstance().loginByPassword(LoginActivity.this, code, inputName, inputPwd,
				new LoginResponseHandler(LoginActivity.this, inputName, code, inputPwd));
	}

	/**
	 * Posted to the UI thread so SDK and network callbacks can call it. Nulling the field makes
	 * the next show build a fresh dialog.
	 */
	public void dismissLoadingDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LoginActivity.this.loadingDialog != null) {
					LoginActivity.this.loadingDialog.dismiss();
					LoginActivity.this.loadingDialog = null;
				}
			}
		});
	}

	public void showLoadingDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built on first use after a dismiss and shown only if not already
				// showing, so repeated calls never show a second one.
				if (LoginActivity.this.loadingDialog == null) {
					LoadingDialogBuilder builder = new LoadingDialogBuilder(LoginActivity.this);
					loadingDialog = builder.create();
				}
				if (!LoginActivity.this.loadingDialog.isShowing()) {
					LoginActivity.this.loadingDialog.show();
				}
			}
		});
	}

	/**
	 * Final step of every successful login path. An empty inputName, as one-tap login passes,
	 * leaves the remembered name untouched. memberId is written under two keys, and the salesman
	 * fields only when lines is present.
	 */
	final void saveLoginInfo(LoginInfoBean loginInfoBean, String inputName, String code) {
		if (!TextUtils.isEmpty(inputName)) {
			LoginHelper.putLoginString(LoginActivity.this, "hm_login_inputName", inputName);
		}
		LoginHelper.putLoginString(LoginActivity.this, "app_config_mobile", loginInfoBean.mobile);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_marketId", loginInfoBean.marketId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_userId", loginInfoBean.userId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_branchId", loginInfoBean.branchId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_userType", loginInfoBean.userType);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_storeId", loginInfoBean.storeId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_level", loginInfoBean.level);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_member_id", loginInfoBean.memberId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_memberId", loginInfoBean.memberId);
		LoginHelper.putLoginString(LoginActivity.this, "app_config_businessCityId", loginInfoBean.businessCityId);

		if (loginInfoBean.lines != null) {
			LoginHelper.putLoginString(LoginActivity.this, "app_config_salemanId", loginInfoBean.lines.userId);
			LoginHelper.putLoginString(LoginActivity.this, "app_config_salemanName", loginInfoBean.lines.userName);
		}

		// UpdateManager receives the values read back from LoginHelper, so this call must come
		// after the writes above.
		UpdateManager.getInstance().setUpdateInfo(
				LoginHelper.getLoginString(LoginActivity.this, "app_config_marketId"),
				LoginHelper.getLoginString(LoginActivity.this, "app_config_userType"),
				LoginHelper.getLoginString(LoginActivity.this, "app_config_storeId"),
				LoginHelper.getLoginString(LoginActivity.this, "app_config_branchId")
		);

		BoostInitializer.init(LoginActivity.this);

		// 记录登录成功事件
		SensorParamsBean sensorParamsBean = new SensorParamsBean();
		// Codes "1", "2" and "3" map to the three login methods. Any other code leaves
		// loginEvent_type unset.
		if ("1".equals(code)) {
			sensorParamsBean.loginEvent_type = "用户名登录";
		} else if ("2".equals(code)) {
			sensorParamsBean.loginEvent_type = "验证码登录";
		} else if ("3".equals(code)) {
			sensorParamsBean.loginEvent_type = "一键登录";
		}
		Sensor.login(LoginActivity.this, sensorParamsBean);


		// 登录成功, 通知重新加载首页数据
		org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshHomeDataEvent());

		// Copies FlutterNetworkTool's default info into a new map, which is then sent to Flutter
		// as the userInfo event.
		Map<Object, Object> defaultInfo = new HashMap<>();
		for (Map.Entry entry : FlutterNetworkTool.getInstance().getDefaultInfo().entrySet()) {
			defaultInfo.put(entry.getKey(), entry.getValue());
		}
		FlutterBoost.instance().sendEventToFlutter("userInfo", defaultInfo);
		// 打开主页
		goIntent(MainActivity.class);
	}

	/**
	 * Each input gets two watchers: one recomputes the login button, the other shows the clear
	 * button only while the field has text. The clear button id goes to ClearButtonListener so it
	 * can tell which field it clears.
	 */
	private void bindClearButton(EditText editText, int clearBtnId) {

		final ImageView clearButton = (ImageView) findViewById(clearBtnId);

		editText.addTextChangedListener(new InputWatcher());
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearButton.setOnClickListener(new ClearButtonListener(this, clearBtnId, editText));
	}

	/**
	 * Raises the keyboard on editText 300 ms later, through a Handler created on the calling
	 * thread; every caller shown here runs on the UI thread.
	 */
	private void showKeyboardDelayed(final EditText editText) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KInputMethod.up(LoginActivity.this, editText);
			}
		}, 300);
	}
}
