/*
 * Carries a product's cart quantity change together with the cart total and the per-product
 * purchase limit.
 */
package com.vallania.ordersystem.bean;

/**
 * 购物车商品数量更新
 */
public class ShopCarUpdateBean {
    public String productId;
    public String promotionId;
    public int shopCarNum;
    public int shopCarTotalNum;
    public int allowMaxBuy;// 限购数量
    public String bargin;
}
