/*
 * Shows one credit bill's details and the trades belonging to it. onCreate reads the bill fields
 * from intent extras and formats each into an HTML-capable string resource. It hides the fee,
 * repay-time, repay-amount and bill-number rows whose extras are empty. It then calls
 * loadOrderList, which fetches the trade list and appends one row built by createItemView for each
 * trade.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.CreditOrderListBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.List;

@Header(cText = "账单明细")
@Animation
public class CreditOrderDetailActivity extends HptBaseActivity {

    @Id(R.id.credit_orderDetail_status)
    private TextView statusView;
    @Id(R.id.credit_orderDetail_orderNo)
    private TextView orderNoView;
    @Id(R.id.credit_orderDetail_orderPrice)
    private TextView orderPriceView;
    @Id(R.id.credit_orderDetail_time)
    private TextView timeView;
    @Id(R.id.credit_orderDetail_repayTime)
    private TextView repayTimeView;
    @Id(R.id.credit_orderDetail_delayFee)
    private TextView delayFeeView;
    @Id(R.id.credit_orderDetail_serviceFee)
    private TextView serviceFeeView;
    @Id(R.id.credit_orderDetail_repayPrice)
    private TextView repayPriceView;

    @Id(R.id.credit_orderDetail_bottom)
    private LinearLayout bottomLayout;
    @Id(R.id.credit_orderDetail_list)
    private LinearLayout listLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_order_detail);
        String billId = getIntent().getStringExtra("billId");
        String delayFee = getIntent().getStringExtra("delayFee");
        String serviceFee = getIntent().getStringExtra("serviceFee");
        String orderRepayTime = getIntent().getStringExtra("orderRepayTime");
        String repayPrice = getIntent().getStringExtra("repayPrice");

        // Html.fromHtml is used so markup in the string resources is rendered rather than shown as
        // text.
        statusView.setText(Html.fromHtml(getString(R.string.t1407, getIntent().getStringExtra("orderStatus"))));
        orderNoView.setText(Html.fromHtml(getString(R.string.t1408, billId)));
        orderPriceView.setText(Html.fromHtml(getString(R.string.t1409, getIntent().getStringExtra("orderPrice"))));
        timeView.setText(Html.fromHtml(getString(R.string.t1410, getIntent().getStringExtra("orderTime"))));
        repayTimeView.setText(Html.fromHtml(getString(R.string.t1411, orderRepayTime)));
        serviceFeeView.setText(Html.fromHtml(getString(R.string.t1454, serviceFee)));
        delayFeeView.setText(Html.fromHtml(getString(R.string.t1452, delayFee)));
        repayPriceView.setText(Html.fromHtml(getString(R.string.t1453, repayPrice)));

        // Each fee or amount row is visible only when its extra is non-empty, so a missing value
        // leaves no blank row.
        serviceFeeView.setVisibility(TextUtils.isEmpty(serviceFee) ? View.GONE : View.VISIBLE);
        delayFeeView.setVisibility(TextUtils.isEmpty(delayFee) ? View.GONE : View.VISIBLE);
        repayPriceView.setVisibility(TextUtils.isEmpty(repayPrice) ? View.GONE : View.VISIBLE);

        // The bottom section is shown only when both the service fee and the delay fee are
        // present; otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(serviceFee) && !TextUtils.isEmpty(delayFee)) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(orderRepayTime))
            repayTimeView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(billId))
            orderNoView.setVisibility(View.GONE);

        loadOrderList(billId);
    }

    private void loadOrderList(String billId) {
        // With an empty billId the order id sent is "-1"; otherwise it is an empty string and
        // billId alone selects the trades.
        String orderId = TextUtils.isEmpty(billId) ? "-1" : "";

        ApiClient.getInstance().getTradeList(this, billId, orderId, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int method, String json, int requestStatus) {
                // 返回参数解析
                ParseResult r = JsonParser.parse(json, "content>data");
                // A non-zero status only shows the message, and no trade rows are added.
                if (r.status != 0) {
                    CreditOrderDetailActivity.this.showToast(r.msg);
                } else {
                    List<CreditOrderListBean> list = JSON.parseArray(r.json, CreditOrderListBean.class);
                    // Rows are appended to listLayout and never cleared; this is safe because
                    // loadOrderList is called once, from onCreate.
                    if (list != null) {
                        for (CreditOrderListBean item : list) {
                            listLayout.addView(createItemView(item));
                        }
                    }
                }
            }
        });

    }

    private View createItemView(CreditOrderListBean bean) {
        // The row is inflated without a parent, and its lookups below search only this row. The
        // reused detail ids therefore reach the row's views, not the screen's.
        View view = View.inflate(CreditOrderDetailActivity.this, R.layout.item_credit_order_detail, null);
        TextView orderStatusView = (TextView) view.findViewById(R.id.credit_orderDetail_status);
        // The item layout reuses the detail ids, so each view shows a different field than its id
        // suggests; for example the orderNo id holds enterStatusStr.
        TextView creditStatusView = (TextView) view.findViewById(R.id.credit_orderDetail_orderNo);
        TextView changeTypeView = (TextView) view.findViewById(R.id.credit_orderDetail_orderPrice);
        TextView changeAmountView = (TextView) view.findViewById(R.id.credit_orderDetail_time);
        TextView changeDateView = (TextView) view.findViewById(R.id.credit_orderDetail_repayTime);

        orderStatusView.setText(Html.fromHtml(getString(R.string.t1416, bean.orderId)));
        creditStatusView.setText(Html.fromHtml(getString(R.string.t1444, bean.enterStatusStr)));
        changeTypeView.setText(Html.fromHtml(getString(R.string.t1417, bean.changeTypeStr)));
        changeAmountView.setText(Html.fromHtml(getString(R.string.t1418, bean.changeAmount)));
        changeDateView.setText(Html.fromHtml(getString(R.string.t1419, bean.changeDate)));
        return view;
    }
}
