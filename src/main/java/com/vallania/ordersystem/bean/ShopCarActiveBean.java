/*
 * Describes one activity group in the cart: title, provider name, promotion type and id, the
 * products it covers, a gift ladder, the largest count that can be received, and a claim button. A
 * button status of 0 blocks claiming and 1 allows it.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarActiveBean {

    public ProductInfo.Action action;
    public List<ProductInfo> products;
    public String title;//标题
    public String activityName;//厂家名称如农夫山泉等，对应的是 提供商，
    public int promotionType;
    public String activityId;
    public String whiteCateName;// 一级批发场type 划转二级使用
    public List<GiftDataBean> giveLadderList;// 满足条件阶梯赠送
    public int fullreduceType;
    public int maxReceive;//货架最大领取数量
    public Btn btn;
    public boolean flag;//商品组中判断东道门售罄还是已下架

    public static class Btn {
        public int status;//0 不能领取  1可以领取
        public String text;
    }
}
