/*
 * Horizontal row of tab TextViews with optional divider views between them, tracked as TabBean
 * records in mTabs, where the list index equals the tab index. A tap disables all tabs and selects
 * the tab through setPosition. setPosition recolors the tabs with colors read from the enclosing
 * TabGroup and reports the position to the listener TabGroup installed, and TabGroup re-enables
 * the tabs later. The adapter and divider settings must be set before addTab, which reads them.
 */
package com.vallania.ordersystem.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallania.ordersystem.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示菜单支持横向移动
 */
class TabH extends LinearLayout {
    public TabH(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabH(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabH(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    private TabGroup.OnTabClickListener onTabClickListener;
    private TabAdapter mAdapter;
    private int mVerticalLineColor;
    private int mVerticalLineWidth;
    private int mVerticalLineMargin;
    private List<TabBean> mTabs = new ArrayList<>();
    private int mCurrentIndex;//当前的index，默认的
    /*
     * 把菜单的点击事件交给TabGroup类来实现
     */
    public void addTab(TextView view, final int index, int itemWidth) {
        if (mVerticalLineColor == 0) {
            mVerticalLineColor = getResources().getColor(R.color.cDDDDDD);
        }
        TabBean t = new TabBean();
        t.mTab = view;
        t.index = index;
        mTabs.add(t);
        LayoutParams params = mAdapter.getParams();
        if (params == null) {
            params = new LayoutParams(itemWidth , LayoutParams.WRAP_CONTENT);
        }
        t.params = params;
        addView(t.mTab, t.params);
        //为每个Tab按钮设置点击事件
        view.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tabs stay disabled until TabGroup calls enableItem, which blocks taps while the
                // underline moves.
                disableItem();
                setPosition(index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // 不是最后一个菜单再加分界线
        if (mVerticalLineWidth > 0 && mAdapter.getCount() - 1 != index) {
            View line = new View(getContext());
            LayoutParams lineParams = new LayoutParams(mVerticalLineWidth, LayoutParams.MATCH_PARENT);
            lineParams.topMargin = lineParams.bottomMargin = mVerticalLineMargin;
            line.setBackgroundColor(mVerticalLineColor);
            addView(line, lineParams);
        }
    }

    /**
     * Also removes the dividers and resets the selection index, so getCurrentTab starts from tab
     * 0.
     */
    public void clearTabs() {
        removeAllViews();
        mTabs.clear();
        mCurrentIndex = 0;
    }

    private void disableItem() {
        for (TabBean t : mTabs) {
            t.mTab.setEnabled(false);
        }
    }

    public void enableItem() {
        for (TabBean t : mTabs) {
            t.mTab.setEnabled(true);
        }
    }

    public TabBean getCurrentTab() {

        return getTab(mCurrentIndex);
    }

    public TabBean getTab(int index) {
        // Example with 3 tabs: -2 gives tab 0, and 3 gives null.
        if (index <= 0) {
            index = 0;
        }
        if (index >= mTabs.size()) {
            return null;
        }
        return mTabs.get(index);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TabBean> getTabs() {
        return mTabs;
    }

    public void setAdapter(TabAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnTabClickListener(TabGroup.OnTabClickListener l) {
        this.onTabClickListener = l;
    }

    public void setPosition(int position) {
        //当前Tab为空时不处理
        if (getCurrentTab() == null) {
            return;
        }
        //还原所有子Tab的状态
        for (TabBean t : mTabs) {
            t.isClick = false;
            t.mTab.setTextColor(((TabGroup) getParent().getParent()).getDefaultColor());
        }
        if (onTabClickListener != null) {
            // The listener runs before mCurrentIndex changes, so during the callback the old tab
            // is still current. The position is not range-checked here.
            onTabClickListener.onClick(position);
        }

        //设置当前点击的状态，都是指的点中时候的状态
        mCurrentIndex = position;
        //2.设置当前的颜色变化
        getCurrentTab().mTab.setTextColor(((TabGroup) getParent().getParent()).getClickColor());
        getCurrentTab().isClick = true;
    }

    public void setVerticalLineColor(int verticalLineColor) {
        mVerticalLineColor = verticalLineColor;
    }

    public void setVerticalLineWidth(int verticalLineWidth) {
        mVerticalLineWidth = verticalLineWidth;
    }

    public void setVerticalLineMargin(int verticalLineMargin) {
        mVerticalLineMargin = verticalLineMargin;
    }
}
