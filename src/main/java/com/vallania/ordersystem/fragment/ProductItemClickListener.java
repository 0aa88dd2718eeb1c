/*
 * Opens the product detail page for one activity-area product, for a logged-in user. Unlike the
 * other listeners it logs no click event and sets no user id. It passes the product id, bargin and
 * promotion id captured at bind time, with 首页 as the source.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ProductDetailRouter;

class ProductItemClickListener extends HomeFragmentNew.BaseHomeClickListener {

    final HomeFragmentNew fragment;
    final String productId;
    final String bargin;
    final String promotionId;

    ProductItemClickListener(HomeFragmentNew fragment, String productId, String bargin, String promotionId) {
        fragment.super();
        this.fragment = fragment;
        this.productId = productId;
        this.bargin = bargin;
        this.promotionId = promotionId;
    }

    @Override
    void handleClick(View v) {
        // The cast requires the host to be MainActivity.
        ProductDetailRouter.openProductDetail((MainActivity) fragment.mActivity, productId, bargin, "首页", promotionId);
    }
}
