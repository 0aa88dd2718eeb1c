/*
 * Product item for home-page recommendations that passes a fixed way label to
 * ProductItemPresenter, so callers supply only context, product and index.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;

/**
 * <pre>
 * desc   : 首页推荐
 * </pre>
 */
public class HomeRecommendItem extends ProductItemPresenter {
    public HomeRecommendItem(Context context, ProductInfo productInfo, int index) {
        super(context, productInfo, "首页为您推荐", index);
    }
}
