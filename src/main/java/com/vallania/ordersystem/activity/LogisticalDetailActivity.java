/*
 * Shows the logistics status of one order as a pull-to-refresh list. onStart reads the order id
 * from the intent, reuses or creates the LogisticsAdapter, wires the refresh view with load-more
 * disabled and calls loadStatus, and a header pull calls loadStatus again. A status-0 response
 * adds a one-time header with order state, number and time, attaches the adapter on first success
 * and replaces its list. Other statuses and failures show a toast. loadMapAddress reads the order
 * number from statusBean, so it relies on a status response having arrived first, and returns
 * coordinates through the adapter's callback.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.LogisticsAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.MapAddress;
import com.vallania.ordersystem.bean.OrderStatusBean;
import com.vallania.ordersystem.bean.OrderStatusContent;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/**
 * 物流页面
 */

@Header(cText = "物流状态")
@Animation
public class LogisticalDetailActivity extends HptBaseActivity
        implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Re-read from the intent in every onStart and sent with each status request.
     */
    private String orderId;
    @Id(R.id.order_status_pullview)
    private AbPullToRefreshView refreshView;
    @Id(R.id.order_status_list)
    private ListView listView;
    /**
     * Created once per activity instance and kept across onStart calls.
     */
    private LogisticsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_status);
    }

    /**
     * Runs every time the screen becomes visible. Returning here keeps the adapter and loads
     * again with a progress indicator.
     */
    @Override
    public void onStart() {
        super.onStart();

        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        if (adapter == null) {
            adapter = new LogisticsAdapter(this);
        }
        adapter.listView = listView;
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used here; paging is switched off and its footer hidden.
        refreshView.setLoadMoreEnable(false);
        refreshView.getFooterView().setVisibility(View.GONE);
        loadStatus(true);
    }

    private void showHeader(OrderStatusContent content) {
        // The header is built only when the list has none, so later loads keep the state, number
        // and time from the first successful response.
        if (listView.getHeaderViewsCount() <= 0) {

            View header = LayoutInflater.from(this).inflate(R.layout.logistical_head, null);
            TextView orderState = (TextView) header.findViewById(R.id.order_state);
            TextView orderNum = (TextView) header.findViewById(R.id.order_num);
            TextView order_time = (TextView) header.findViewById(R.id.order_time);

            orderState.setText(content.orderStatus);
            orderNum.setText(content.orderNo);
            order_time.setText(content.orderTime);
            // showHeader runs before the adapter is attached in loadStatus, so the header is
            // always inserted ahead of setAdapter.
            listView.addHeaderView(header);
        }
    }

    /**
     * 30秒 30*1000
     */
    public static final int REFRESH_INTERVAL_MS = 30 * 1000;
    public static final String TAG = LogisticalDetailActivity.class.getSimpleName();
    public static final String EXTRA_ORDER_ID = "orderId";
    /**
     * Last parsed status response, set on every successful network reply whatever its status; it
     * stays null until the first one arrives, and loadMapAddress reads its order number.
     */
    private OrderStatusBean statusBean;

    private void loadStatus(boolean isNeedProgress) {
        ApiClient.getInstance().getOrderStatusDetail(
                LogisticalDetailActivity.this,
                orderId,
                new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int taskId, String json) {
                        // The refresh indicator is stopped on both success and failure so a pull
                        // never stays pending.
                        refreshView.onHeaderRefreshFinish();
                        statusBean = JSON.parseObject(json, OrderStatusBean.class);
                        if (statusBean.status == 0) {
                            showHeader(statusBean.content);
                            // The adapter is attached only once, after the header exists; later
                            // loads just replace its list.
                            if (listView.getAdapter() == null) {
                                listView.setAdapter(adapter);
                            }
                            adapter.setList(statusBean.content.list);
                        } else {
                            showToast(statusBean.msg);
                        }
                    }

                    @Override
                    public void onFailed(int taskId, String msg) {
                        refreshView.onHeaderRefreshFinish();
                        showToast(msg);
                    }
                });

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down reload, sending the same request as onStart.
        loadStatus(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 加载商家地址
     */
    public void loadMapAddress(final LogisticsAdapter.MapAddressCallback callback) {

        // Uses the order number from the last status response, not the orderId taken from the
        // intent.
        ApiClient.getInstance().getMapAddress(LogisticalDetailActivity.this, statusBean.content.orderNo,
                new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int taskId, String json) {
                        ParseResult result = JsonParser.parse(json, "content");
                        MapAddress address = JSON.parseObject(result.json, MapAddress.class);
                        // The callback runs only for status 0 and a non-null callback; any other
                        // status produces neither callback nor toast.
                        if (result.status == 0) {
                            if (callback != null) {
                                callback.onAddressLoaded(address.lat, address.lng, address.marketlat,
                                        address.marketlng, address.result);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int taskId, String msg) {
                        // Network failures only show the message, and the callback is not called.
                        showToast(msg);
                    }
                });

    }

}
