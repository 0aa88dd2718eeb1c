/*
 * Keeps a search history per business type as a JSON array of SearchBean in the "search_config"
 * preferences file. getHistoryList reads it and sorts it newest first; addHistory builds on that
 * list, refreshes or appends the keyword, trims it to MAX_SIZE and writes the whole list back;
 * removeHistory deletes the key. All three build the same key: type 0 uses "history_search_v1",
 * and any other type appends itself, so type 3 gives "history_search_v1_3".
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.bean.SearchBean;
import com.kz.android.util.KLog;
import com.kz.android.util.KSPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHistory {
    public static final String TAG = "HistorySearchManager";
    private static final int MAX_SIZE = 20;

    public static void removeHistory(Context context, int businessType) {
        String keyUserID = businessType == 0 ? "history_search_v1" : "history_search_v1_" + businessType;
        KSPreference.remove(context, "search_config", keyUserID);
    }

    public static List<SearchBean> getHistoryList(Context context, int businessType) {
        String keyUserID = businessType == 0 ? "history_search_v1" : "history_search_v1_" + businessType;
        String json = KSPreference.getValue(context, "search_config", keyUserID, "");
        KLog.i(TAG, "getHistoryList:" + json);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The stored order is not relied on; sorting here puts the most recent entry first for
        // every caller.
        List<SearchBean> list = JSON.parseArray(json, SearchBean.class);
        Collections.sort(list, new HistoryTimeComparator());
        return list;
    }

    public static List<SearchBean> addHistory(Context context, String keyWord, int businessType) {
        List<SearchBean> list = getHistoryList(context, businessType);
        if (!TextUtils.isEmpty(keyWord)) {
            boolean isHas = false;
            //遍历集合找到对应的数据
            for (SearchBean mBean : list) {
                // Every entry whose content matches gets the current time, so a repeated keyword
                // moves to the top instead of being stored twice.
                if (TextUtils.equals(mBean.content, keyWord)) {
                    isHas = true;
                    mBean.time = System.currentTimeMillis();
                }
            }
            //如果没有
            if (!isHas) {
                SearchBean appBean = new SearchBean();
                appBean.content = keyWord;
                appBean.time = System.currentTimeMillis();
                list.add(appBean);
            }
            //添加完数据后排序
            Collections.sort(list, new HistoryTimeComparator());
            // At most one entry is added per call, so removing the single last entry, the oldest
            // after the descending sort, brings a 21-entry list back to 20.
            if (list.size() > MAX_SIZE) {
                list.remove(list.size() - 1);
            }
            //重新转json串储存
            String json = JSON.toJSONString(list);
            KLog.i(TAG, "addHistory:" + json);
            String keyUserID = businessType == 0 ? "history_search_v1" : "history_search_v1_" + businessType;
            KSPreference.putValue(context, "search_config", keyUserID, json);
        }
        // An empty or null keyword returns the current list without writing anything.
        return list;
    }

    /**
     * 倒序排序
     */
    private static class HistoryTimeComparator implements Comparator<SearchBean> {
        @Override
        public int compare(SearchBean lhs, SearchBean rhs) {
            long time = lhs.time;
            long time1 = rhs.time;
            if (time > time1) {
                return -1;
            } else if (time < time1) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
