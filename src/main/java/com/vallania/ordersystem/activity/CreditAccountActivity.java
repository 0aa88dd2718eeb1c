/*
 * Shows the user's credit account: balance, limit, and two tabs of bills, one for the current
 * repayment period and one for the next, with a pay button that opens CreditRepayActivity. Each
 * resume calls loadCreditInfo, which stores the response in creditInfo, binds it to the views,
 * then runs updateTabs to recolour the tabs and enable the button. currentType holds the selected
 * tab and is shared by the click handler, buildExtJson and bindCreditInfo. The tab in use decides
 * which amount and which bill list are sent for repayment.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.CreditOrderAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.CreditInfo;
import com.vallania.ordersystem.bean.CreditOrderItem;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.List;

/**
 * 白条账户
 */
@Animation
@Header(cText = "易达赊销")
public class CreditAccountActivity extends HptBaseActivity implements View.OnClickListener {
    @Id(R.id.simple_listview)
    private ListView listView;
    @Id(R.id.refresh_view)
    private AbPullToRefreshView refreshView;
    @Id(R.id.payment_history)
    private View paymentHistoryView;

    @Id(R.id.money_balance)
    private TextView balanceText;
    @Id(R.id.money_all)
    private TextView allMoneyText;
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
    @Id(R.id.pay)
    private Button payButton;
    @Id(R.id.credit_account_switchBar)
    private LinearLayout switchBar;
    @Id(R.id.credit_account_money_title)
    private TextView moneyTitleText;

    /**
     * Holds the bill list of the tab in use; buildExtJson reads its items back when the user pays.
     */
    private CreditOrderAdapter billAdapter;
    /**
     * Null until the first successful load; the click handlers check for this before using it.
     */
    private CreditInfo creditInfo;

    /**
     * Kept across reloads, so a resume restores the tab the user last picked.
     */
    int currentType = NOW_TYPE;        // 当前页面选项

    public static final int NOW_TYPE = 1;
    public static final int NEXT_TYPE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        // Pull-to-refresh and load-more are both off, so only onResume reloads the data.
        refreshView.setLoadMoreEnable(false);
        refreshView.setPullRefreshEnable(false);
        billAdapter = new CreditOrderAdapter(this);
        listView.setAdapter(billAdapter);
        nextLayout.setOnClickListener(this);
        nowLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        paymentHistoryView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCreditInfo();
    }

    /**
     * Records the tab and colours it. Once data is loaded, it enables the pay button only when the
     * selected period's sum in pennies is above zero; for example, currentRepaySum_penny 0 on the
     * current tab greys the button and disables it.
     */
    private void updateTabs(int type) {
        currentType = type;
        int selectedColor = getResources().getColor(R.color.cF23030);
        int normalColor = getResources().getColor(R.color.c666666);
        switch (type) {
            case NOW_TYPE:
                nowPriceText.setTextColor(selectedColor);
                nowText.setTextColor(selectedColor);
                nextPriceText.setTextColor(normalColor);
                nextText.setTextColor(normalColor);
                if (creditInfo != null) {
                    if (creditInfo.currentRepaySum_penny > 0) {
                        payButton.setBackgroundResource(R.drawable.selector_red_btn);
                        payButton.setEnabled(true);
                    } else {
                        payButton.setBackgroundResource(R.drawable.shape_gray_btn);
                        payButton.setEnabled(false);
                    }
                }
                break;
            case NEXT_TYPE:
                nowPriceText.setTextColor(normalColor);
                nowText.setTextColor(normalColor);
                nextPriceText.setTextColor(selectedColor);
                nextText.setTextColor(selectedColor);
                if (creditInfo != null) {
                    if (creditInfo.nextRepaySum_penny > 0) {
                        payButton.setBackgroundResource(R.drawable.selector_red_btn);
                        payButton.setEnabled(true);
                    } else {
                        payButton.setBackgroundResource(R.drawable.shape_gray_btn);
                        payButton.setEnabled(false);
                    }
                }
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.now_layout:
                updateTabs(NOW_TYPE);
                // The tab colours change even before data arrives, but the list is swapped only
                // when creditInfo exists.
                if (creditInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                billAdapter.setList(creditInfo.currentBillList);
                break;

            case R.id.next_layout:
                updateTabs(NEXT_TYPE);
                if (creditInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                billAdapter.setList(creditInfo.nextBillList);
                break;

            case R.id.pay:
                if (creditInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Bundle bundle = new Bundle();
                // The amount follows the selected tab; the empty-string branch is reached only if
                // currentType holds neither constant.
                bundle.putString("price", currentType == NOW_TYPE ? creditInfo.currentRepaySum_CNY : currentType == NEXT_TYPE ? creditInfo.nextRepaySum_CNY : "");
                bundle.putString("extJson", buildExtJson());
                bundle.putString("serviceNo", creditInfo.accountNumber);
                // User types 2 and 3 are flagged as repaying the whole amount, the same types for
                // which bindCreditInfo hides the tab bar.
                bundle.putBoolean("isAllRepay", creditInfo.userType == 2 || creditInfo.userType == 3);
                // The balance is passed through unchanged from the intent that opened this screen.
                bundle.putString("userBalance", getIntent().getStringExtra("userBalance"));
                goIntent(CreditRepayActivity.class, bundle);
                break;

            case R.id.payment_history:
                // 跳转到赊销账户账单历史页面
                goIntent(CreditHistoryActivity.class);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 构造extJson参数
     */
    private String buildExtJson() {
        // Builds the request from the adapter's list, so it covers the bills of the tab on screen.
        // An empty or null list gives an empty string.
        List<CreditOrderItem> list = this.billAdapter.getList();
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray _list = new JSONArray();
        for (CreditOrderItem b : list) {
            JSONObject itemJson = new JSONObject();
            // Each item carries its changed amount in pennies, and its billId only when that id is
            // non-empty. Example: one bill of 500 pennies with id "b1" on the next tab gives
            // {"list":[{"repaymentAmount":500,"billId":"b1"}],"isEarlyRepay":1}.
            itemJson.put("repaymentAmount", b.changedAmount_penny);
            if (!TextUtils.isEmpty(b.billId)) {
                itemJson.put("billId", b.billId);
            }
            _list.add(itemJson);
        }

        jsonObject.put("list", _list);
        // Paying from the next-period tab is marked as an early repayment; the current tab omits
        // the key.
        if (currentType == NEXT_TYPE) {
            jsonObject.put("isEarlyRepay", 1);
        }
        return jsonObject.toJSONString();
    }

    private void loadCreditInfo() {
        ApiClient.getInstance().getUserInfo(this, new AuthHttpResponse(this) {

            @Override
            public void onSucceed(int statusCode, String sourceData, int stauts) {
                // The account object is read from the "data" node inside "content".
                ParseResult parser = JsonParser.parse(sourceData, "content>data");
                if (parser.status == 0) {
                    creditInfo = JSON.parseObject(parser.json, CreditInfo.class);
                    // Binding runs before updateTabs so that the button state is decided from the
                    // freshly loaded amounts.
                    bindCreditInfo();
                    updateTabs(currentType);
                } else {
                    showToast(parser.msg);
                }
            }
        });
    }

    private void bindCreditInfo() {
        // User type 0 gets a different screen title.
        if (creditInfo.userType == 0) {
            titleCenterText.setText(R.string.t25);
        }
        balanceText.setText(creditInfo.remainAmount_CNY);

        // Types 0 and 1 see the tab bar and the total limit; types 2 and 3 get a fixed label and
        // have the balance field overwritten with the current repayment sum.
        if (creditInfo.userType == 0 || creditInfo.userType == 1) {
            this.switchBar.setVisibility(View.VISIBLE);
            this.allMoneyText.setText(getString(R.string.t606, creditInfo.amount_CNY));
            this.moneyTitleText.setVisibility(View.VISIBLE);
        }
        if (creditInfo.userType == 2 || creditInfo.userType == 3) {
            this.switchBar.setVisibility(View.GONE);
            this.allMoneyText.setText(R.string.t620);
            this.moneyTitleText.setVisibility(View.GONE);
            this.balanceText.setText(creditInfo.currentRepaySum_CNY);
        }

        this.nowPriceText.setText(creditInfo.currentRepaySum_CNY);
        this.nextPriceText.setText(creditInfo.nextRepaySum_CNY);

        // Each bill is tagged with its period so the adapter can tell current bills from
        // next-period bills.
        for (CreditOrderItem m : creditInfo.currentBillList) {
            m.pageType = NOW_TYPE;
        }

        for (CreditOrderItem m : creditInfo.nextBillList) {
            m.pageType = NEXT_TYPE;
        }

        // The list shown follows currentType, so a reload keeps the tab the user was on.
        this.billAdapter.setList(currentType == NOW_TYPE ? creditInfo.currentBillList : creditInfo.nextBillList);
    }
}
