/*
 * Fills a pull-to-refresh list with locally generated area entries instead of network data, with
 * the fragment itself as the header and footer listener. Every path shares one items list: the
 * first load appends a batch of 20, each pull-up appends another 20, and a pull-down clears the
 * list before appending.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.AreaAdapter;
import com.vallania.ordersystem.bean.RegisterAreaBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.kz.android.util.KLog;

import java.util.ArrayList;
import java.util.List;

public class TestListFragment extends KBaseFragment implements AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
    @Id(R.id.pull_view)
    private AbPullToRefreshView refreshView;
    @Id(R.id.test_view)
    private ListView listView;
    private AreaAdapter adapter;
    /**
     * A single list passed to adapter.setList every time. It only grows until a pull-down clears
     * it.
     */
    private List<RegisterAreaBean> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_list_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        items = new ArrayList<>();
        adapter = new AreaAdapter(mActivity);

        refreshView.setOnFooterLoadListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        listView.setAdapter(adapter);
        loadItems();
        adapter.setList(items);

        // Logs the refresh view's grandparent view.
        KLog.i("devlog",refreshView.getParent().getParent());
    }


    /**
     * Appends 20 beans whose names use indices 0 to 19 plus a fixed suffix, so each batch repeats
     * the same names. The work is synchronous, so both indicators are finished right after it.
     */
    private void loadItems(){
        for(int i=0;i<20;i++){
            RegisterAreaBean bean = new RegisterAreaBean();
            bean.areaname=String.valueOf(i)+"数据";
            items.add(bean);
        }
        refreshView.onFooterLoadFinish();
        refreshView.onHeaderRefreshFinish();
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Each pull-up adds 20 more entries, giving 20, then 40, then 60.
        loadItems();
        adapter.setList(items);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Clearing first brings the list back to exactly 20 entries.
        items.clear();
        loadItems();
        adapter.setList(items);
    }
}
