/*
 * Pairs a resource id with text content for one menu entry, both set by the constructor.
 */
package com.vallania.ordersystem.bean;

public class MenuViewItem {
    public int mResId;
    public String mContent;

    public MenuViewItem(int mResId, String mContent) {
        this.mResId = mResId;
        this.mContent = mContent;
    }
}
