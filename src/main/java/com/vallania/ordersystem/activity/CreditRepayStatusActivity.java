/*
 * Shows the result of a repayment. onCreate puts up the in-progress image and text, then polls
 * OrderPayApi.queryPayStatus with the schemaId passed in by CreditRepayActivity. The poll callback
 * picks the final view: onResult shows success with the "price" extra and a confirm time read from
 * the response, and onTimeout shows failure.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import org.json.JSONObject;

/**
 * 还款状态页面
 */

@Animation
@Header(cText = "")
public class CreditRepayStatusActivity extends HptBaseActivity {

    @Id(R.id.repay_img)
    private ImageView repayImage;

    @Id(R.id.repay_stats)
    private TextView repayStatusText;

    @Id(R.id.repay_detail)
    private TextView repayDetailText;

    /**
     * Walks content, then tradeList[0], then confirmTime. If any level is missing, opt returns
     * null, the next call throws, and the catch returns "", so the success text shows an empty
     * time instead of crashing.
     */
    private String parseConfirmTime(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // 还款确认时间
            return json.optJSONObject("content")
                    .optJSONArray("tradeList")
                    .optJSONObject(0)
                    .optString("confirmTime");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void queryRepayStatus(String schemaId) {
        // Only onResult leads to the success view; showRepaySuccess does not look at the response
        // for anything but confirmTime.
        OrderPayApi.queryPayStatus(this, false, schemaId, new OrderPayApi.PollCallback() {
            @Override
            public void onResult(String response) {
                // 还款成功
                showRepaySuccess(response);
            }

            @Override
            public void onTimeout() {
                // 还款失败
                showRepayFail();
            }
        });
    }

    private void showRepaying() {
        repayImage.setImageResource(R.drawable.repaying);
        repayStatusText.setText(R.string.t1422);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_repay_status);

        repayImage.setImageResource(R.drawable.repaying);
        repayStatusText.setText(R.string.t1422);

        String schemaId = getIntent().getStringExtra("schemaId");

        showRepaying();

        // 还款结果查询
        queryRepayStatus(schemaId);
    }

    private void showRepayFail() {
        repayImage.setImageResource(R.drawable.repay_fail);
        repayStatusText.setText(R.string.t1424);
        repayDetailText.setText(R.string.t1426);
    }

    private void showRepaySuccess(String response) {
        String repayPrice = getIntent().getStringExtra("price");
        repayImage.setImageResource(R.drawable.repay_succeed);
        repayStatusText.setText(R.string.t1423);
        // t1425 is filled with the amount shown on the repayment page and the parsed confirm time,
        // in that order.
        repayDetailText.setText(getString(R.string.t1425, repayPrice, parseConfirmTime(response)));
    }
}
