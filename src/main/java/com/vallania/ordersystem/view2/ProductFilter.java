/*
 * Filter contract deciding whether a product is accepted for a column index.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.ProductInfo;

public interface ProductFilter {
    boolean acceptProduct(int columnIndex, ProductInfo product);
}
