/*
 * Product item for order categories. The short constructor fills in a default way label; the full
 * one accepts any label.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;

public class OrderCategoryItem extends ProductItemPresenter {
    public OrderCategoryItem(Context context, ProductInfo productInfo, int index) {
        // Delegates with the default label, so both constructors reach the same parent call.
        this(context, productInfo, "订货分类", index);
    }

    public OrderCategoryItem(Context context, ProductInfo productInfo, String way, int index) {
        super(context, productInfo, way, index);
    }
}
