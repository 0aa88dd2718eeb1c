/*
 * Callback interface delivering a ShopCarUpdateBean after the cart is refreshed.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.ShopCarUpdateBean;

public interface ShopCarRefreshCallback {
    void onShopCarRefreshed(ShopCarUpdateBean shopCarUpdateBean);
}
