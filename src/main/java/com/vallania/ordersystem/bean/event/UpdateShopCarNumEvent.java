/*
 * Carries the new cart count shown on the home menu after an item is added.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 商品添加到购物车成功更新首页的menu购物车的数量
 */

public class UpdateShopCarNumEvent {
    public int num;

    public UpdateShopCarNumEvent(int num) {
        this.num = num;
    }
}
