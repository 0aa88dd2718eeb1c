/*
 * Shows a paged list of invoice-history records, filtered by one of three tabs, with pull-down
 * refresh and pull-up loading. A tab click restyles the tabs, disables them, resets page to 1 and
 * calls loadInvoices with the tab's type code as a string; onCreate does the same by calling
 * onClick on the first tab. The footer and header listeners reuse the stored invoiceType, with
 * page incremented or reset. The shared page and invoiceType fields drive every request, and the
 * response callback re-enables the tabs, ends both pull animations and switches between the list
 * and the empty view.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.InvoiceHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.InvoiceHistoryBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@Animation
@Header(cText = "开票历史")
public class InvoiceHistoryActivity extends HptBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Each type code is passed to loadInvoices as its decimal string, so TYPE_ALL is sent as "3".
     */
    public static final int TYPE_ALL = 3;

    public static final int TYPE_SUCCEED = 1;

    public static final int TYPE_FAILED = 2;

    public static final int TYPE_NONE = 0;

    @Id(R.id.invoice_history_all)
    private View allTab;

    @Id(R.id.invoice_history_succeed)
    private View succeedTab;

    @Id(R.id.invoice_history_failed)
    private View failedTab;


    @Id(R.id.invoice_history_pullview)
    private AbPullToRefreshView pullView;

    @Id(R.id.invoice_history_list)
    private ListView listView;

    @Id(R.id.invoice_history_empty)
    private View emptyView;

    @Id(R.id.invoice_history_empty_btn)
    private TextView emptyButton;

    /**
     * Type string of the most recent request; pull-to-refresh and load-more repeat it.
     */
    private String invoiceType;

    private InvoiceHistoryAdapter adapter;

    /**
     * Page number read by every request and passed with each list update to the adapter; it starts
     * at 1.
     */
    private int page = 1;

    /**
     * Filled in onCreate in all, succeed, failed order, like tabLineViews; updateTabStyle matches
     * entries by view id, not by position.
     */
    private List<TextView> tabTextViews = new ArrayList<TextView>();

    private List<View> tabLineViews = new ArrayList<View>();

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch selects the tab first, which resets page to 1, so a tab switch always
        // requests page 1 of the new type.
        switch (v.getId()) {
            case R.id.invoice_history_all:
                onTabSelected(v.getId());
                loadInvoices(TYPE_ALL + "");
                break;

            case R.id.invoice_history_succeed:
                onTabSelected(v.getId());
                loadInvoices(TYPE_SUCCEED + "");
                break;

            case R.id.invoice_history_failed:
                onTabSelected(v.getId());
                loadInvoices(TYPE_FAILED + "");
                break;
        }
        // The tracking call runs for every click, including ids outside the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        // These text and line views are looked up here rather than through @Id fields, so
        // updateTabStyle can loop over them.
        tabTextViews.add((TextView) findViewById(R.id.invoice_history_all_text));
        tabTextViews.add((TextView) findViewById(R.id.invoice_history_succeed_text));
        tabTextViews.add((TextView) findViewById(R.id.invoice_history_failed_text));

        tabLineViews.add(findViewById(R.id.invoice_history_all_line));
        tabLineViews.add(findViewById(R.id.invoice_history_succeed_line));
        tabLineViews.add(findViewById(R.id.invoice_history_failed_line));

        allTab.setOnClickListener(this);
        succeedTab.setOnClickListener(this);
        failedTab.setOnClickListener(this);

        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);

        adapter = new InvoiceHistoryAdapter(this);
        // The adapter's starting page matches the initial value of the page field.
        adapter.setPageStart(page);
        listView.setAdapter(adapter);

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                goIntent(MainActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Calling onClick directly selects the all tab and triggers the first load, and it also
        // records a click event.
        onClick(allTab);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Moves to the next page before loading; if the request fails, the callbacks step page
        // back so the next pull retries the same page.
        page++;
        loadInvoices(invoiceType);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts from page 1 with the current type.
        page = 1;
        loadInvoices(invoiceType);
    }

    /**
     * Blocks tab switches while a request is pending; both response callbacks turn the tabs back
     * on.
     */
    private void setButtonsEnabled(boolean enabled) {
        allTab.setEnabled(enabled);
        succeedTab.setEnabled(enabled);
        failedTab.setEnabled(enabled);
    }

    public void loadInvoices(String type) {
        // The type is stored before the request so later refresh and load-more reuse it; page is
        // read from the field at call time, so callers set it first.
        invoiceType = type;
        ApiClient.getInstance().getInvoiceStatus(this, type, page, new AuthHttpResponse(this) {
            @Override
            public void onFailedForSso(int code, String responseBody) {
                super.onFailedForSso(code, responseBody);
                // Undoes the increment from onFooterLoad. Page 1 is never decremented: a failed
                // load of page 3 leaves page at 2.
                if (page > 1) {
                    page--;
                }
                // Both pull animations are finished because either the header or the footer
                // gesture may have started this request.
                setButtonsEnabled(true);
                pullView.onHeaderRefreshFinish();
                pullView.onFooterLoadFinish();
            }

            @Override
            public void onSucceed(int code, String responseBody, int result) {
                setButtonsEnabled(true);
                pullView.onHeaderRefreshFinish();
                pullView.onFooterLoadFinish();
                final ParseResult parseResult = JsonParser.parse(responseBody, "content");
                // Only a zero status with a zero result counts as success; otherwise the page step
                // is undone and the server message is shown.
                if (parseResult.status == 0 && parseResult.result == 0) {
                    InvoiceHistoryBean bean = JSON.parseObject(parseResult.json, InvoiceHistoryBean.class);
                    // Pull-up loading is turned off when the server reports no further page.
                    pullView.setLoadMoreEnable(bean.hasNextPage);
                    // A null list leaves the adapter's existing data unchanged.
                    if (bean.list != null) {
                        adapter.setList(page, bean.list);
                    }
                    // Visibility follows the adapter's accumulated list, not this response, so an
                    // empty page 2 after a filled page 1 still shows the list.
                    emptyView.setVisibility(adapter.getList() == null || adapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
                    pullView.setVisibility(adapter.getList() == null || adapter.getList().size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    if (page > 1) {
                        page--;
                    }
                    showToast(parseResult.msg);
                }
            }
        });
    }

    /**
     * Resets every tab text to the default color and every underline to INVISIBLE, then highlights
     * only the entries whose ids match. INVISIBLE keeps each line's layout space.
     */
    private void updateTabStyle(int id, int lineId) {
        for (TextView view : tabTextViews) {
            view.setTextColor(getResources().getColor(R.color.c333333));
            if (view.getId() == id) {
                view.setTextColor(getResources().getColor(R.color.cFB3F41));
            }
        }

        for (View line : tabLineViews) {
            line.setVisibility(View.INVISIBLE);
            if (line.getId() == lineId) {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    // Tabs stay disabled until the request for the selected tab finishes
    private void onTabSelected(int id) {
        setButtonsEnabled(false);
        // The id is a tab container id and is mapped to its text and line ids below; an id
        // matching none of them changes no style, but the tabs stay disabled.
        page = 1;
        if (id == R.id.invoice_history_all) {
            updateTabStyle(R.id.invoice_history_all_text, R.id.invoice_history_all_line);
        }

        if (id == R.id.invoice_history_succeed) {
            updateTabStyle(R.id.invoice_history_succeed_text, R.id.invoice_history_succeed_line);
        }

        if (id == R.id.invoice_history_failed) {
            updateTabStyle(R.id.invoice_history_failed_text, R.id.invoice_history_failed_line);
        }
    }
}
