/*
 * Callback interface that reports a click by the clicked item's integer position.
 */
package com.vallania.ordersystem.click;

public interface ClickListener {
    void onClick(int position);
}
