/*
 * Callback interface delivering a ShopCarUpdateBean after the cart is updated.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.ShopCarUpdateBean;

public interface ShopCarUpdateCallback {
    void onShopCarUpdated(ShopCarUpdateBean shopCarUpdateBean);
}
