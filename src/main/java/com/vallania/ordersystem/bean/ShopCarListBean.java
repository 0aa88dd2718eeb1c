/*
 * Whole-cart summary with counts, price strings, tips, a delete flag, the cart-wide promotion,
 * discount lines and ShopCarGroupsBean groups.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarListBean {

    public int totalNum;
    public int totalGoods;
    /**
     * Int here, whereas the summary nested in ShopCarBeanNew declares isSettlement as boolean.
     */
    public int isSettlement;
    public String totalPrice;
    public String totalRealPrice;
    public String preferentialPrice;
    public String enterTips;
    public boolean isShowDelCar;

    public ShopCarPromotionInfo fullPromotionInfo;

    public List<PreferentialsBean> preferentials;

    public List<ShopCarGroupsBean> groups;


    public static class PreferentialsBean {
        public String preferentialPrice;
        public String promotionName;
    }


}
