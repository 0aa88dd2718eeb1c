/*
 * Pages through the bill history. pageIndex holds the page last asked for: a header pull resets it
 * to 1, a footer pull increments it, and each result reaches the adapter together with its own
 * page number. When a page after the first gets a non-zero status or fails, pageIndex steps back,
 * so the next footer pull asks for that page again.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PaymentHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.PaymentHistory;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.List;

@Animation
@Header(cText = "历史账单")
public class PaymentHistoryActivity extends HptBaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    @Id(R.id.simple_listview)
    private ListView listView;
    @Id(R.id.refresh_view)
    private AbPullToRefreshView refreshView;

    private PaymentHistoryAdapter adapter;
    /**
     * Pages are numbered from 1, matching the start page given to the adapter.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        adapter = new PaymentHistoryAdapter(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Tells the adapter which page number is the first, so setList with that page can start
        // the list afresh.
        adapter.setPageStart(pageIndex);
        listView.setAdapter(adapter);

        loadData();

    }

    public void loadData() {
        // The page is captured when the request is made and handed to the adapter with
        // the result.
        final int page = pageIndex;
        ApiClient.getInstance().getPaymentHistory(this, page, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                ParseResult parseResult = JsonParser.parse(json, "content");
                // Only a zero status updates the list; the refresh indicators stop either way.
                if (parseResult.status == 0) {
                    List<PaymentHistory> paymentHistories = JSON.parseArray(parseResult.json, PaymentHistory.class);
                    adapter.setList(page, paymentHistories);
                } else if (page > 1 && pageIndex == page) {
                    pageIndex--;
                }
                // Both finish calls run because the callback does not know which gesture started
                // the request.
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onFailed(int what, String json) {
                if (page > 1 && pageIndex == page) {
                    pageIndex--;
                }
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
            }
        });
    }


    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // Resetting to 1 makes the result arrive as page 1.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Raised before the request is sent, so loadData captures the new page.
        pageIndex++;
        loadData();
    }
}
