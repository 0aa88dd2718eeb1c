package com.vallania.ordersystem.listener;

import com.vallania.ordersystem.bean.ShopCarContent;

/**
 * The older cart list's quantity taps and deletes, handed to its controller.
 */
public interface OnItemOperateListener {

    /** The item's quantity is to become num; operateType 4 is a plus or minus tap. */
    void onItemNumberChange(ShopCarContent.ShopCarItem item, int num, int operateType, int position);

    /** The item is to leave the cart; ask is true where the user has not yet confirmed it. */
    void onItemDelete(boolean ask, ShopCarContent.ShopCarItem item, int position);
}
