/*
 * Serves pages whose views already exist inside each ViewPagerBean, so nothing is inflated here:
 * instantiateItem attaches the bean's mView to the container and returns that same view as the
 * page key, isViewFromObject matches by identity, and destroyItem detaches it. The caller's list
 * is held by reference.
 */
package com.vallania.ordersystem.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vallania.ordersystem.bean.ViewPagerBean;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
    private List<ViewPagerBean> mData;

    public void clear() {
        if (mData == null) {
            return;
        }
        // Empties the shared list in place, so the list passed to setData is emptied too.
        mData.clear();
        notifyDataSetChanged();
    }

    public void clearStatus() {
        // Requires setData to have been called with a non-null list.
        for (ViewPagerBean pagerBean : mData) {
            pagerBean.isSelect = false;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mData.get(position).mView);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public List<ViewPagerBean> getData() {
        return mData;
    }

    int getItemHeight() {
        // Returns 0 for null or empty data, and ViewPager takes 0 as a reason not to resize.
        if (mData != null && mData.size() != 0) {
            // Measure the first page without constraints to get its natural height
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mData.get(0).mView.measure(widthSpec, heightSpec);
            return mData.get(0).mView.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    public List<ViewPagerBean> getList() {
        return mData;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mData.get(position).mView);
        return mData.get(position).mView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    public void setData(List<ViewPagerBean> data) {
        // Stores the reference, not a copy; notifyDataSetChanged makes the pager read getCount
        // again.
        mData = data;
        notifyDataSetChanged();
    }
}
