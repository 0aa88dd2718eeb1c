/*
 * Groups cart products under one promotion, with the products in productList and a bargin string.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 购物车商品分组类型
 */

public class ShopCarProductsBean {
    public ShopCarPromotionInfo promotionInfo;
    public List<ProductInfo> productList;
    public String bargin;
}
