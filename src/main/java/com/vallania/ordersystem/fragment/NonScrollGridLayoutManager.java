package com.vallania.ordersystem.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

class NonScrollGridLayoutManager extends GridLayoutManager {
    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    NonScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * No vertical scrolling here, so vertical drags go to the enclosing scroll view, which also
     * drives paging.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
