/*
 * Holds the response of the cart-quantity sync: an overall total plus a list of entries, each
 * giving a product id, promotion id, bargin and quantity.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 同步购物车数量接口的响应bean
 */
public class SyncShopCarNumResponse {
    public int shopCarTotalNum;
    public List<ShopCarNumItem> shopCarList;

    public static class ShopCarNumItem {
        public String productId;
        public String promotionId;
        public int num;
        public String bargin;
    }
}
