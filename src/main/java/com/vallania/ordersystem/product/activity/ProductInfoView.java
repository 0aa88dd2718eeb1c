/*
 * Builds a product item presenter from a context, product, sensor string and position, passing all
 * four unchanged to ProductItemPresenter.
 */
package com.vallania.ordersystem.product.activity;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.productitem.ProductItemPresenter;

public class ProductInfoView extends ProductItemPresenter {

    public ProductInfoView(final Context context, final ProductInfo productInfo, String sensor, int position) {
        super(context, productInfo, sensor, position);
    }
}
