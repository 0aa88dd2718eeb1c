/*
 * Balance history screen that shows the current account balance above a list of past records, each
 * filled by its own request. onCreate starts the balance request, attaches a BalanceHistoryAdapter
 * to the list, then starts the history request, whose callback passes the parsed content to the
 * adapter.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.BalanceHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.AccountBalanceBean;
import com.vallania.ordersystem.bean.BalanceHistoryBean;
import com.vallania.ordersystem.util.DecimalCalc;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.text.DecimalFormat;

/**
 * 余额历史
 */

@Animation
@Header(cText = "余额记录")
public class BalanceHistoryActivity extends HptBaseActivity {

    @Id(value = R.id.balance_money)
    private TextView balanceView;

    @Id(value = R.id.balance_listview)
    private ListView balanceListView;

    private BalanceHistoryBean history;

    private BalanceHistoryAdapter historyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history);
        // The balance callback touches only balanceView, so this request may start before the
        // adapter exists.
        loadBalance();
        // The adapter must be created before loadHistory(), because that callback calls
        // historyAdapter.setList.
        historyAdapter = new BalanceHistoryAdapter(this);
        balanceListView.setAdapter(historyAdapter);
        loadHistory();
    }

    private void loadBalance() {
        ApiClient.getInstance().getAccountBalance(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String body) {
                AccountBalanceBean accountBalance = JSON.parseObject(body, AccountBalanceBean.class);
                if (accountBalance.status == 0) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    // Same conversion as the account screen: the amount is divided with "100"
                    // through DecimalCalc and shown with two decimals, e.g. 0.5 as 0.50.
                    accountBalance.content.money = format.format(DecimalCalc.divide(accountBalance.content.money, String.valueOf(100)));
                    balanceView.setText(accountBalance.content.money);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showToast(message);
            }
        });
    }

    private void loadHistory() {
        ApiClient.getInstance().getBalanceHistory(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String body) {
                history = JSON.parseObject(body, BalanceHistoryBean.class);
                // A non-zero status, like a failed request, leaves the list as it was; onFailed
                // does nothing.
                if (history.status == 0) {
                    historyAdapter.setList(0x01, history.content);
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }
}
