/*
 * Callback interface invoked when more list content should be loaded.
 */
package com.vallania.ordersystem.view2;

public interface LoadMoreListener {
    void onLoadMore();
}
