/*
 * Holds one store's cart section: its product groups and display fields, int-typed selection,
 * settlement, store-type and coupon flags, and boolean edit-mode state.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 购物车门店信息
 */
public class ShopCarOwnerBean {
    public String carId;
    public List<ShopCarProductsBean> shopCarProducts;
    public int ownerId;
    public String ownerName;
    public String ownerImage;
    public int isSelected;// 是否选中
    public int isSettle;// 是否可以结算
    public boolean isEditSelected;// 编辑模式点击
    public int isGroup;// 是否门店类型
    public int isHasCoupon;// 是否有优惠券
    public LimitBean limit;// 限定规则
    public boolean isEdit;// 分组是否处于编辑模式中
}
