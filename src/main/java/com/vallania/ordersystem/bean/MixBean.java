/*
 * Product record sharing many field names with GoodItem but far fewer of them, keeping prices,
 * counts and limits as Strings. isSelect, position and pronum hold per-item state alongside the
 * product data.
 */
package com.vallania.ordersystem.bean;

public class MixBean {
    public String name;
    public String classId;
    public String curPrice;
    public String orgPrice;
    public String num;
    public String image;
    public String id;
    public String convert;
    public String unit;
    public String norm;
    public int invalidBean;
    public String boxNum;//商品整箱多少件（多）
    public String stockNumMsg;// 商品展示出的库存
    public String discount;
    public String bargin;
    public String frontStockNum;//是否写货标位
    public String minChargeNum;
    public String buyStepNum;
    public String maxLimitNum;
    public String saveAmount;
    public String isReturn;
    public String isCoupon;
    public String expireTimeDay;
    public String clientPlatform; // 可购买平台 2居民 3商户 4均可
    public String orderBuyLimit;//限制件数
    public String canBuyStartMinPrice;  //起购金额

    public boolean isSelect;
    /**
     * Starts at -1 so an item with no position is told apart from one at index 0.
     */
    public int position = -1;
    public String pronum;

    public int promotionIconType;
}
