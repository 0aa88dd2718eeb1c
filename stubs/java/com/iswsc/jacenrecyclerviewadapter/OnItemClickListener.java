// Stand-in for JacenRecyclerViewAdapter (com.iswsc.jacenrecyclerviewadapter), which no registry
// serves: told of a tap on a row, with the row's position.
package com.iswsc.jacenrecyclerviewadapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
