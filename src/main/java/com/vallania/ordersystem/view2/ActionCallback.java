/*
 * Callback interface for a single argument-free action.
 */
package com.vallania.ordersystem.view2;

public interface ActionCallback {
    void onAction();
}
