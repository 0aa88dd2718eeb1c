/*
 * Event posted when cart item quantities change. It carries the synced per-product quantity list,
 * a list position, or nothing; unset fields stay null or 0.
 */
package com.vallania.ordersystem.bean.event;

import com.vallania.ordersystem.bean.SyncShopCarNumResponse;

import java.util.List;

/**
 * 商品数量改变 - 打开购物车时商品缓存变更
 */
public class GoodsCarNumChangeEvent {
    public List<SyncShopCarNumResponse.ShopCarNumItem> shopCarList;
    public int position;

    public GoodsCarNumChangeEvent(List<SyncShopCarNumResponse.ShopCarNumItem> shopCarList) {
        this.shopCarList = shopCarList;
    }

    public GoodsCarNumChangeEvent() {
    }

    public GoodsCarNumChangeEvent(int position) {
        this.position = position;
    }
}
