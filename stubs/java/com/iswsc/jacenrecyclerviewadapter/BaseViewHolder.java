// Stand-in for JacenRecyclerViewAdapter (com.iswsc.jacenrecyclerviewadapter), which no registry
// serves: a row holder that finds the row's views by id and keeps them.
package com.iswsc.jacenrecyclerviewadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
