/*
 * Shows the outcome of a repayment for the id passed in the "orderid" extra. onCreate puts the
 * views into a pending state, with the processing image, the t665 text and the price and date rows
 * hidden, then calls loadResult. loadResult queries OrderApi.queryRepaymentResult, and a non-zero
 * JsonParser status switches to the failure image and texts. Status 0 parses the content into
 * HuihuaPayResult and shows the formatted price and time. On error the query is repeated, and the
 * active flag, cleared in onDestroy, ends that loop once the screen is gone.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.api.OrderApi;
import com.vallania.ordersystem.bean.HuihuaPayResult;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.util.MoneyUtils;

@Header(cText = "还款结果")
@Animation
public class HuihuaRepaymentResultActivity extends HptBaseActivity {

    @Id(R.id.huihua_pay_result_img)
    private ImageView statusImage;

    @Id(R.id.huihua_pay_result_stauts)
    private TextView statusText;

    @Id(R.id.huihua_pay_result_price)
    private TextView priceText;

    @Id(R.id.huihua_pay_result_date)
    private TextView dateText;

    /**
     * Read by the error callback; stays true from construction until onDestroy.
     */
    private boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huihua_pay_result);
        String orderid = getIntent().getStringExtra("orderid");

        statusImage.setImageResource(R.drawable.huihua_pay_chulizhong);
        statusText.setText(getString(R.string.t665));
        priceText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);

        loadResult(orderid);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so a request that fails after this point starts no new
        // query.
        active = false;
        super.onDestroy();
    }

    private void loadResult(final String orderId) {
        OrderApi.queryRepaymentResult(this, orderId, new OrderApi.ResultCallback() {

            @Override
            public void onResponse(String json) {
                ParseResult result = JsonParser.parse(json, "content");

                // Both rows are revealed for either outcome, since the failure branch fills them
                // too.
                priceText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);

                if (result.status != 0) {
                    statusImage.setImageResource(R.drawable.huihua_pay_shibai);
                    statusText.setText(getString(R.string.t664));
                    priceText.setText(getString(R.string.t669));
                    dateText.setText(getString(R.string.t670));
                    return;
                }

                // Reached only when status is 0; result.json holds the part extracted under
                // "content".
                HuihuaPayResult payResult = JSON.parseObject(result.json, HuihuaPayResult.class);
                statusImage.setImageResource(R.drawable.huihua_pay_chenggong);
                statusText.setText(getString(R.string.t666));
                // MoneyUtils.format prepares payPrice before it goes into the t667 template.
                priceText.setText(getString(R.string.t667, MoneyUtils.format(payResult.payPrice)));
                dateText.setText(getString(R.string.t668, payResult.datetime));

            }

            // 请求未得到结果时重新查询
            @Override
            public void onError() {
                // Each failure immediately issues one new request with the same order id,
                // repeating until a response arrives or active turns false.
                if (active) {
                    loadResult(orderId);
                }
            }
        });
    }
}
