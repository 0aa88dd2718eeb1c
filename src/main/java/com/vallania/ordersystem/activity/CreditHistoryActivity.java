/*
 * Shows a paged list of past bills with pull-to-refresh. A shared page counter starts at 1.
 * Pulling the header resets it to 1 and pulling the footer adds one, and each gesture calls
 * loadHistory for that page. Each successful response is parsed into beans, each updateTime is
 * split into date and time, and the list is handed to the adapter together with the page number.
 * When the adapter then holds nothing, the empty view replaces the list.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.CreditHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.CreditHistoryBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.ArrayList;
import java.util.List;

@Header(cText = "历史账单")
@Animation
public class CreditHistoryActivity extends HptBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    @Id(R.id.simple_listview)
    private ListView listView;
    @Id(R.id.pull_view)
    private AbPullToRefreshView pullView;
    @Id(R.id.empty_view)
    private View emptyView;

    private CreditHistoryAdapter adapter;
    /**
     * One-based page number shared by loadHistory and both gestures; it is changed before each
     * request, not after.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_history);
        pullView.setOnFooterLoadListener(this);
        pullView.setOnHeaderRefreshListener(this);

        adapter = new CreditHistoryAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is given the starting page before the first setList call.
        adapter.setPageStart(page);

        loadHistory();
    }

    private void loadHistory() {
        ApiClient.getInstance().getOrderListByPage(this, page, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int method, String json, int requestStatus) {
                // 返回参数解析
                ParseResult r = JsonParser.parse(json, "content>data");
                if (r.status != 0) {
                    CreditHistoryActivity.this.showToast(r.msg);
                    // Undoes the footer increment on failure, so the next footer pull asks for the
                    // same page again. Example: a failed load of page 3 sets page back to 2, and
                    // the next pull requests 3. Page 1 is never lowered.
                    if (page > 1) page = page - 1;
                    pullView.onFooterLoadFinish();
                    pullView.onHeaderRefreshFinish();
                } else {
                    List<CreditHistoryBean> list = JSON.parseArray(r.json, CreditHistoryBean.class);
                    // A null parse result is treated as an empty page so the loop and adapter get
                    // a list.
                    if (list == null) list = new ArrayList<>();

                    for (CreditHistoryBean bean : list) {
                        // updateTime is split at spaces into date and time parts. A value with no
                        // space fills only time1, and a null updateTime is skipped.
                        if (bean.updateTime == null) continue;
                        String[] split = bean.updateTime.split(" ");
                        if (split.length > 0) bean.time1 = split[0];
                        if (split.length > 1) bean.time2 = split[1];
                    }

                    // The current page is passed with the list so the adapter knows which page
                    // these rows belong to.
                    adapter.setList(page, list);
                    // The size is checked on the adapter's whole list after setList, not on this
                    // page alone.
                    if (adapter.getList().size() == 0) {
                        pullView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Both finish calls are made, so whichever gesture started the load is ended.
                    // The error branch above makes the same calls.
                    pullView.onFooterLoadFinish();
                    pullView.onHeaderRefreshFinish();
                }
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Moves to the next page before loading; the error branch of loadHistory reverses this if
        // the request fails.
        page = page + 1;
        loadHistory();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Starting over from page 1 reloads the list from the first page.
        page = 1;
        loadHistory();
    }
}
