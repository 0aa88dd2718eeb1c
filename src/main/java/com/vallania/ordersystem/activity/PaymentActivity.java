/*
 * Runs the repayment screen. Each time the screen resumes it fetches the payment content, shows
 * the balance and the two period amounts, and lists either the current-period rows or the
 * next-period rows in one shared adapter. switchType picks the list and highlight colours, and
 * refreshTotalPrice sums the checked rows into the total label. The pay button joins the checked
 * order ids and passes them with currentType to OrderApi.createPayment, whose pay info opens
 * PayTypeActivity. Next-period check choices are kept in checkStateMap by order id, so they
 * survive reloads and tab switches.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PaymentListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.bean.PaymentList;
import com.vallania.ordersystem.bean.Paymentcontent;
import com.vallania.ordersystem.pay.OrderApi;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.util.AmountUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Animation
@Header(cText = "我的惠花")
public class PaymentActivity extends HptBaseActivity
        implements View.OnClickListener, PaymentListAdapter.CheckListener, PaymentListAdapter.ItemClickListener {

    /**
     * Also stored in currentType and sent to OrderApi.createPayment as the payment type.
     */
    public static final int TYPE_NOW = 1;   // 当前还款
    public static final int TYPE_NEXT = 2;  // 下期预还

    @Id(R.id.payment_history)
    private View paymentHistoryView;
    @Id(R.id.money_balance)
    private TextView moneyBalanceText;
    @Id(R.id.money_all)
    private TextView moneyAllText;
    @Id(R.id.now_price)
    private TextView nowPriceText;
    @Id(R.id.now)
    private TextView nowText;
    @Id(R.id.now_layout)
    private View nowLayout;
    @Id(R.id.next_price)
    private TextView nextPriceText;
    @Id(R.id.next)
    private TextView nextText;
    @Id(R.id.next_layout)
    private View nextLayout;
    @Id(R.id.simple_listview)
    private ListView listView;
    @Id(R.id.pay)
    private Button payButton;
    @Id(R.id.refresh_view)
    private AbPullToRefreshView refreshView;
    @Id(R.id.payment_total_price_text)
    private TextView paymentTotalPriceText;

    /**
     * Holds whichever period list is on screen. getCheckedOrderIds and refreshTotalPrice read rows
     * from here, not from paymentContent.
     */
    private PaymentListAdapter adapter;
    /**
     * Null until the first successful load. switchType changes only colours and check visibility
     * while it is null.
     */
    private Paymentcontent paymentContent;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Starts as TYPE_NOW and is not reset on reload, so each onResume reopens the last chosen tab.
     */
    int currentType = 1;
    /**
     * Holds each next-period row's checked state by order id. restoreCheckState fills it and
     * onCheckChanged updates it, and it lives as long as the activity so choices outlast reloads.
     */
    private Map<String, Boolean> checkStateMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment);
        adapter = new PaymentListAdapter(this);
        adapter.setCheckListener(this);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);

        // Both pull gestures are off, so data refreshes only through onResume.
        refreshView.setPullRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);

        paymentHistoryView.setOnClickListener(this);
        nowLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again whenever the screen returns to the front, for example after
        // a detail or payment screen closes.
        loadData();
    }

    private void loadData() {
        ApiClient.getInstance().getPaymentContent(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                // The payload sits under "content". A non-zero status toasts its msg and leaves
                // the screen and paymentContent unchanged.
                ParseResult result = JsonParser.parse(json, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                } else {

                    paymentContent = JSON.parseObject(result.json, Paymentcontent.class);
                    /* 数据截取2位小数 */
                    paymentContent.user.remainingAmount = AmountUtil.keepTwoDecimals(paymentContent.user.remainingAmount);
                    paymentContent.user.amount = AmountUtil.keepTwoDecimals(paymentContent.user.amount);
                    paymentContent.tweekMny = AmountUtil.keepTwoDecimals(paymentContent.tweekMny);
                    paymentContent.nweekMny = AmountUtil.keepTwoDecimals(paymentContent.nweekMny);

                    // Only the total amount goes through the t606 format string; the other three
                    // amounts are shown as formatted numbers alone.
                    moneyAllText.setText(getString(R.string.t606, AmountUtil.formatAmount(paymentContent.user.amount)));
                    moneyBalanceText.setText(AmountUtil.formatAmount(paymentContent.user.remainingAmount));
                    nowPriceText.setText(AmountUtil.formatAmount(paymentContent.tweekMny));
                    nextPriceText.setText(AmountUtil.formatAmount(paymentContent.nweekMny));
                    // Null lists are replaced with empty ones so switchType can loop over them and
                    // the adapter always gets a list.
                    if (paymentContent.nweekList == null) {
                        paymentContent.nweekList = new ArrayList<>();
                    }
                    if (paymentContent.tweekList == null) {
                        paymentContent.tweekList = new ArrayList<>();
                    }
                    // Reapplies the remembered tab, which rebuilds the list and the total from the
                    // fresh data.
                    switchType(currentType);
                }
            }

            @Override
            public void onFailed(int what, String json) {
                showToast(json);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_history:
                goIntent(PaymentHistoryActivity.class);
                break;
            case R.id.now_layout:
                switchType(TYPE_NOW);
                break;
            case R.id.next_layout:
                switchType(TYPE_NEXT);
                break;
            case R.id.pay:
                submitPay();
                break;
        }
    }

    /**
     * Nothing is sent when no row is checked, because getCheckedOrderIds then returns an empty
     * string.
     */
    private void submitPay() {
        String ids = getCheckedOrderIds();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // On pay info, the bean is passed to PayTypeActivity under the key "payInfo".
        OrderApi.createPayment(this, ids, currentType, new OrderApi.PayCallback() {
            @Override
            public void onPayInfo(PayInfoBean payInfoBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("payInfo", payInfoBean);
                goIntent(PayTypeActivity.class, bundle);
            }
        });
    }

    /**
     * For example, rows 11 (checked), 12 (unchecked) and 13 (checked) build "11,13," and return
     * "11,13". With no checked row the builder stays empty and "" is returned.
     */
    private String getCheckedOrderIds() {
        StringBuilder stringBuilder = new StringBuilder();
        List<PaymentList> list = adapter.getList();
        for (PaymentList paymentList : list) {
            if (!paymentList.isCheck) {
                continue;
            }
            stringBuilder.append(paymentList.orderId).append(",");
        }
        // Removes the trailing comma left by the loop.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }


    private void switchType(int type) {
        // Set first so that later payment and item clicks use the tab now shown.
        currentType = type;
        int selectedColor = getResources().getColor(R.color.cF23030);
        int normalColor = getResources().getColor(R.color.c666666);

        switch (type) {
            case TYPE_NOW:
                nowPriceText.setTextColor(selectedColor);
                nowText.setTextColor(selectedColor);
                nextPriceText.setTextColor(normalColor);
                nextText.setTextColor(normalColor);
                // Current-period rows hide their check boxes and are forced checked, so paying the
                // current period always includes every row.
                adapter.setCheckVisible(false);
                if (paymentContent != null) {
                    /* 当前还款时, 全部选中 */
                    for (PaymentList bean : paymentContent.tweekList) {
                        bean.isCheck = true;
                    }
                    adapter.setList(paymentContent.tweekList);
                    refreshTotalPrice();
                }
                break;
            case TYPE_NEXT:
                nowPriceText.setTextColor(normalColor);
                nowText.setTextColor(normalColor);
                nextPriceText.setTextColor(selectedColor);
                nextText.setTextColor(selectedColor);
                // Check boxes are shown here, and saved choices are restored before the list
                // reaches the adapter, so the total matches the boxes.
                adapter.setCheckVisible(true);
                if (paymentContent != null) {
                    restoreCheckState(paymentContent.nweekList);
                    adapter.setList(paymentContent.nweekList);
                    refreshTotalPrice();
                }
                break;
        }
    }

    /**
     * Rows with orderStatus 0 are left untouched. Every other row defaults to checked, a saved
     * choice overrides that, and the result is written back so the map covers the row. Example: id
     * 7 is first seen, so it is checked and the map becomes {7:true}. The user unticks it, giving
     * {7:false}. On the next reload the new bean for 7 is set true and then reset to false.
     */
    private void restoreCheckState(List<PaymentList> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (PaymentList bean : list) {
            if (bean.orderStatus == 0) {
                continue;
            }
            bean.isCheck = true;
            if (checkStateMap.containsKey(bean.orderId)) {
                bean.isCheck = checkStateMap.get(bean.orderId);
            }
            checkStateMap.put(bean.orderId, bean.isCheck);
        }
    }

    private void refreshTotalPrice() {
        // Each checked row adds price, service amount and delay amount through DecimalCalc.add.
        // For example, rows of 100.00+5.50+0.25 and 20.00+0+0 give 125.75.
        double totalPrice = 0f;
        for (int i = 0; i < adapter.getList().size(); i++) {
            List<PaymentList> list = adapter.getList();
            PaymentList paymentList = list.get(i);
            if (paymentList.isCheck) {
                totalPrice = com.vallania.ordersystem.util.DecimalCalc.add(totalPrice,
                        com.vallania.ordersystem.util.DecimalCalc.add(
                                com.vallania.ordersystem.util.DecimalCalc.add(paymentList.orderPrice, paymentList.orderServiceAmount),
                                paymentList.orderDelayPrice));
            }
        }
        // The sum goes through keepTwoDecimals and formatAmount, then into the t380 format string.
        paymentTotalPriceText.setText(getString(R.string.t380, AmountUtil.formatAmount(AmountUtil.keepTwoDecimals(totalPrice))));
    }

    @Override
    public void onCheckChanged(PaymentList bean) {
        // Stores the bean's current isCheck so the choice survives the next reload before the
        // total is recomputed.
        checkStateMap.put(bean.orderId, bean.isCheck);
        refreshTotalPrice();
    }

    @Override
    public void onItemClick(PaymentList bean) {
        // The loaded user's rate and delayRate are sent as strings. Current-period rows open
        // PaymentOrderListActivity, and next-period rows open PaymentDetailActivity directly.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaymentDetailActivity.EXTRA_BEAN, bean);
        bundle.putString("rate", String.valueOf(paymentContent.user.rate));
        bundle.putString("delayRate", String.valueOf(paymentContent.user.delayRate));
        if (currentType == TYPE_NOW) {
            goIntent(PaymentOrderListActivity.class, bundle);
        } else {
            goIntent(PaymentDetailActivity.class, bundle);
        }
    }
}
