/*
 * Runs the first registration step: the user picks an area from device location or from a server
 * list (free text for the "其他" entry), enters a phone number, requests an SMS code and submits it
 * for verification. A picked or located area goes to a server availability check, which shows a
 * message and shows or hides the phone section. Sending codes goes through sendVerificationCode,
 * which reveals an image captcha after the first accepted send. isCaptchaValid then enforces that
 * captcha on later sends and on Next. Text watchers and the area check call updateNextButtonState,
 * and the verify response chooses the next activity.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.dialog.InputDialog;
import com.vallania.ordersystem.bean.RegisterAreaBean;
import com.vallania.ordersystem.bean.RegisterCheckAreaBean;
import com.vallania.ordersystem.bean.RegisterCodeBean;
import com.vallania.ordersystem.location.LocationHelper;
import com.vallania.ordersystem.util.ButtonCountdown;
import com.vallania.ordersystem.util.CaptchaGenerator;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.view.AreaView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KRule;

import java.util.List;

@Header(cText = "注册", rText = "登录")
@Animation
public class RegisterActivity extends HptBaseActivity implements
		View.OnClickListener {

	@Id(R.id.register_phone)
	private EditText phoneInput;
	@Id(R.id.register_code)
	private EditText codeInput;
	@Id(R.id.register_get_code)
	private Button getCodeButton;
	@Id(R.id.register_next)
	private Button nextButton;
	@Id(R.id.register_phone_area)
	private LinearLayout phoneArea;

	/**
	 * Area dialog: loadAreaList fills and shows it, and onCreate attaches its pick listener.
	 */
	private AreaView areaDialog;
	/**
	 * Area name sent to the server and passed on as "city"; it comes from a list pick, a typed
	 * "其他" value or a located city.
	 */
	private String selectedArea;
	/**
	 * True only after a typed area is confirmed; checkAreaAvailability resets it to false. After
	 * verification it selects UnRegisterActivity instead of RegisterShowActivity.
	 */
	private boolean isOtherArea;

	@Id(R.id.register_picture_layout)
	private LinearLayout pictureLayout;
	@Id(R.id.register_picture_code)
	private EditText pictureCodeInput;
	@Id(R.id.register_picture_img)
	private ImageView pictureImage;
	@Id(R.id.register_refresh_picture)
	private ImageView refreshPictureView;

	@Id(R.id.register_location_area)
	private View areaLocationLayout;
    @Id(R.id.register_choose_area)
    private View chooseArea;
    @Id(R.id.register_area_text)
    private TextView areaText;
    @Id(R.id.register_message)
    private TextView messageText;
	
	/**
	 * Counts server-accepted SMS sends plus one for revealing the captcha; only the value 1
	 * diverts a send into showing the captcha.
	 */
	private int codeSendCount;
	/**
	 * Handed to CountdownTimer as a string under the key "register-code" to run the Get-code
	 * countdown.
	 */
	private final static String countdownSeconds = "60";
    @Id(R.id.register_phoneCode_layout)
    private RelativeLayout phoneCodeLayout;

	public static final boolean DEBUG = false;
    private static final String TEST_CODE = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

        // 区域选择对话框
        areaDialog = new AreaView(this);

        chooseArea.setOnClickListener(this);
		areaLocationLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new FormTextWatcher());
		codeInput.addTextChangedListener(new FormTextWatcher());
		refreshPictureView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
        phoneCodeLayout.setOnClickListener(this);

        // The header's right-hand text opens the login screen through LoginHelper.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.navigateToLogin(RegisterActivity.this, true, 0);
            }
        });

        Sensor.init(this);

        // A name other than "其他" goes straight to setArea and the availability check. "其他" opens
        // an InputDialog instead, and the confirmed text becomes the area with isOtherArea set.
        // That typed value only updates the label and fields; no availability request is made for
        // it.
        areaDialog.setAreaOnClickListener(new AreaView.AreaOnClickListener() {
            @Override
            public void onClick(RegisterAreaBean model) {
                selectedArea = model.areaname;

                areaDialog.dismiss();

                if (TextUtils.equals(selectedArea, "其他")) {
                    // 手动输入区域对话框
                    final InputDialog inputDialog = new InputDialog(RegisterActivity.this);
                    inputDialog.setConfirmListener(new InputDialog.InputConfirmListener() {
                        @Override
                        public void onConfirm(String value) {
                            inputDialog.dismiss();

                            isOtherArea = true;
                            selectedArea = value;
                            areaText.setText(selectedArea);
                        }
                    });
                    inputDialog.setTitleText(getString(R.string.t723));
                    inputDialog.show();
                } else {
                    // 设置所选区域
                    setArea(selectedArea);
                }
            }
        });

        // 验证码计时器
		CountdownTimer.updateCallback("register-code", new ButtonCountdown(getCodeButton));
	}

	/**
	 * 获取定位权限，开始定位
	 */
	private void requestLocationPermission() {
		// Asks for fine and coarse location under request code 4; onGrandPermission reacts only to
		// that same code, so the two literals must stay equal.
		String[] permissions = new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION};
		
		int permissionCode = 4;
		requirePermission(permissions, permissionCode);
	}
	
	@Override
	public void onGrandPermission(int requestCode) {
		super.onGrandPermission(requestCode);
		
		// Once code 4 is granted, LocationHelper reports a BDLocation and its city name goes
		// through setArea, so a located city is checked just like a listed one.
		if (requestCode == 4) {
			LocationHelper.locate(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(BDLocation location) {
                    String cityName = location.getCity();
                    setArea(cityName);
                }
            });
		}
	}
	
	/**
	 * Sets the visible label first; checkAreaAvailability then stores the name and clears
	 * isOtherArea.
	 */
	private void setArea(final String cityName) {
		areaText.setText(cityName);

        checkAreaAvailability(cityName);
	}

    private void checkAreaAvailability(String cityName) {
		selectedArea = cityName;

		isOtherArea = false;
		// A null or empty name, such as a location with no city, sends no request, leaving
		// selectedArea empty and isOtherArea false.
		if (!TextUtils.isEmpty(selectedArea)) {

            ApiClient.getInstance().checkArea(this, selectedArea, new HttpServer.HttpResponse() {
                @Override
                public void onSucceed(int statusCode, String response) {
                    // Only status 0 is acted on; any other status from JsonParser leaves the
                    // screen unchanged without a message.
                    ParseResult result = JsonParser.parse(response, "content");
                    if (result.status == 0) {
                        RegisterCheckAreaBean model = JSON.parseObject(result.json, RegisterCheckAreaBean.class);

                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(model.message);

                        // result 1 means the area accepts applications: the phone section is
                        // shown, the message turns c0187D0 and Next is re-evaluated. Any other
                        // value hides the phone section and colors the message cF23030.
                        if (model.result == 1) {
                            // 可以申请
                            phoneArea.setVisibility(View.VISIBLE);

                            messageText.setTextColor(getResources().getColor(R.color.c0187D0));

                            updateNextButtonState();
                        } else {
                            // 不可以
                            phoneArea.setVisibility(View.GONE);

                            messageText.setTextColor(getResources().getColor(R.color.cF23030));
                        }
                    }
                }

                @Override
                public void onFailed(int statusCode, String response) {
                    showToast(response);
                }
            });
        }
    }

	private void loadAreaList() {
        // The list is fetched on every tap of the choose-area row, and the dialog is shown only
        // after a status-0 response; a non-zero status toasts result.msg.
        ApiClient.getInstance().getAreaList(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int statusCode, String response) {
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0) {
                    // 获取区域失败
                    showToast(result.msg);
                } else {
                    List<RegisterAreaBean> models = JSON.parseArray(result.json, RegisterAreaBean.class);

                    areaDialog.setList(models);
                    areaDialog.show();
                }
            }

            @Override
            public void onFailed(int statusCode, String response) {
                showToast(response);
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.register_location_area:
                requestLocationPermission();
                break;
            case R.id.register_choose_area:
                loadAreaList();
                break;
            // Both the phone-code layout and the refresh icon draw a new captcha bitmap, which
            // also replaces the code CaptchaGenerator compares against.
            case R.id.register_phoneCode_layout:
            case R.id.register_refresh_picture:
                pictureImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
                break;
            case R.id.register_get_code:
                // The captcha gate runs before sending; while the captcha layout is hidden it
                // always passes.
                if (isCaptchaValid()) {
                    sendVerificationCode();
                }
                break;
            case R.id.register_next:
                String phone = phoneInput.getText().toString();
                String area = areaText.getText().toString();
                String phoneCode = codeInput.getText().toString();

                // Returns silently when a field is empty or KRule.phone rejects the number. These
                // are the same rules as updateNextButtonState, except the captcha text, which
                // isCaptchaValid checks next.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phoneCode) || !KRule.phone(phone) || TextUtils.isEmpty(area)) {
                    return;
                }

                // 校验图形验证码
                if (!isCaptchaValid()) {
                    return;
                }

                // 校验短信验证码
                verifyPhoneCode(phone, phoneCode, area);

                break;
            default:
                break;
        }
	}

	/**
	 * 检查图形验证码是否出现，出现则需要验证
	 */
	private boolean isCaptchaValid() {
		boolean valid = true;

		// Hidden captcha means valid. When it is shown, the input must equal CaptchaGenerator's
		// current code per TextUtils.equals, and a mismatch draws a fresh image and toasts t567,
		// so the user must retype against the new picture.
		if (pictureLayout.getVisibility() == View.VISIBLE
                && !TextUtils.equals(pictureCodeInput.getText().toString(), CaptchaGenerator.getInstance().getCode())) {
			// 出现图形验证码，并且图形验证码不正确，则需要重新刷新，并给出错误提示
			pictureImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
			showToast(getString(R.string.t567));

			valid = false;
		}

		return valid;
	}

	/**
	 * 校验短信验证码
	 */
	private void verifyPhoneCode(final String phone, String phoneCode, final String area) {
        // A non-zero status toasts result.msg. isregistered 0 opens RegisterTableActivity with the
        // phone and selectedArea. isregistered 1 forwards the server's name, telephone,
        // supermarket and address. Any other value toasts model.message.
        ApiClient.getInstance().verifyCode(this, phone, phoneCode, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int statusCode, String response) {
                ParseResult result = JsonParser.parse(response, "content");
                RegisterCodeBean model = JSON.parseObject(result.json, RegisterCodeBean.class);

                if (result.status != 0) {
                    showToast(result.msg);
                } else {
                    if (model.isregistered == 0) {
                        // 跳转注册页面
                        Bundle extras = new Bundle();
                        extras.putString("phone", phone);
                        extras.putString("city", selectedArea);
                        goIntent(RegisterTableActivity.class, extras);
                    } else if (model.isregistered == 1) {
                        Bundle extras = new Bundle();
                        extras.putString("name", model.name);
                        extras.putString("phone", model.telephone);
                        extras.putString("marketName", model.supermarket);
                        extras.putString("address", model.address);

                        // A typed area sends an already-registered user to UnRegisterActivity; a
                        // listed or located area goes to RegisterShowActivity.
                        if (isOtherArea) {
                            goIntent(UnRegisterActivity.class, extras);
                        } else {
                            goIntent(RegisterShowActivity.class, extras);
                        }
                    } else {
                        showToast(model.message);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String response) {
                showToast(response);
            }
        });
	}

	/**
	 * 发送手机验证码
	 */
	private void sendVerificationCode() {
		String phone = phoneInput.getText().toString();
		// An empty phone only toasts t574; the number is not run through KRule.phone here.
		if (TextUtils.isEmpty(phone)) {
			// 显示错误
			showToast(getString(R.string.t574));
		} else {
			// Trace: count 0, send accepted for an unregistered number → 1. Next click: count 1 →
			// captcha shown, count 2, no SMS. Next click: onClick's captcha check must pass, count
			// 2 → SMS sent → 3, and later sends go straight through.
			if (codeSendCount == 1) {
				// 之前发送过一次短信验证码，再次发送则需要进行图形验证码的验证
				pictureLayout.setVisibility(View.VISIBLE);
				pictureImage.setImageBitmap(CaptchaGenerator.getInstance().createCaptchaBitmap());
				codeSendCount++;
			} else {
                ApiClient.getInstance().sendCode(this, phone, new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int statusCode, String response) {
                        ParseResult result = JsonParser.parse(response, "content");
                        RegisterCodeBean model = JSON.parseObject(result.json, RegisterCodeBean.class);

                        if (result.status != 0) {
                            showToast(result.msg);
                        } else {
                            // The count rises and the countdown starts only when the server
                            // reports the number unregistered; a registered number gets
                            // model.message and no countdown.
                            if (model.isregistered == 0) {
                                codeSendCount++;
                                // Uses the same "register-code" key that onCreate passes to
                                // updateCallback with a ButtonCountdown on the same button.
                                CountdownTimer.startFromString("register-code", countdownSeconds, new ButtonCountdown(getCodeButton));
                                if (getCodeButton.isEnabled()) {
                                    getCodeButton.setEnabled(false);
                                }
                            } else {
                                showToast(model.message);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String response) {
                        showToast(response);
                    }
                });
            }
		}
	}

	/**
	 * Attached to the phone and code inputs only, so editing either re-runs updateNextButtonState.
	 * The captcha input has no watcher, so its text is read only when another trigger runs the
	 * update.
	 */
	private class FormTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			updateNextButtonState();
		}
	}

	/**
	 * 当表单填写完毕后，激活下一步按钮。
	 */
	private void updateNextButtonState() {
		// 条件：区域不为空，手机号码输入并且合法，手机验证码输入
		boolean isFormFilled = !TextUtils.isEmpty(areaText.getText().toString())
				&& !TextUtils.isEmpty(phoneInput.getText().toString())
				&& KRule.phone(phoneInput.getText().toString())
				&& !TextUtils.isEmpty(codeInput.getText().toString());

		// With the captcha visible, its field must also be non-empty. Example: phone, code and
		// area filled but captcha blank → Next stays disabled; its correctness is left to
		// isCaptchaValid.
		if (pictureLayout.getVisibility() == View.VISIBLE) {
			// 图形验证码显示了，则需要输入验证码
			isFormFilled = isFormFilled && !TextUtils.isEmpty(pictureCodeInput.getText().toString());
		}

		// Enabled state, text color and background change together: white text on
		// btn_selector_drawable when filled, otherwise c666666 text on a flat cDDDDDD.
		nextButton.setEnabled(isFormFilled);
		nextButton.setTextColor(getResources().getColor(isFormFilled ? android.R.color.white : R.color.c666666));
		if (isFormFilled) {
			nextButton.setBackgroundResource(R.drawable.btn_selector_drawable);
		} else {
			nextButton.setBackgroundColor(getResources().getColor(R.color.cDDDDDD));
		}
	}
}
