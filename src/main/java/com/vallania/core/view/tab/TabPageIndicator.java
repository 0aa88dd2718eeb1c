/*
 * Keeps a row of title tabs in step with a ViewPager both ways. setViewPager registers this view
 * as the pager's page change listener and builds the tabs. onPageSelected marks and centres the
 * new tab, and a click on a tab sets the pager's current item. Tabs are rebuilt only by
 * notifyDataSetChanged, so the caller must call it after the adapter's page count or titles
 * change.
 */
package com.vallania.core.view.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. The selected
 * tab is drawn red; a click on a tab turns the pager to it.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The text colour is picked by state: the selected state takes the first colour, and every
     * other state falls to the colour of the empty state set.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFE4393C, 0xFF333333});

    private final LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the strip's width, so a few tabs spread
        // across it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page changes from still moving the
        // selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the adapter's titles; nothing happens before setViewPager.
     */
    public void notifyDataSetChanged() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Old tabs are discarded and new ones made, so each click listener carries its current
        // index.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(TAB_COLORS);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the page changes, the pager's onPageSelected callback then marks this
                    // tab.
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the tab of the pager's current page, since rebuilding fires no page change event.
        select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(item);
        // Marks the tab directly as well as through onPageSelected.
        select(item);
    }

    private void select(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Scrolls so the tab's centre meets the strip's centre: a strip width of 1080, tab
                // left of 900 and tab width of 200 give 900 - 440 = 460. HorizontalScrollView
                // clamps the result to its scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called by the pager for swipes and for setCurrentItem, so the tabs follow either way.
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
