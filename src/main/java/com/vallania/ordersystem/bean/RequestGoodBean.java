/*
 * Request item naming a product, its promotion, a quantity and the activity type.
 */
package com.vallania.ordersystem.bean;

/**
 * 请求热卖导购的网络实体
 */
public class RequestGoodBean {
    public String productId;
    public String promotionId;
    public int num;
    public String bargin; // 活动类别
}
