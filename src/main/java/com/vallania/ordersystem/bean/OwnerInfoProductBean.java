/*
 * One row of a multi-type list: getItemType returns type, which callers set to OWNER_TYPE for rows
 * using ownerId, ownerName and productTotal, or PRODUCT_TYPE for rows using goodsListBean. type
 * starts at 0, which matches neither constant.
 */
package com.vallania.ordersystem.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OwnerInfoProductBean implements MultiItemEntity {
    public static final int OWNER_TYPE = 1;
    public static final int PRODUCT_TYPE = 2;
    public int type;
    // 货主信息
    public int ownerId;
    public String ownerName;
    public int productTotal;

    // 货主下的商品信息
    public CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean;


    @Override
    public int getItemType() {
        return type;
    }
}
