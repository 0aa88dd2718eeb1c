// Stand-in for JacenRecyclerViewAdapter (com.iswsc.jacenrecyclerviewadapter), which no registry
// serves: the layout and the binding of one view type. The adapter hands it its context.
package com.iswsc.jacenrecyclerviewadapter;

import android.content.Context;

public abstract class BaseItemView<T, VH extends BaseViewHolder> {
    protected Context mContext;

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(VH holder, T data, int position);
}
