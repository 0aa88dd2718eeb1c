/*
 * Flat, public-field record of one product as shown in lists and the cart: prices, units, stock,
 * purchase limits, promotion flags, timing and category data. Most numeric values are kept as
 * Strings, so callers parse them before doing arithmetic. Only position and dialogType start with
 * non-default values; everything else starts null, zero or false.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class GoodItem {
    public String amount;
    public String bargin;
    public String boxNum;
    public String buyStepNum;
    public String cateName;
    public String cateName2;
    public String cgUnitConvert;
    public String classId;
    public String curPrice;
    public String frontStockNum;
    public String id;
    public String image;
    public int invalidBean;
    public String isCoupon;
    public String isImport;
    public String lv1Unit;
    public String maxLimitNum;
    public String minChargeNum;
    public String minUnit;
    public String name;
    public String norm;
    public String num;// 组合商品的数量
    public String orgPrice;
    public int promotionIconType;
    public String saveAmount;
    public String threeCateId;
    public String unit;
    public String user_open_list;
    /**
     * Starts false; with isShopcart these are the only boolean fields and nothing here sets them.
     */
    public boolean isSelect;
    public boolean isShopcart; //是否来至购物车列表
    /**
     * Starts at -1, a value no list index can take, so it marks an item with no position assigned
     * yet.
     */
    public int position = -1;
    public String packageId;
    public String purchaseCount; // 限购总件数 ,务必看清楚，是总件数，而不是每次必须购买的件数
    public long scanHistoryTime; // 浏览历史的时间
    public int collectStatu; //收藏状态:1.已收藏 2.未收藏
    public List<String> images;
    /**
     * Start and end times use TimeBean while timePurchase uses PackageTimePurchase, so timing data
     * arrives in two different shapes.
     */
    public TimeBean startTime;
    public TimeBean endTime;
    public int canJoinFullReduce;
    public int combineProductCategoriesNum;  // 商品同时参与多少个满减活动
    public int canJoinFullGift; // 商品是否可参与满赠优惠
    public String brandId;
    public String convert;
    public String catetime;
    public String hmProductId;
    public String branchProductId;
    public String innerCode;
    public String detail;
    public String frontMinStockNum;
    public String isOpeningBusiness;
    public PackageTimePurchase timePurchase;
    public String isShow;//是否显示，一般默认是1,0为不显示
    public String orderBuyLimit;//限制件数
    public String expiryDay;
    public String haveMaxStock;
    public String isReturn;
    public String manufactureDate;
    public String isJoinMangou; // 是否参与采购团 （0-参与，1-未参与）
    public String clientPlatform; // 可购买平台 2居民 3商户 4均可

    public String canBuyStartMinPrice;  //起购金额
    public String canBuyAtThisTime;
    public String canBuyproduct; //是否可购买:1-可购买；0-不可购买
    public String salePrice; // 组合售卖下单的价格
    public String stockNumMsg;// 组合商品下单的库存
    public String retailUnit;// 零售单位
    public String lv3Unit;
    public String lv3Convert; // 箱装的转换率
    public String saleTime;
    public String isWhole;  // 是否为散装商品 1-是；0-不是
    /**
     * Starts at 1 rather than 0, so readers get 1 unless it is set.
     */
    public int dialogType = 1;
    public String discount; // 折扣
    public String activityTime;
    public String branchId;
    public String brandName;
}
