/*
 * Shows the outcome of paying for the order whose number arrives in the "orderNo" intent extra.
 * The screen starts with a loading GIF and the title "支付中", then asks the server for the pay
 * result, repeating the query every 1.5 s until the result reports success. On success it fills in
 * the amounts and sets up the bottom button. Three seconds after start a link appears that lets
 * the user leave early, either by closing or by opening the Flutter order page. The resultCallback
 * field drives both the first render and every retry.
 */
package com.vallania.ordersystem.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.PayResultNewBean;
import com.vallania.ordersystem.util.ParseUtils;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 支付结果
 */
@Header(cText = "支付成功")
public class PayResultActivity extends HptBaseActivity {

    /**
     * 查看订单
     */
    public static final int ORDER_TYPE_VIEW_ORDER = 1;
    /**
     * 关闭
     */
    public static final int ORDER_TYPE_CLOSE = 2;

    /**
     * 支付金额
     */
    @Id(R.id.payResultPayPrice)
    private TextView payPriceText;
    /**
     * 订单金额
     */
    @Id(R.id.payOrderPrice)
    private TextView orderPriceText;
    /**
     * 支付提示信息
     */
    @Id(R.id.payTip)
    private View payTipView;
    /**
     * 待还金额
     */
    @Id(R.id.payResultWaitPayPrice)
    private TextView waitPayPriceText;
    /**
     * 还款时间
     */
    @Id(R.id.payResultTime)
    private TextView repayTimeText;
    /**
     * 服务费金额
     */
    @Id(R.id.payResultServicePrice)
    private TextView serviceFeeText;

    /**
     * 底部按钮文字
     */
    @Id(R.id.pay_result_btn)
    private Button payResultButton;
    /**
     * 完成
     */
    @Id(R.id.pay_finish)
    private View payFinishView;
    /**
     * 正在获取订单
     */
    @Id(R.id.queryPayResult)
    private View queryPayResultView;

    @Id(R.id.goOrderDetail)
    private TextView goOrderDetailText;

    @Id(R.id.payLoaddingView)
    private ImageView loadingImage;

    /**
     * Set once in onCreate before any query; isRepaymentOrder and isTopUpOrder call contains on
     * it, so the extra must be present.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        orderNo = getIntent().getStringExtra("orderNo");
        titleCenterText.setText("支付中");
        Glide.with(this).load("file:///android_asset/pay_loadding.gif").into(loadingImage);
        // resultCallback is a field initialised when the instance is built, so it is already
        // non-null when onCreate passes it here.
        loadPayResult(resultCallback);

        // After 3000 ms the escape link is revealed. For repayment or top-up orders its text
        // becomes "关闭", and the click listener below reads that text back to pick its action.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goOrderDetailText.setVisibility(View.VISIBLE);

                if (isRepaymentOrder() || isTopUpOrder()) {
                    goOrderDetailText.setText("关闭");
                }

            }
        }, 3000);

        goOrderDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The branch depends only on the displayed text. For example, order "RP1001" gets
                // "关闭" and just finishes, while other orders keep the layout's text and open the
                // order page.
                if (TextUtils.equals(goOrderDetailText.getText().toString(), "关闭")) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                openOrderPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 打开订单页面
     */
    private void openOrderPage() {
        // Opens the Flutter order route with status 0 and then finishes this screen, so going back
        // does not return to the payment result.
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", 0);
        PageRouter.openFlutterPageByUrl("hpt://order_page", param);

        finish();
    }

    /**
     * Matches the marker anywhere in the number, so "HK1001" and "X-RP-9" both count as repayment
     * orders.
     */
    private boolean isRepaymentOrder() {
        return orderNo.contains("RP") || orderNo.contains("HK");
    }

    private boolean isTopUpOrder() {
        return orderNo.contains("RC") || orderNo.contains("CZ");
    }

    /**
     * 查询支付结果
     *
     * @param callBack 结果回调
     */
    private void loadPayResult(PayResultCallback callBack) {
        // The "content" part of the response is parsed. A non-zero status shows the server message
        // and returns without calling the callback, so polling stops at that point.
        ApiClient.getInstance().getPayResult(this, orderNo, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int flag) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                    return;
                }

                PayResultNewBean payResult = JSON.parseObject(parseResult.json, PayResultNewBean.class);
                if (callBack != null) {
                    callBack.onPayResult(payResult);
                }
            }
        });
    }


    private PayResultCallback resultCallback = new PayResultCallback() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onPayResult(PayResultNewBean bean) {
            // Renders when the result says paid, or when the activity is already finishing.
            // Otherwise the else branch schedules another query.
            if (bean.paySuccess || isFinishing()) {
                final PayResultNewBean payResult = bean;
                payFinishView.setVisibility(View.VISIBLE);
                queryPayResultView.setVisibility(View.GONE);
                titleCenterText.setText("完成");
                // Each amount row is hidden through its parent view when ParseUtils.parseDouble
                // gives 0 or less. For example, serviceFee "0.00" hides the service-fee row, while
                // "5.00" shows "¥5.00".
                orderPriceText.setText(String.format("¥%s", payResult.orderPrice));
                ((View) orderPriceText.getParent())
                        .setVisibility(ParseUtils.parseDouble(payResult.orderPrice) <= 0 ? View.GONE : View.VISIBLE);
                payPriceText.setText(String.format("¥%s", payResult.payPrice));
                ((View) payPriceText.getParent())
                        .setVisibility(ParseUtils.parseDouble(payResult.payPrice) <= 0 ? View.GONE : View.VISIBLE);
                waitPayPriceText.setText(String.format("¥%s", payResult.waitPayPrice));
                ((View) waitPayPriceText.getParent())
                        .setVisibility(ParseUtils.parseDouble(payResult.waitPayPrice) <= 0 ? View.GONE : View.VISIBLE);
                serviceFeeText.setText(String.format("¥%s", payResult.serviceFee));
                ((View) serviceFeeText.getParent())
                        .setVisibility(ParseUtils.parseDouble(payResult.serviceFee) <= 0 ? View.GONE : View.VISIBLE);
                // TextUtils.isEmpty treats both null and "" as empty, so a missing repay time
                // hides its row.
                repayTimeText.setText(payResult.repayTime);
                ((View) repayTimeText.getParent()).setVisibility(TextUtils.isEmpty(payResult.repayTime) ? View.GONE : View.VISIBLE);
                // Only orderType 1 (ORDER_TYPE_VIEW_ORDER) gets "查看订单" and the tip view. Every
                // other value, including 2, gets "关闭" and no tip.
                payResultButton.setText(payResult.orderType == ORDER_TYPE_VIEW_ORDER ? "查看订单" : "关闭");
                payTipView.setVisibility(payResult.orderType == ORDER_TYPE_VIEW_ORDER ? View.VISIBLE : View.GONE);
                payResultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // For view-order results the order page is opened (which itself calls
                        // finish), and noAnimFinish still runs afterwards. For any other type the
                        // button only closes the screen.
                        if (payResult.orderType == ORDER_TYPE_VIEW_ORDER) {
                            openOrderPage();
                        }
                        noAnimFinish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // The retry reuses the same callback, so each unpaid result schedules the next
                // query 1500 ms later until payment succeeds or a non-zero status ends the loop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 如果一直没支付成功重试
                        loadPayResult(resultCallback);
                    }
                }, 1500);
            }
        }
    };

    /**
     * Lets loadPayResult hand the parsed bean to whoever asked; loadPayResult skips the call when
     * the callback is null.
     */
    public interface PayResultCallback {
        void onPayResult(PayResultNewBean payResult);
    }
}
