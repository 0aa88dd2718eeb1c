/*
 * Shows the screen after a payment completes. On creation it finishes the pay-type and order
 * screens through mActivityServer, then reads the HuihuaResultBean passed under "pay_result". From
 * that bean it fills the amount and fee texts and hides the pay-time row. The detail button gets
 * its click listener only when the bean is present, and a click opens OrderDetailActivity with the
 * bean's orderId under "orderId" before closing this screen.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.HuihuaResultBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

/**
 * 支付完成
 */
@Header(cText = "支付成功")
@Animation
public class HuihuaPayFinishActivity extends HptBaseActivity implements View.OnClickListener {
    @Id(R.id.huihua_order_price)
    private TextView orderPriceView;             //支付金额
    @Id(R.id.huihua_service_money)
    private TextView serviceFeeView;             //服务手续费
    @Id(R.id.huihua_pay_time)
    private TextView payTimeView;                //付款时间

    @Id(R.id.huihua_order_detail)
    private Button orderDetailButton;             //查看详情

    private HuihuaResultBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huihua_pay);

        // Closing both earlier steps of the payment flow means leaving this screen does not return
        // to them.
        mActivityServer.getActivity(PayTypeActivity.class).finish();
        mActivityServer.getActivity(HuihuaOrderActivity.class).finish();


        resultBean = (HuihuaResultBean) getIntent().getSerializableExtra("pay_result");
        // When the extra is missing, the texts keep their layout values and the button gets no
        // listener.
        if (resultBean != null) {
            orderPriceView.setText(getString(R.string.t652, resultBean.payPrice));
            serviceFeeView.setText(getString(R.string.t653, resultBean.fee));
            payTimeView.setVisibility(View.GONE);
            orderDetailButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huihua_order_detail:         //查看详情
                Bundle bundle = new Bundle();
                bundle.putString("orderId", resultBean.orderId);
                goIntent(OrderDetailActivity.class, bundle);
                // Finishing after starting the detail screen removes this result page from the
                // back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
