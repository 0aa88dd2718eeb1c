/*
 * Callback interface for a cart item's changes, passing type, isCombine and skuNum, and for its
 * checked state at a position.
 */
package com.vallania.ordersystem.view2;

import com.vallania.ordersystem.bean.ShopCarContent;

public interface ShopCarItemCallback {
    void onShopCarItemChanged(ShopCarContent.ShopCarItem shopCarContentItem, int type, int isCombine, int skuNum);

    void onShopCarItemCheckedChanged(boolean isChecked, ShopCarContent.ShopCarItem shopCarContentItem, int pos);
}
