/*
 * Cart response: the cart list plus the recommended products shown with it.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarBean {
    public ShopCarListBean shopCarList;
    public List<ProductInfo> recommendList;
}
