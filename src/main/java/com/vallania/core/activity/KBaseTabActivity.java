/*
 * Hosts a tabbed screen. onCreate inflates the layout and creates the adapter; subclasses then
 * call addTab for each page and finally setAdapter, which binds the adapter to the ViewPager and
 * the indicator. The indicator and the divider line are shown once a second tab is added. getTab
 * finds tabs by name, setTabName counts positions from one, and setCurrentTab passes its position
 * to the pager unchanged.
 */
package com.vallania.core.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vallania.core.R;
import com.vallania.core.adapter.KBaseTabAdapter;
import com.vallania.core.bean.BaseTabEntity;
import com.vallania.core.view.tab.TabPageIndicator;
import com.kz.android.base.KBaseFragment;

/**
 * activity容器 Fragment
 */
public class KBaseTabActivity extends HmActivity {

    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;
    public static final int POSITION_3 = 3;
    public static final int POSITION_4 = 4;
    public static final int POSITION_5 = 5;

    public static final String POSITION = "position";

    private KBaseTabAdapter mAdapter;
    private ViewPager mViewPager;
    private View mLine;
    private TabPageIndicator mIndicator;

    /**
     * Only valid after onCreate, because mAdapter is created there.
     */
    public void addTab(String name, KBaseFragment fragment) {
        mAdapter.addPage(new BaseTabEntity(name, fragment));
        if (mAdapter.getListData().size() > 1) {
            showView(mIndicator, mLine);
        }
    }

    /**
     * The list stays null until the first addTab, hence the check; it is emptied in place and the
     * adapter is told of the change.
     */
    public void clearTab() {
        if (mAdapter.getListData() != null) {
            mAdapter.getListData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getActivityTheme() {
        return R.style.StyledIndicators;
    }

    public int getContentView() {
        return R.layout.base_tab_activity;
    }

    /**
     * Returns the fragment of the first tab whose name equals tag. Returns null when no tab has
     * been added or none matches.
     */
    public KBaseFragment getTab(String tag) {
        if (mAdapter.getListData() == null) {
            return null;
        }
        for (BaseTabEntity entity : mAdapter.getListData()) {
            if (entity.name.equals(tag)) {
                return entity.value;
            }
        }
        return null;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        mIndicator = (TabPageIndicator) findViewById(R.id.base_tab_page);
        mLine = findViewById(R.id.base_tab_line);
        mViewPager = (ViewPager) findViewById(R.id.base_tab_viewpager);
        mAdapter = new KBaseTabAdapter(getSupportFragmentManager());
    }

    /**
     * 在addTab完成后添加
     */
    public void setAdapter() {
        // The null check turns every call after the first into a no-op.
        if (mViewPager.getAdapter() == null) {
            // A limit of count minus one keeps every page alive; with 4 tabs the limit is 3. With
            // one tab the value is 0, which ViewPager raises to its minimum of 1.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);
        }

    }

    public void setCurrentTab(int position) {
        // Moves the indicator and the pager to the same index.
        mIndicator.setCurrentItem(position);
        mViewPager.setCurrentItem(position);
    }

    public void setTabName(int position, String name) {
        // Counts positions from one, like POSITION_1 to POSITION_5, so position 1 renames the
        // first entry. Only the indicator is refreshed here.
        mAdapter.getListData().get(position - 1).name = name;
        mIndicator.notifyDataSetChanged();
    }

}
