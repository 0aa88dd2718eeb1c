/*
 * Holds a total price string with usable and disabled coupon lists.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarCouponBean {
    public String totalPrice;
    public List<CouponBeanNew> usableCouponList;
    public List<CouponBeanNew> disableCouponList;

}
