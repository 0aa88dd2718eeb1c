/*
 * Shows one current-period bill passed under EXTRA_BEAN. It fills the header with the bill's id,
 * date, status and the sum of price, service and delay amounts, then fetches that bill's orders by
 * id into a list. Tapping an order opens PaymentDetailActivity and forwards the rate and delayRate
 * extras received here. Without a bean nothing is set up and the screen stays empty.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PaymentOrderAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.PaymentList;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.util.AmountUtil;

import java.util.List;

/**
 * 订单列表
 */
@Animation
@Header(cText = "帐期还款")
public class PaymentOrderListActivity extends HptBaseActivity implements PaymentOrderAdapter.ItemClickListener {

    @Id(R.id.payment_orderlist_orderId)
    private TextView orderIdText;
    @Id(R.id.payment_orderlist_price)
    private TextView priceText;
    @Id(R.id.payment_orderlist_date)
    private TextView dateText;
    @Id(R.id.payment_orderlist_status)
    private TextView statusText;
    @Id(R.id.payment_orderlist_list)
    private ListView listView;

    /**
     * Created only when a bean is present, which is also the only case in which loadOrderList
     * runs.
     */
    private PaymentOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_orderlist);
        PaymentList bean = (PaymentList) getIntent().getSerializableExtra(PaymentDetailActivity.EXTRA_BEAN);
        if (bean != null) {
            adapter = new PaymentOrderAdapter(this);
            adapter.setItemClickListener(this);
            listView.setAdapter(adapter);
            orderIdText.setText(getString(R.string.t824, bean.orderId));
            // For example, 80.00 + 4.00 + 0.50 gives 84.5, which becomes "84.5" before
            // keepTwoDecimals and formatAmount.
            double totalPrice = com.vallania.ordersystem.util.DecimalCalc.add(
                    com.vallania.ordersystem.util.DecimalCalc.add(bean.orderPrice, bean.orderServiceAmount), bean.orderDelayPrice);
            priceText.setText(getString(R.string.t825,AmountUtil.formatAmount(AmountUtil.keepTwoDecimals(String.valueOf(totalPrice)))));
            dateText.setText(getString(R.string.t826, bean.orderTime));
            statusText.setText(getString(R.string.t827, bean.orderStatusName));
            loadOrderList(bean.orderId);
        }
    }

    private void loadOrderList(String orderId) {
        ApiClient.getInstance().getOrderList(this, orderId, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                // The path "content>orderList" reaches the nested array. A non-zero status toasts
                // its msg and leaves the list unchanged.
                ParseResult result = JsonParser.parse(json, "content>orderList");
                if (result.status != 0) {
                    showToast(result.msg);
                } else {
                    List<PaymentList> list = JSON.parseArray(result.json, PaymentList.class);
                    adapter.setList(list);
                }
            }

            @Override
            public void onFailed(int what, String json) {
                showToast(json);
            }
        });
    }

    @Override
    public void onItemClick(PaymentList bean) {
        // The rate extras are passed on unchanged, so the detail screen gets exactly what
        // PaymentActivity sent, or null if they were missing.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaymentDetailActivity.EXTRA_BEAN, bean);
        bundle.putString("rate", getIntent().getStringExtra("rate"));
        bundle.putString("delayRate", getIntent().getStringExtra("delayRate"));
        goIntent(PaymentDetailActivity.class, bundle);
    }
}
