/*
 * Cart edit event with an int flag, plus optionally a group position and the clicked view; the
 * flag-only constructor leaves groupPosition 0 and view null.
 */
package com.vallania.ordersystem.bean.event;

import android.view.View;

/**
 * 购物车编辑
 */
public class RefreshShopCarEditEvent {
    public int flag;
    public int groupPosition;
    public View view;

    public RefreshShopCarEditEvent(int flag, int groupPosition, View view) {
        this.flag = flag;
        this.groupPosition = groupPosition;
        this.view = view;
    }

    public RefreshShopCarEditEvent(int flag) {
        this.flag = flag;
    }
}
