/*
 * Event forwarding a click for refresh handling: either the clicked view alone, or the view with
 * an int flag, a string index and an int isSelected value.
 */
package com.vallania.ordersystem.bean.event;

import android.view.View;

/**
 * 刷新点击事件event
 */
public class RefreshOnclickEvent {
    public View view;
    public int flag;
    public String index;
    public int isSelected;

    public RefreshOnclickEvent(View view) {
        this.view = view;
    }

    public RefreshOnclickEvent(int flag, View view, String index, int isSelected) {
        this.flag = flag;
        this.view = view;
        this.index = index;
        this.isSelected = isSelected;
    }
}
