package com.vallania.ordersystem.bean;

import com.vallania.ordersystem.adapter.ShopCarNewAdapter;

public class ShopCarActiveItemBean {
    public ShopCarContent.ShopCarItem item;
    public boolean isDelete;
    /**
     * Holds listener references, so the bean keeps them reachable while held.
     */
    public ShopCarNewAdapter.AddClickListener addOnClick;
    public ShopCarNewAdapter.MinusClickListener minOnClick;
    public ShopCarNewAdapter.DeleteClickListener deleteOnClick;
}
