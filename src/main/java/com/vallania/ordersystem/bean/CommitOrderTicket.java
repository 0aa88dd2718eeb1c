/*
 * Serializable coupons split into cash, full, goods, category and brand lists, each holding
 * CommitOrderCoupon items.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

public class CommitOrderTicket implements Serializable {
    public List<CommitOrderCoupon> cash;       // 现金券
    public List<CommitOrderCoupon> full;       // 满减券
    public List<CommitOrderCoupon> goods;      // 商品券
    public List<CommitOrderCoupon> category;   // 分类券
    public List<CommitOrderCoupon> brandCash;  // 品牌券
}
