/*
 * Single-method callback for an on/off state change, passed to ProductItemView.bindViews as its
 * toggle hook.
 */
package com.vallania.ordersystem.productitem;

public interface ToggleCallback {
    void onToggle(boolean on);
}
