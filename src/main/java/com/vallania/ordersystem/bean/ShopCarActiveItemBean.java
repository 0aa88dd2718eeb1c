/*
 * Pairs one ShopCarItem and a delete flag with the add, minus and delete click handlers from
 * ShopCarNewAdapter.
 */
package com.vallania.ordersystem.bean;

import com.vallania.ordersystem.adapter.ShopCarNewAdapter;

public class ShopCarActiveItemBean {
    public ShopCarContent.ShopCarItem item;
    public boolean isDelete;
    public ShopCarNewAdapter.AddOnClick addOnClick;
    public ShopCarNewAdapter.MinOnClick minOnClick;
    public ShopCarNewAdapter.DeleteOnClick deleteOnClick;
}
