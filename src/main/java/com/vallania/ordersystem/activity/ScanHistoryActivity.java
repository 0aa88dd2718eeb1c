/*
 * Shows the scan history, stored as a JSON array of GoodItem under "scan_history_search" in the
 * "HPT_Config" preferences. The header's right-hand "清空" text opens a ConfirmDialog whose clear
 * callback wipes both the list and the stored value. The clear text is hidden whenever there is
 * nothing to clear.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.dialog.ConfirmDialog;
import com.vallania.ordersystem.bean.GoodItem;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KSPreference;

import java.util.List;

@Animation
@Header(cText = "扫描历史", rText = "清空")
public class ScanHistoryActivity extends HptBaseActivity {
    @Id(R.id.scan_history_pullview)
    private AbPullToRefreshView pullView;

    @Id(R.id.scan_history_list)
    private ListView historyList;

    private ConfirmDialog confirmDialog;

    private GoodListAdapter2 historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);

        historyAdapter = new GoodListAdapter2(this);

        confirmDialog = new ConfirmDialog(this);

        confirmDialog.setOnHistoryClearListener(new ConfirmDialog.OnHistoryClearListener() {
            @Override
            public void onClear() {
                clearHistory();
            }
        });

        // Both pull gestures are off; the list is filled once, from preferences, at the end of
        // onCreate.
        pullView.setLoadMoreEnable(false);
        pullView.setPullRefreshEnable(false);

        historyList.setAdapter(historyAdapter);

        titleRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Avoids calling show again on a dialog that is already visible.
                if (!confirmDialog.isShowing())
                    confirmDialog.show();
            }
        });
        loadHistory();
    }

    /**
     * 加载搜索历史数据
     */
    private void loadHistory() {
        // A missing key defaults to "[]", which parses to an empty list and so hides the clear
        // text.
        String searchHistory = KSPreference.getValue(this, "HPT_Config", "scan_history_search", "[]");
        List<GoodItem> list = JSON.parseArray(searchHistory, GoodItem.class);
        if (list != null && !list.isEmpty())
            historyAdapter.setList(list);
        else
            titleRightText.setVisibility(View.GONE);
    }

    /**
     * 清空搜索历史
     */
    private void clearHistory() {
        // The adapter and the stored value are both emptied, so the screen and any later reload
        // agree; with the adapter now empty, the clear text hides.
        historyAdapter.clear();
        KSPreference.putValue(this, "HPT_Config", "scan_history_search", "[]");
        titleRightText.setVisibility(historyAdapter.getList().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
