/*
 * Cart refresh event for select-all, deselect-all or edit clicks, identified by an int flag.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 购物车全选,取消全选,编辑点击状态刷新
 */

public class RefreshShopCarEvent {
    public int flag;

    public RefreshShopCarEvent(int flag) {
        this.flag = flag;
    }
}
