/*
 * Cart refresh event for a product deletion, carrying an int flag and the affected ProductInfo.
 */
package com.vallania.ordersystem.bean.event;

import com.vallania.ordersystem.bean.ProductInfo;

/**
 * 购物车删除商品刷新event
 */
public class RefreshShopCarDeleteEvent {
    public int flag;
    public ProductInfo productInfo;

    public RefreshShopCarDeleteEvent(int flag, ProductInfo productInfo) {
        this.flag = flag;
        this.productInfo = productInfo;
    }
}
