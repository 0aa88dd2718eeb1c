package com.vallania.ordersystem.cart;

import com.vallania.ordersystem.bean.UpdateShopCarBean;

/**
 * Holds the callback of a cart change made through app.CartHelper.
 */
public class CartUpdater {

    public interface CartUpdateListener {
        void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content);
    }
}
