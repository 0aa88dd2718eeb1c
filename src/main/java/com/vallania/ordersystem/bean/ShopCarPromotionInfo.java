/*
 * Describes a cart promotion: its id, type, tag and title, gift ladder list, button data and an
 * isFirstActive flag.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 购物车促销商品
 */
public class ShopCarPromotionInfo {
    public String title;
    public int promotionId;
    public int promotionType;
    public String promotionTag;
    public List<GiftDataBean> giveLadderList;
    public BtnBean btn;
    public boolean isFirstActive;
}
