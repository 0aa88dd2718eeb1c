/*
 * Shows a credit payment confirmation screen and submits the payment. onCreate reads the balance
 * flag, order type and order number from the intent and requests pay info from OrderPayApi. The
 * callback fills in the amounts, works out what is left to pay after the balance, builds the
 * agreement text and link, attaches the pay button and then requests the service fee for that
 * remaining amount. A button press submits only when the agreement box is checked or its row is
 * hidden. submitPay then sends a pay JSON built from the stored pay info and amounts, opens the
 * result screen and closes this one. payInfo, balanceAmount and payAmount are set in the pay-info
 * callback and read by submitPay, so the button is wired only once they exist.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.FinApiPay;
import com.vallania.ordersystem.bean.FinApiPayInfoBean;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.util.PayInfoBuilder;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import common.util.money.MoneyFormatter;

import org.json.JSONException;
import org.json.JSONObject;

@Header(cText = "支付确认")
@Animation
public class CreditConfirmPayActivity extends HptBaseActivity implements View.OnClickListener {

    @Id(R.id.creditPayPrice)
    private TextView payPriceView;
    @Id(R.id.creditOrderId)
    private TextView orderIdView;
    @Id(R.id.creditOrderTime)
    private TextView orderTimeView;

    @Id(R.id.creditTotalAmount)
    private TextView totalAmountView;
    @Id(R.id.creditTotalBalance)
    private TextView totalBalanceView;
    @Id(R.id.creditPayTypName)
    private TextView payTypeNameView;
    @Id(R.id.creditPayTypPrice)
    private TextView payTypePriceView;
    @Id(R.id.creditServiceFee)
    private TextView serviceFeeView;

    @Id(R.id.creditPayBtn)
    private Button payButton;
    @Id(R.id.creditCheckBox)
    private CheckBox checkBox;
    @Id(R.id.creditCheckBoxText)
    private TextView checkBoxTextView;


    private String fmsOrderType;
    private String tradeId;
    private String orderNo;

    /**
     * Only the value 1 turns on balance use; any other value, including the default 0 when the
     * extra is absent, leaves the balance out.
     */
    private int useBalance;
    /**
     * Decimal strings set in the pay-info callback; submitPay parses both back with
     * Double.parseDouble, so they must stay numeric.
     */
    private String payAmount;
    private String balanceAmount;

    private String serviceFee;
    private FinApiPayInfoBean payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_confirm);
        useBalance = getIntent().getIntExtra("isUseBalance", 0);
        fmsOrderType = getIntent().getStringExtra("fmsOrderType");
        orderNo = getIntent().getStringExtra("orderNo");

        OrderPayApi.requestPayInfo(this, orderNo, fmsOrderType, new OrderPayApi.FinApiPayInfoCallback() {
            @Override
            public void onPayInfo(FinApiPayInfoBean info) {
                payInfo = info;
                // Entries are picked from info.data by the codes "52" and "92"; fields of both are
                // read below without a null check, so the response must contain both.
                FinApiPay balancePay = PayInfoBuilder.findPayByCode(info.data, "52");
                FinApiPay accountPay = PayInfoBuilder.findPayByCode(info.data, "92");

                // The agreement checkbox stays only for the codes "91" and "92"; any other code
                // hides it.
                if (!TextUtils.equals(accountPay.payCode, "91") && !TextUtils.equals(accountPay.payCode, "92")) {
                    checkBox.setVisibility(View.GONE);
                }

                payPriceView.setText(info.receivableAmount);
                orderIdView.setText(info.orderId);
                orderTimeView.setText(info.orderTime);

                totalAmountView.setText(accountPay.remainAmount);
                // Example: receivable "100.00", balance remainAmount "30.00" and useBalance 1 give
                // balanceAmount "30.00" and a payAmount of 100 minus 30 from DecimalCalc.subtract.
                // With useBalance 0 the balance is "0", so payAmount is the whole receivable.
                balanceAmount = useBalance == 1 ? balancePay.remainAmount : "0";
                ((ViewGroup) totalBalanceView.getParent()).setVisibility(useBalance == 1 ? View.VISIBLE : View.GONE);
                totalBalanceView.setText(balanceAmount);

                // The label, the agreement text and the link URL each choose between two variants
                // by whether the code is "91".
                payTypeNameView.setText(TextUtils.equals(accountPay.payCode, "91") ? R.string.t638 : R.string.t1401);
                payAmount = String.valueOf(DecimalCalc.subtract(info.receivableAmount, balanceAmount));
                payTypePriceView.setText(payAmount);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                String str = getString(TextUtils.equals(accountPay.payCode, "91") ? R.string.t162 : R.string.t161);
                stringBuilder.append(str);
                // the agreement link starts after the first 8 characters
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", TextUtils.equals(accountPay.payCode, "91") ? AppConstants.DOCS_1_URL : AppConstants.DOCS_2_URL);
                        bundle.putBoolean("hide_title", true);
                        goIntent(HmWebViewActivity.class, bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, 8, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colours the same range as the clickable span, so only the link part looks like a
                // link.
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3981ED)),
                        8, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link
                // text would not react.
                checkBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
                checkBoxTextView.setText(stringBuilder);
                // Tapping the agreement text flips the checkbox, so the user does not have to hit
                // the small box itself.
                checkBoxTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Attached only here, after payInfo and both amounts are set, so submitPay never
                // runs on unset fields.
                payButton.setOnClickListener(CreditConfirmPayActivity.this);


                // The fee is requested for the amount left after the balance, not for the full
                // receivable.
                loadServiceFee(accountPay.payCode, payAmount);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.creditPayBtn) {
            // Stops without paying when the box is unchecked while its parent row is visible;
            // tracking is still recorded before the early return.
            if (!checkBox.isChecked() && ((ViewGroup) checkBox.getParent()).getVisibility() == View.VISIBLE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitPay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void submitPay() {
        // Balance and remaining amount are passed as doubles together with the code "92".
        String payJson = PayInfoBuilder.buildPayJson(payInfo.data, Double.parseDouble(balanceAmount), Double.parseDouble(payAmount), "92");

        OrderPayApi.requestPayment(this, orderNo, payJson, new OrderPayApi.PayResultListener() {
            @Override
            public void onPayResult(PayResultBean payResult) {
                // Only orderNo goes to the result screen; noAnimFinish closes this screen so Back
                // does not return to a confirmation already paid.
                tradeId = payResult.tradeId;
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                goIntent(PayResultActivity.class, bundle);
                noAnimFinish();
            }
        });
    }


    private void loadServiceFee(String payCode, String payAmount) {
        // payAmount is parsed and reformatted by MoneyFormatter before it is sent.
        ApiClient.getInstance().getServiceFee(this, payCode, MoneyFormatter.formatAmount(Double.parseDouble(payAmount)), new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int method, String json, int requestStatus) {
                // 返回参数解析
                ParseResult r = JsonParser.parse(json, "content>data");
                // On a non-zero status only a toast is shown and the fee view keeps its previous
                // text.
                if (r.status != 0) {
                    CreditConfirmPayActivity.this.showToast(r.msg);
                } else {
                    try {
                        JSONObject object = new JSONObject(r.json);
                        serviceFee = object.optString("serviceFee");
                        // A missing or empty serviceFee is shown as "0.00"; a JSON parse failure
                        // is only logged.
                        if (TextUtils.isEmpty(serviceFee)) serviceFee = "0.00";
                        serviceFeeView.setText(serviceFee);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

}
