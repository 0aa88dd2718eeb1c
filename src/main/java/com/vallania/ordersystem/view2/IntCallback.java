/*
 * Callback interface reporting a selected position as an integer.
 */
package com.vallania.ordersystem.view2;

public interface IntCallback {
    void onPositionSelected(int position);
}
