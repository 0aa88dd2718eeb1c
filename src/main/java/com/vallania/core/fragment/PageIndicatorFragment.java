/*
 * The fragment form of the tab container. It inflates the same tab layout and builds its adapter
 * on the child fragment manager, so the pages nest inside this fragment. It expects addTab calls
 * followed by one setAdapter. The indicator and line are shown once a second tab exists. renameTab
 * and setCurrentTab count positions from zero, while setTabName counts from one.
 */
package com.vallania.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vallania.core.R;
import com.vallania.core.adapter.KBaseTabAdapter;
import com.vallania.core.bean.BaseTabEntity;
import com.vallania.core.view.tab.TabPageIndicator;
import com.kz.android.base.KBaseFragment;

/**
 * Fragment中的Tab容器
 */
public abstract class PageIndicatorFragment extends KBaseFragment {

    private KBaseTabAdapter mAdapter;
    private ViewPager mViewPager;
    private View mLine;
    private TabPageIndicator mIndicator;

    public void addTab(String name, KBaseFragment fragment) {
        mAdapter.addPage(new BaseTabEntity(name, fragment));
        if (mAdapter.getListData().size() > 1) {
            showView(mIndicator, mLine);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout root gets no layout parameters from the container.
        return inflater.inflate(R.layout.base_tab_activity, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIndicator = view.findViewById(R.id.base_tab_page);
        mLine = view.findViewById(R.id.base_tab_line);
        mViewPager = view.findViewById(R.id.base_tab_viewpager);
        // The adapter exists only from here on, so addTab must come after onViewCreated.
        mAdapter = new KBaseTabAdapter(getChildFragmentManager());
    }

    public void renameTab(int position, String name) {
        mAdapter.getListData().get(position).name = name;
        // Refreshes the adapter; setTabName refreshes only the indicator instead.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在addTab完成后添加
     */
    public void setAdapter() {
        if (mViewPager.getAdapter() == null) {
            // Keeps every page created; 3 pages give a limit of 2. The null check above makes
            // later calls no-ops.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);
        }
    }

    /**
     * 从0开始
     */
    public void setCurrentTab(int position) {
        mIndicator.setCurrentItem(position);
        mViewPager.setCurrentItem(position);
    }

    public void setTabName(int position, String name) {
        // Position 1 is the first entry, and 0 throws IndexOutOfBoundsException from List.get.
        mAdapter.getListData().get(position - 1).name = name;
        mIndicator.notifyDataSetChanged();
    }
}
