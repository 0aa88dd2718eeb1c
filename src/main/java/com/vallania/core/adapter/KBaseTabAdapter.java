/*
 * Supplies fragment pages and titles to a ViewPager from a list of name and fragment pairs. The
 * list is created on the first addPage; until then the count is zero and titles are empty.
 * getListData exposes the live list, so callers rename or clear entries directly and must notify
 * the adapter themselves.
 */
package com.vallania.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallania.core.bean.BaseTabEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KBaseTabAdapter extends FragmentPagerAdapter {

    private List<BaseTabEntity> mDatas;

    public KBaseTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(BaseTabEntity entity) {
        if (mDatas == null) {
            mDatas = new ArrayList<BaseTabEntity>();
        }
        mDatas.add(entity);
    }

    @Override
    public int getCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An index past the end throws from List.get rather than returning null.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position).value;
    }

    public List<BaseTabEntity> getListData() {
        return mDatas;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDatas == null || mDatas.isEmpty() ? "" : mDatas.get(position).name;
    }

    /**
     * Removes every entry named tag, not just the first. The iterator allows removal during the
     * loop. The pager is not notified here.
     */
    public void removePage(String tag) {
        if (mDatas == null) {
            return;
        }
        Iterator<BaseTabEntity> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().name.equals(tag)) {
                iterator.remove();
            }
        }
    }

}
