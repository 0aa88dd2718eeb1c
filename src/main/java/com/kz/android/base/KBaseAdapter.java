package com.kz.android.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.kz.android.annotation.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mData, which is never null. setList(page, list) replaces the data on the
 * first page and appends it on later ones.
 */
public abstract class KBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();
    protected int mPageStart = 1;
    protected int mCurrentPosition;

    public KBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mData;
    }

    public void setList(List<T> list) {
        mData = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setList(int page, List<T> list) {
        if (page == mPageStart) {
            setList(list);
            return;
        }
        if (list != null) mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setPageStart(int pageStart) {
        mPageStart = pageStart;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * A row's views: the @Id fields of the subclass are injected from parentView.
     */
    public class KViewHolder {
        protected View parentView;

        public KViewHolder(View parentView) {
            this.parentView = parentView;
            Inject.idForObject(this, parentView, getClass().getDeclaredFields());
        }
    }
}
