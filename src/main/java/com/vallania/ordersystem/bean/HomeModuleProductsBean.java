/*
 * Adds a list of ProductInfo to the image, action and title fields it inherits.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class HomeModuleProductsBean extends HomeModuleImage {
    public List<ProductInfo> products;
}
