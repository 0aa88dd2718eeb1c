/*
 * Pages through a caller-supplied list of views already built in a ViewPager. Each page's key
 * object is the view itself, which is added to the container and removed from it as the pager
 * asks.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PageAdapter extends PagerAdapter {

    private List<View> pages;

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    /**
     * Stores the caller's list by reference; a null list reports zero pages.
     */
    public void setData(List<View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }
}
