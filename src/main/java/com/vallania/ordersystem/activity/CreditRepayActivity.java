/*
 * Lets the user repay a credit amount. onCreate reads the balance, the amount due and the
 * full-repay flag from the intent, limits the amount field to two decimals, and locks that field
 * for full repayment. Tapping a payment row stores a type code in payType and checks the matching
 * box. The pay button runs submitRepay, which checks the amount, writes it into the request JSON
 * for partial repayment and calls OrderPayApi.requestPaymentDetail. Its success callback either
 * opens the status page at once or hands off to Alipay, UnionPay or WeChat; when a hand-off comes
 * back through onResume, the static flags BaseApplication.sTabIndex and sPosition together with
 * the stored payResult decide when goStatus runs.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.helper.PayLauncher;
import com.vallania.ordersystem.util.DecimalCalc;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import common.util.money.MoneyFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款页面
 */
@Animation
@Header(cText = "")
public class CreditRepayActivity extends HptBaseActivity implements View.OnClickListener {

    // 还款提示
    @Id(R.id.credit_repay_tip)
    private LinearLayout repayTipLayout;

    // 还款金额
    @Id(R.id.credit_repay_input)
    private LinearLayout repayInputLayout;

    @Id(R.id.credit_repay_price)
    private EditText repayPriceEdit;

    @Id(R.id.pay_type_button)
    private Button payTypeButton;

    @Id(R.id.credit_repay_balance_checkbox)
    private CheckBox balanceCheckbox;

    @Id(R.id.credit_repay_alipay_checkbox)
    private CheckBox alipayCheckbox;

    @Id(R.id.credit_repay_wechat_checkbox)
    private CheckBox wechatCheckbox;

    @Id(R.id.credit_repay_bank_checkbox)
    private CheckBox bankCheckbox;

    @Id(R.id.credit_repay_balance_view)
    private View balanceView;

    @Id(R.id.credit_repay_alipay_view)
    private View alipayView;

    @Id(R.id.credit_repay_wechat_view)
    private View wechatView;

    @Id(R.id.credit_repay_bank_view)
    private View bankView;

    @Id(R.id.credit_repay_balance)
    private TextView balanceText;

    // 原价
    private String originalPrice;
    // 支付类型
    private String payType;
    /**
     * Result of the last successful requestPaymentDetail call, kept so onResume can still open the
     * status page after an external payment app returns; while it is null, onResume does nothing.
     */
    private PayResultBean payResult;
    // 是否是全额还款
    private boolean isAllRepay;
    /**
     * Timestamp string made in submitRepay just before the payment request and handed to the
     * status page by goStatus, which uses it to query the repayment result.
     */
    private String schemaId;

    /**
     * Shows the tip layout and drops the input block's top margin to 0; hideRepayInput undoes
     * both, using a margin of 20.
     */
    private void showRepayInput() {
        repayTipLayout.setVisibility(View.VISIBLE);
        // 移除提示的边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) repayInputLayout.getLayoutParams();
        params.topMargin = 0;
        repayInputLayout.setLayoutParams(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks come from the row views, not the checkboxes (those are made non-clickable in
        // onCreate), so payType changes only through selectPayType.
        switch (v.getId()) {
        case R.id.credit_repay_balance_view:
            selectPayType("52");
            break;
        case R.id.credit_repay_alipay_view:
            selectPayType("21");
            break;
        case R.id.credit_repay_wechat_view:
            selectPayType("23");
            break;
        case R.id.credit_repay_bank_view:
            selectPayType("30");
            break;
        case R.id.pay_type_button:
            submitRepay();
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_repay);

        // 显示用户余额
        balanceText.setText(getString(R.string.t457, getIntent().getStringExtra("userBalance")));
        // 还款额
        originalPrice = getIntent().getStringExtra("price");
        // When isAllRepay is set, this formatted value can't be edited, so it is the amount that
        // submitRepay later reads and checks.
        repayPriceEdit.setText(MoneyFormatter.formatPrice(originalPrice));
        repayPriceEdit.setSelection(repayPriceEdit.getText().length());

        isAllRepay = getIntent().getBooleanExtra("isAllRepay", false);

        // Clears the flag that onResume compares with 0, so a value left over from an earlier
        // screen does not send this page straight to the status page.
        BaseApplication.sTabIndex = -1;

        // 最多保留2位小数
        repayPriceEdit.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" rejects the typed text and returning null accepts it as typed.
                if (TextUtils.isEmpty(source) && TextUtils.isEmpty(dest)) {
                    return "";
                }
                // 不允许以小数点开头
                if (TextUtils.equals(source, ".") && TextUtils.isEmpty(dest)) {
                    return "";
                }

                try {
                    // dest plus source is checked with source at the end, whatever the insert
                    // position; the cursor test below stops this from blocking edits before the
                    // dot. Example: dest "12.34", source "5" gives "12.345"; split[1] is "345",
                    // which is longer than 2, so the input is rejected only if the cursor is after
                    // index 2.
                    String temp = dest + source.toString();
                    int posDot = temp.indexOf(".");
                    if (temp.contains(".")) {
                        // For "12." split gives one element, so split[1] throws; the catch below
                        // then lets the input through, which is how a first dot after digits gets
                        // accepted.
                        String[] split = temp.split("\\.");
                        // 小数位超过2位时，拒绝在小数点之后的输入
                        if (split[1].length() > 2) {
                            if (repayPriceEdit.getSelectionStart() > posDot) {
                                return "";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }});

        // In full-repay mode the field can neither take focus nor be edited, so the amount stays
        // the full amount from the intent.
        if (isAllRepay) {
            repayPriceEdit.setFocusable(false);
            repayPriceEdit.setEnabled(false);
        }

        repayPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Typing an amount above the amount due shows the tip layout, and going back to or
                // below it hides the tip again. The input filter does not block digits, so this is
                // the only feedback the user gets before submitRepay refuses the amount.
                double userRepay = Double.parseDouble(s.toString());
                double original = Double.parseDouble(originalPrice);
                if (userRepay > original) {
                    showRepayInput();
                } else {
                    hideRepayInput();
                }
            }
        });

        balanceView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        bankView.setOnClickListener(this);

        // Taking clicks away from the checkboxes lets only the rows change the selection, which
        // keeps the boxes in step with payType.
        balanceCheckbox.setClickable(false);
        alipayCheckbox.setClickable(false);
        wechatCheckbox.setClickable(false);
        bankCheckbox.setClickable(false);

        payTypeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 微信支付回调处理
        if (BaseApplication.sTabIndex == 0) {
            if (TextUtils.equals(payType, "23")) {
                if (payResult != null) {
                    BaseApplication.sTabIndex = -1;
                    goStatus(payResult);
                }
            }
        }

        // sPosition is set to 1 just before a UnionPay hand-off or the "23" branch where
        // channelCode is 14; returning here then moves on to the status page once and resets the
        // flag.
        if (BaseApplication.sPosition == 1) {
            if (payResult != null) {
                BaseApplication.sPosition = -1;
                goStatus(payResult);
            }
        }
    }

    /**
     * For the four known codes, exactly one box ends up checked: "52" the balance box, "21"
     * Alipay, "23" WeChat and "30" bank. Any other code still changes payType but leaves the boxes
     * as they were.
     */
    private void selectPayType(String type) {
        payType = type;
        switch (type) {
        case "52":
            balanceCheckbox.setChecked(true);
            alipayCheckbox.setChecked(false);
            wechatCheckbox.setChecked(false);
            bankCheckbox.setChecked(false);
            break;
        case "21":
            balanceCheckbox.setChecked(false);
            alipayCheckbox.setChecked(true);
            wechatCheckbox.setChecked(false);
            bankCheckbox.setChecked(false);
            break;
        case "23":
            balanceCheckbox.setChecked(false);
            alipayCheckbox.setChecked(false);
            wechatCheckbox.setChecked(true);
            bankCheckbox.setChecked(false);
            break;
        case "30":
            balanceCheckbox.setChecked(false);
            alipayCheckbox.setChecked(false);
            wechatCheckbox.setChecked(false);
            bankCheckbox.setChecked(true);
            break;
        }
    }

    private void hideRepayInput() {
        repayTipLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) repayInputLayout.getLayoutParams();
        params.topMargin = 20;
        repayInputLayout.setLayoutParams(params);
    }

    /**
     * Checks run in this order: the amount is parsed and compared with the amount due, then the
     * request params must be present, then a pay type must be chosen. A bad amount stops the call
     * before the missing-type toast can appear.
     */
    private void submitRepay() {
        String repayAmount = "0";
        try {
            double userRepay = Double.parseDouble(repayPriceEdit.getText().toString());
            double original = Double.parseDouble(originalPrice);
            // Example: an amount due of "100" with "120.5" typed shows the t1215 toast and sends
            // nothing, while "80" goes on with repayAmount formatted from 80.
            if (userRepay > original) {
                showToast(R.string.t1215);
                return;
            }
            repayAmount = MoneyFormatter.formatAmount(userRepay);
        } catch (Exception e) {
            e.printStackTrace();
            // No amount that can be read, so nothing is paid.
            return;
        }

        String params = getIntent().getStringExtra("");
        String serviceNo = getIntent().getStringExtra("serviceNo");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // For partial repayment, the amount the user entered replaces repaymentAmount in the first
        // element of the "list" array. If the JSON can't be parsed, params is sent unchanged.
        if (!isAllRepay) {
            // 部分还款金额为用户输入的金额
            try {
                JSONObject json = new JSONObject(params);
                json.getJSONArray("list").getJSONObject(0).put("repaymentAmount", repayAmount);
                params = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(payType)) {
            showToast(R.string.t449);
            return;
        }

        // A new id is made on every submit, so each attempt is queried on the status page under
        // its own schemaId.
        schemaId = String.valueOf(System.currentTimeMillis());

        OrderPayApi.requestPaymentDetail(this, repayAmount, serviceNo, payType, params, "", schemaId, new OrderPayApi.PayResultCallback() {
            @Override
            public void onPaySuccess(PayResultBean result) {
                payResult = result;
                // Chooses what happens after the server accepts the request, based on the pay type
                // selected at submit time.
                switch (payType) {
                case "52":
                    // Balance repayment needs no external app, so the status page opens straight
                    // away.
                    goStatus(payResult);
                    break;
                case "21":
                    // When channelCode is 14, UnionPay is used instead of Alipay, and sPosition is
                    // set first so that onResume opens the status page when the user comes back.
                    if (payResult.channelCode == 14) {
                        BaseApplication.sPosition = 1;
                        PayLauncher.payWithUnionPay(CreditRepayActivity.this, payResult.signString);
                        return;
                    }

                    // 支付宝支付
                    PayLauncher.payWithAlipay(CreditRepayActivity.this, payResult.signString, new PayLauncher.AlipayResultCallback() {
                        @Override
                        public void onAlipayResult(Activity activity, String resultStatus) {
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                goStatus(payResult);
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                showToast(getString(R.string.t462));
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                noAnimFinish();
                            }
                        }
                    });
                    break;
                case "23":
                    // Makes a new schemaId and sets sPosition so that onResume's sPosition check
                    // applies on return.
                    if (payResult.channelCode == 14) {
                        schemaId = String.valueOf(System.currentTimeMillis());
                        BaseApplication.sPosition = 1;
                        String price = repayPriceEdit.getText().toString();
                        String priceStr = String.valueOf(DecimalCalc.multiply(price, ""));
                        return;
                    }
                    // 微信支付
                    PayLauncher.payWithWeChat(CreditRepayActivity.this, payResult.tradeCode);
                    break;
                case "30":
                    break;
                }
            }
        });
    }

    /**
     * Sends the amount as it is shown in the field, the orderId from the result and the current
     * schemaId to the status page, then ends this page with noAnimFinish so that going back does
     * not return to the repayment form.
     */
    private void goStatus(PayResultBean result) {
        Bundle bundle = new Bundle();
        bundle.putString("price", repayPriceEdit.getText().toString());
        bundle.putString("orderId", result.orderId);
        bundle.putString("schemaId", schemaId);
        goIntent(CreditRepayStatusActivity.class, bundle);
        noAnimFinish();
    }
}
