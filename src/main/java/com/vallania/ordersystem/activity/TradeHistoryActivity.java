/*
 * Loads the trade history once in onCreate and hands the parsed content list to the adapter. There
 * is no paging or refresh, so the list footer stays hidden.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.TradeHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.TradeHistoryBean;
import com.vallania.ordersystem.view.XListView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Animation
@Header(cText = "交易记录")
public class TradeHistoryActivity extends HptBaseActivity {
    private TradeHistoryAdapter adapter;
    @Id(R.id.trade_history_list)
    private XListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_history);
        adapter = new TradeHistoryAdapter(this);
        // Hidden because this screen never loads more pages.
        historyList.getFooter().setVisibility(View.GONE);
        historyList.setAdapter(adapter);
        loadTradeHistory();
    }

    public void loadTradeHistory() {
        ApiClient.getInstance().getTradeHistory(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                // The whole response is parsed straight into TradeHistoryBean. A non-zero status
                // leaves the list unchanged and shows no message, while a network failure shows a
                // toast.
                TradeHistoryBean bean = JSON.parseObject(json, TradeHistoryBean.class);
                if (bean.status == 0){
                    adapter.setList(bean.content);
                }
            }

            @Override
            public void onFailed(int what, String error) {
                showToast(error);
            }
        });
    }
}
