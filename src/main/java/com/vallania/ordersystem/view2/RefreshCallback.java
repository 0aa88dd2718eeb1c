/*
 * Callback interface for a refresh request, invoked through onRefresh2.
 */
package com.vallania.ordersystem.view2;

public interface RefreshCallback {
    void onRefresh2();
}
