package com.vallania.ordersystem.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies a TagFlowLayout with one view per item of its list.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
