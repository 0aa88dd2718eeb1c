/*
 * Collects application details for a number reported as unregistered: applicant name, supermarket
 * name and address, a location picked in SearchPoiActivity, and agreement to the terms. Text
 * watchers, the checkbox and the location result all call updateCommitButton. That method enables
 * Commit only when the fields pass InputValidator, a POI is chosen and the box is checked.
 * submitRegistration re-checks the form and sends it with the POI's id and region fields. A result
 * of 1 opens UnRegisterActivity or RegisterShowActivity with the entered values.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.bean.PoiBean;
import com.vallania.ordersystem.util.InputValidator;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Header(cText = "提交申请")
@Animation
public class RegisterTableActivity extends HptBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Id(R.id.register_table_name)
	private EditText nameInput;
	@Id(R.id.register_table_phone)
	private TextView phoneText;
	@Id(R.id.register_table_supermarketName)
	private EditText marketNameInput;
	@Id(R.id.register_table_supermarketArea)
	private TextView marketAreaText;
	@Id(R.id.register_table_supermarketAddress)
	private EditText marketAddressInput;
	@Id(R.id.register_table_commit)
	private Button commitButton;
	@Id(R.id.register_table_check)
	private CheckBox agreementCheck;
	@Id(R.id.register_table_check_message)
	private TextView agreementMessage;
	@Id(R.id.register_user_agent)
	private TextView userAgreementText;
	@Id(R.id.register_table_location)
	private View locationView;

	/**
	 * Captured at submit time, so the success callback forwards exactly the values that were sent.
	 */
	private String phoneValue;
	private String nameValue;
	private String marketNameValue;
	private String addressValue;
	/**
	 * Set from SearchPoiActivity's result for request 100; while null, Commit stays disabled and
	 * submitRegistration refuses.
	 */
	private PoiBean selectedPoi;
	/**
	 * Starts as the "city" extra; submitRegistration blanks it unless isOtherArea is set.
	 */
	private String cityName;
	private boolean isOtherArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_table);

		phoneText.setText(getIntent().getStringExtra("phone"));
		cityName = getIntent().getStringExtra("city");
		// Read from the "isOther" extra, defaulting to false when it is absent.
		isOtherArea = getIntent().getBooleanExtra("isOther", false);

		commitButton.setOnClickListener(this);
		userAgreementText.setOnClickListener(this);
		locationView.setOnClickListener(this);

		// Commit starts disabled; the first re-check happens only on a text change, a checkbox
		// toggle or a POI result.
		commitButton.setEnabled(false);
		agreementCheck.setOnCheckedChangeListener(this);

		nameInput.addTextChangedListener(new TableFormTextWatcher());
		marketNameInput.addTextChangedListener(new TableFormTextWatcher());
		marketAddressInput.addTextChangedListener(new TableFormTextWatcher());
	}

	@Override
	public void onClick(View v) {
		Bundle extras;
		switch (v.getId()) {
			case R.id.register_table_commit:
				submitRegistration();
				break;
			case R.id.register_table_location:
				// The location search gets the same "city" extra this screen received and answers
				// through onActivityResult with code 100.
				extras = new Bundle();
				extras.putString("city", getIntent().getStringExtra("city"));
				goIntentForResult(SearchPoiActivity.class, extras, 100);
				break;
			case R.id.register_user_agent:
				// Opens the user agreement page in WebViewActivity, titled with R.string.t578.
				extras = new Bundle();
				extras.putString("h5Uri", "https://activity.mall.example/static/clause/index.html");
				extras.putString("title", getString(R.string.t578));
				goIntent(WebViewActivity.class, extras);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Commit is recomputed before the checkbox look changes; checking hides agreementMessage
		// and unchecking shows it.
		updateCommitButton();
		agreementCheck
				.setButtonDrawable(isChecked ? R.drawable.register_check2
						: R.drawable.register_check1);
		if (isChecked) {
			agreementMessage.setVisibility(View.GONE);
		} else {
			agreementMessage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply to request 100 is used; the PoiBean in "poi_bean" supplies the
		// address shown in the area label that updateCommitButton tests.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			selectedPoi = (PoiBean) data.getSerializableExtra("poi_bean");
			marketAreaText.setText(selectedPoi.address);
			updateCommitButton();
		}
	}

	/**
	 * 提交注册
	 */
	private void submitRegistration() {
		phoneValue = phoneText.getText().toString();
		nameValue = nameInput.getText().toString();
		marketNameValue = marketNameInput.getText().toString();
		addressValue = marketAddressInput.getText().toString();

		// Any missing piece, including an unchecked agreement or a POI without an address, gives
		// the single toast t568 and sends nothing.
		if (selectedPoi == null
				|| TextUtils.isEmpty(phoneValue)
				|| TextUtils.isEmpty(marketNameValue)
				|| TextUtils.isEmpty(addressValue)
				|| !agreementCheck.isChecked()
				|| TextUtils.isEmpty(nameValue)
				|| TextUtils.isEmpty(selectedPoi.address)
				) {
			showToast(getString(R.string.t568));
			return;
		}

        // Example: isOtherArea false (the default) → "" is sent as the city; true → the "city"
        // extra is sent unchanged.
        cityName = isOtherArea ? cityName : "";

        // Sends phone, address, name and market name with the POI's id, the city string above, and
        // the POI's province, city and areaName.
        ApiClient.getInstance().submitRegister(this, phoneValue, addressValue, nameValue, marketNameValue,
                selectedPoi.id, cityName, selectedPoi.province, selectedPoi.city, selectedPoi.areaName,  new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int statusCode, String response) {
                        ParseResult result = JsonParser.parse(response, "content");
                        if (result.status != 0) {
                            showToast(result.msg);
                        } else {
                            BaseEntity model = JSON.parseObject(result.json, BaseEntity.class);

                            // Status 0 alone is not success; the payload's result must also be 1,
                            // otherwise model.message is shown.
                            if (model.result != 1) {
                                showToast(model.message);
                            } else {
                                // 注册申请提交成功，跳转结果展示页面
                                Bundle extras = new Bundle();
                                extras.putString("name", nameValue);
                                extras.putString("phone", phoneValue);
                                extras.putString("marketName", marketNameValue);
                                extras.putString("address", addressValue);

                                // A typed area leads to UnRegisterActivity, otherwise
                                // RegisterShowActivity, as in the verify step of RegisterActivity.
                                if (isOtherArea) {
                                    goIntent(UnRegisterActivity.class, extras);
                                } else {
                                    goIntent(RegisterShowActivity.class, extras);
                                }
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
	 * Attached to the name, market name and market address inputs; each edit re-runs
	 * updateCommitButton.
	 */
	private class TableFormTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateCommitButton();
		}
	}

	/**
	 * 表单填写完毕，激活提交按钮
	 */
	private void updateCommitButton() {
		// Each field has its own rule: name only non-empty, market name via isValidName, address
		// via isValidRemark. The area label must be non-empty, a POI chosen and the box checked.
		boolean isFormFinished = !InputValidator.isEmpty(nameInput.getText().toString())
				&& InputValidator.isValidName(marketNameInput.getText().toString())
				&& InputValidator.isValidRemark(marketAddressInput.getText().toString())
				&& !InputValidator.isEmpty(marketAreaText.getText().toString())
				&& (selectedPoi != null)
				&& agreementCheck.isChecked();

		// Enabled state, background and text color always change together, matching the Next
		// button styling in RegisterActivity.
		commitButton.setEnabled(isFormFinished);
		if (isFormFinished) {
			commitButton.setBackgroundResource(R.drawable.btn_selector_drawable);
			commitButton.setTextColor(getResources().getColor(android.R.color.white));
		} else {
			commitButton.setBackgroundColor(getResources().getColor(R.color.cDDDDDD));
			commitButton.setTextColor(getResources().getColor(R.color.c666666));
		}
	}
}
