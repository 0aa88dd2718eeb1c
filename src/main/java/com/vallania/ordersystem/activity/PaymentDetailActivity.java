/*
 * Shows one repayment row passed in the intent under EXTRA_BEAN: its status, id and time, the
 * price, service and delay amounts, their sum, and a rate line built from the "rate" and
 * "delayRate" string extras. Without a bean it shows the t637 toast and closes after 500 ms.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PaymentList;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.util.AmountUtil;

import java.text.DecimalFormat;

@Animation
@Header(cText = "明细")
public class PaymentDetailActivity extends HptBaseActivity {

    /**
     * Key shared by PaymentActivity and PaymentOrderListActivity when they pass a row to this
     * screen or to the order list.
     */
    public static final String EXTRA_BEAN = "bean";
    @Id(R.id.payment_detail_status)
    private TextView statusText;
    @Id(R.id.payment_detail_orderId)
    private TextView orderIdText;
    @Id(R.id.payment_detail_time)
    private TextView timeText;
    @Id(R.id.payment_detail_orderprice)
    private TextView orderPriceText;
    @Id(R.id.payment_detail_sendprice)
    private TextView sendPriceText;
    @Id(R.id.payment_detail_penalsum)
    private TextView penalSumText;
    @Id(R.id.payment_detail_totalPrice)
    private TextView totalPriceText;
    @Id(R.id.payment_detail_text)
    private TextView detailText;
    /**
     * The "0.00" pattern always prints two decimals, so 5 shows as "5.00" and 12.3 as "12.30".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);

        PaymentList paymentList = (PaymentList) getIntent().getSerializableExtra(EXTRA_BEAN);
        if (paymentList == null) {
            // The toast and finish run 500 ms later on a Handler bound to the main thread's
            // looper, not straight away inside onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.t637));
                    finish();
                }
            },500);
        } else {
            /* 保留两位数据 */
            paymentList.orderPrice = Double.parseDouble(AmountUtil.keepTwoDecimals(String.valueOf(paymentList.orderPrice)));
            // Each amount is converted from double to string, passed through keepTwoDecimals and
            // parsed back, so the parts shown and the sum below use the same values.
            paymentList.orderServiceAmount = Double.parseDouble(AmountUtil.keepTwoDecimals(String.valueOf(paymentList.orderServiceAmount)));
            paymentList.orderDelayPrice = Double.parseDouble(AmountUtil.keepTwoDecimals(String.valueOf(paymentList.orderDelayPrice)));

            statusText.setText(getString(R.string.t634, paymentList.orderStatusName));
            orderIdText.setText(getString(R.string.t635, paymentList.orderId));
            timeText.setText(getString(R.string.t636, paymentList.orderTime));
            orderPriceText.setText(decimalFormat.format(paymentList.orderPrice));
            sendPriceText.setText(decimalFormat.format(paymentList.orderServiceAmount));
            penalSumText.setText(decimalFormat.format(paymentList.orderDelayPrice));
            // The total is built from the parts already adjusted above. For example, 12.34 + 1.00
            // + 0.10 gives 13.44, which matches the three values shown.
            double totalPrice = com.vallania.ordersystem.util.DecimalCalc.add(
                    com.vallania.ordersystem.util.DecimalCalc.add(paymentList.orderPrice, paymentList.orderServiceAmount),
                    paymentList.orderDelayPrice);
            totalPriceText.setText(decimalFormat.format(totalPrice));
            // Both rates come straight from the string extras set by the opening screen.
            detailText.setText(getString(R.string.t633,getIntent().getStringExtra("rate"),getIntent().getStringExtra("delayRate")));

        }
    }
}
