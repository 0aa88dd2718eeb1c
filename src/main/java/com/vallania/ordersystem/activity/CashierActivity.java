/*
 * Lets a cashier type an amount, pick a payment flag and start a payment, then opens
 * CashierQrActivity with the result. onCreate wires the rows and confirm button to onClick,
 * installs the amount filter and selects the first flag. submitPayment sends payType, the
 * formatted amount and a time-based schemaId, and on success passes these on in a Bundle under the
 * keys CashierQrActivity reads.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import common.util.money.MoneyFormatter;

/**
 * 收银
 */
@Animation
@Header(cText = "收银")
public class CashierActivity extends HptBaseActivity implements View.OnClickListener {
	// 支付方式标志：[0] 微信，[1] 支付宝，[2] hsh
	public static final int[] PAY_TYPES = { 24, 22, 19 };
	@Id(R.id.cashier_money)
	private EditText moneyInput;
	@Id(R.id.cashier_ensure)
	private Button ensureButton;

	@Id(R.id.rl_wechat_layout)
	private RelativeLayout wechatLayout;
	@Id(R.id.rl_alipay_layout)
	private RelativeLayout alipayLayout;
	@Id(R.id.cb_wechat)
	private CheckBox wechatCheckBox;
	@Id(R.id.cb_alipay)
	private CheckBox alipayCheckBox;


	/**
	 * Holds one flag from PAY_TYPES; selectPayType replaces it.
	 */
	private int payType;

	void selectPayType(int payType) {
		// x & ~x is always 0, so the old flag is cleared before the OR stores the new one.
		this.payType &= ~this.payType;
		this.payType |= payType;
		// A flag matches only if all its bits are set; among 24, 22 and 19 each value matches only
		// itself.
		if ((PAY_TYPES[0] & payType) == PAY_TYPES[0]) {
			//选中微信
			wechatCheckBox.setChecked(true);

			alipayCheckBox.setChecked(false);
		}
		if ((payType & PAY_TYPES[1]) == PAY_TYPES[1]) {
			//选中支付宝
			wechatCheckBox.setChecked(false);

			alipayCheckBox.setChecked(true);
		}

	}

	void installInputFilter() {
		InputFilter moneyInputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (TextUtils.isEmpty(source) && TextUtils.isEmpty(dest)) {
					return "";
				}
				if (TextUtils.isEmpty(dest) && TextUtils.equals(source, ".")) {
					return "";
				}
				// Once the field is "0", only "." may follow: "05" is refused, "0." allowed.
				if (TextUtils.equals("0", dest) && !TextUtils.equals(source, ".")) {
					return "";
				}
				try {
					// With dest "999", typing "9" gives 9999 and passes; one more digit gives
					// 99999 and shows the toast.
					if (Double.parseDouble(dest.toString() + source) > 9999) {
						showToast(getString(R.string.t265));
						return "";
					}
				} catch (Exception e) {
					// Text that does not parse, such as a second ".", is refused.
					return "";
				}// 限制两位小数点
				// With dest "12.34" the split gives ["12","34"], so a third decimal digit is
				// refused.
				if (!TextUtils.isEmpty(dest) && dest.length() > 0 && dest.toString().lastIndexOf(".") != -1) {
					String[] values = dest.toString().split("\\.");
					if (values.length == 2 && values[1].length() == 2) {
						return "";
					}
				}
				return null;
			}
		};

		this.moneyInput.setFilters(new InputFilter[] { moneyInputFilter });
	}

	void submitPayment() {
		String price = this.moneyInput.getText().toString();
		// An empty field shows a toast; a zero or negative amount returns silently.
		if (TextUtils.isEmpty(price)) {
			showToast("您还没有输入");
			return;
		}
		try {
			if (Double.parseDouble(price) <= 0) {
				return;
			}
		} catch (Exception exp) {
		}
		// The QR screen polls the payment status with this same id.
		final String schemaId = String.valueOf(System.currentTimeMillis());
		OrderPayApi.requestPaymentSimple(this, MoneyFormatter.format(Double.parseDouble(price)), String.valueOf(payType),
				schemaId, new OrderPayApi.PayResultCallback() {
					@Override
					public void onPaySuccess(final PayResultBean payResult) {
						Bundle bundle = new Bundle();
						bundle.putString("payCode", payResult.tradeCode);
						bundle.putInt("payType", payType);
						bundle.putString("schemaId", schemaId);
						// This is the raw typed text, not the MoneyFormatter output sent to the
						// API.
						bundle.putString("price", moneyInput.getText().toString());
						bundle.putString("orderId", payResult.orderId);
						goIntent(CashierQrActivity.class, bundle);
					}
				});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_wechat_layout:
				selectPayType(PAY_TYPES[0]);
				break;
			case R.id.rl_alipay_layout:
				selectPayType(PAY_TYPES[1]);
				break;
		case R.id.cashier_ensure:
			submitPayment();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cashier);

		this.wechatLayout.setOnClickListener(this);
		this.alipayLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		this.alipayLayout.setOnClickListener(this);
		this.wechatLayout.setOnClickListener(this);

		// The checkboxes only mirror the choice; taps go to the rows, which call selectPayType.
		this.wechatCheckBox.setClickable(false);
		this.alipayCheckBox.setClickable(false);

		this.ensureButton.setOnClickListener(this);
		installInputFilter();
		selectPayType(PAY_TYPES[0]); // default select wechat
	}
}
