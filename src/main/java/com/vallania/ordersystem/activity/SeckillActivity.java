/*
 * Shows the flash-sale list in a pull-to-refresh list and reloads it from the server on every
 * resume and every header pull. Each successful response is parsed into FlashSaleBean rows. A
 * text-only rule row is appended, the list goes to FlashSaleCache, and rows with neither goods nor
 * text are dropped before the list reaches SeckillListAdapter. A floating cart helper is attached
 * at creation, its count is refreshed on resume, and getHelper hands it to other code.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.SeckillListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.FlashSaleBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.util.FlashSaleCache;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.Iterator;
import java.util.List;

/**
 * 限时抢购列表界面
 */
@Animation
@Header(cText = "限时抢购", rText = "活动规则")
public class SeckillActivity extends HptBaseActivity implements AbPullToRefreshView
        .OnHeaderRefreshListener {

    @Id(R.id.seckill_pull_view) private AbPullToRefreshView pullView;
    @Id(R.id.seckill_list) private ListView listView;
    private FloatShopCarHelper helper;
    private SeckillListAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);

        adapter = new SeckillListAdapter(this);
        helper = new FloatShopCarHelper(this);
        helper.attach();
        // Load-more is off because loadData takes no page argument, so the whole list arrives in
        // one request and only a header pull reloads it.
        pullView.setLoadMoreEnable(false);
        pullView.setOnHeaderRefreshListener(this);
        listView.setAdapter(adapter);

        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.subjectEvent_title = "限时抢购";
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The rule row is appended last in loadData, so the last position is that row
                // whenever it survives the filter. Before the first load succeeds the adapter is
                // empty and this selects position -1.
                listView.setSelection(adapter.getCount() - 1);// 移动到最后一项--规则
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        helper.refreshCount();
        // Shows the loading indicator on each resume, so the list is fetched again whenever the
        // screen returns to the front. The header pull passes false instead.
        loadData(true);
        // Redraws the rows already held while the new request is still in flight.
        adapter.notifyDataSetChanged();
    }

    private void loadData(boolean showLoading) {
        ApiClient.getInstance().getFlashSaleList(this, showLoading, new HttpServer.HttpResponse() {
            @Override public void onSucceed(int what, String result) {
                // Stops the refresh animation before parsing, so it ends on both the error and the
                // success branch.
                pullView.onHeaderRefreshFinish();
                ParseResult parseResult = JsonParser.parse(result, "content");
                // A non-zero business status leaves the adapter's current rows untouched.
                if (parseResult.status != 0) { // 获取列表失败
                    showToast(parseResult.msg);
                } else {
                    List<FlashSaleBean> list = JSON.parseArray(parseResult.json, FlashSaleBean
                            .class);
                    FlashSaleBean saleBean = new FlashSaleBean();
                    // This extra bean carries only the rule text, with goodItems left unset.
                    saleBean.wenan = getString(R.string.t330);
                    list.add(saleBean); // 添加规则item
                    // The cache is updated before the filter below runs over this same list
                    // object.
                    FlashSaleCache.update(list);
                    // 过滤掉空数据
                    Iterator<FlashSaleBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        FlashSaleBean next = iterator.next();
                        // A row is removed only when it has no goods and empty text. The rule row
                        // has no goods, so it stays only because its text is non-empty.
                        if ((next.goodItems == null || next.goodItems.isEmpty()) && TextUtils
                                .isEmpty(next.wenan)) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException during the loop.
                            iterator.remove();
                        }
                    }
                    adapter.setList(list);
                }
            }

            @Override public void onFailed(int what, String error) {
                showToast(error);
                // On a network failure the current rows stay and only the refresh animation is
                // stopped.
                pullView.onHeaderRefreshFinish();
            }
        });
    }

    public FloatShopCarHelper getHelper() {
        return helper;
    }

    @Override public void onHeaderRefresh(AbPullToRefreshView view) {
        // Passes false so no loading dialog appears, since the pull header already shows progress.
        loadData(false);
    }
}
