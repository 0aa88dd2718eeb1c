// Stand-in for JacenRecyclerViewAdapter (com.iswsc.jacenrecyclerviewadapter), which no registry
// serves: an item that names its view type, one of the types the adapter was built with.
package com.iswsc.jacenrecyclerviewadapter;

public interface IViewItem {
    int getIViewItemType();
}
