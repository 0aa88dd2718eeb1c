/*
 * Wider product record that also serves as a combination package and a timed-purchase entry:
 * alongside the product fields it carries package timing, status text and three nested lists of
 * GoodItem. Most amounts are Strings, while totalStoreCount and reducedStoreCount are floats. Only
 * position starts with a non-default value, at -1; every list starts null.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class GoodNewListBean {
    public String id;
    public String price; // 报表专用的销售价
    public String name;
    public String image;
    public String curPrice;
    public String orgPrice;
    public String retailUnit;
    public String lv3Unit;
    public String isCoupon;
    public int invalidGood; //0-非失效商品；1-失效商品
    public String isJoinMangou; // 是否参与采购团 （0-参与，1-未参与）
    public String convert;
    public String salePrice; // 组合售卖下单的价格
    public String lv3Convert; // 箱装的转换率
    public String stockNumMsg;// 商品展示出的库存
    public String frontStockNum;//是否写货标位
    public String frontMinStockNum;
    public int invalidBean;
    public String cgUnitConvert;
    public String lv1Unit;
    public String cateName;
    public String cateName2;
    public String num;// 组合商品的数量
    public String isWhole;  // 是否为散装商品 1-是；0-不是
    public String maxLimitNum;
    public String minChargeNum;
    public String expiryDay;
    public String brandId;
    public String brandName;
    public String unit;
    public String minUnit; //组合售卖商品的单位
    public String amount;//单件
    public String boxNum;//商品整箱多少件（多）
    public String isImport;//是否进口商品（多）
    public String bargin;
    public String buyStepNum;
    public String activityTime;
    public String classId;
    public String catetime;
    public String discount; // 折扣
    public String hmProductId;
    public String branchId;
    public String branchProductId;
    public String detail;
    public String haveMaxStock;
    public String isReturn;
    public String user_open_list;
    public String saveAmount;
    public String norm;
    public String purchaseCount; // 限购总件数 ,务必看清楚，是总件数，而不是每次必须购买的件数
    public long scanHistoryTime;
    /**
     * Both timePurchase and timedPurchase hold a PackageTimePurchase; they are separate fields and
     * neither is filled from the other.
     */
    public PackageTimePurchase timePurchase;
    public String innerCode;
    public String saleTime;
    /**
     * Floats, unlike the String stock fields above, so they can be used in arithmetic without
     * parsing.
     */
    public float totalStoreCount;
    public float reducedStoreCount;
    public List<String> images;
    public String threeCateId;
    public int rushTime;
    public PackageBuyLimit buyConditions;
    public String orderBuyLimit;//限制件数
    public String isShow;
    public String packageId;
    public String clientPlatform;
    public int collectStatu; //收藏状态:1.已收藏 2.未收藏
    public PackageLeftTime expireTimes;
    public String canBuyAtThisTime;
    public String canBuyproduct;
    public String isOpeningBusiness;
    public int promotionIconType;
    /**
     * Starts at -1, outside any list index, marking an entry with no position yet.
     */
    public int position = -1;

    //组合包字段
    public String startTime; //组合包倒计时的开始时间
    /**
     * Kept as a String here, whereas GoodItem stores its start and end times as TimeBean.
     */
    public String endTime; //组合包倒计时的结束时间
    public String describe;
    public String createTime;
    public String originalPrice; //组合包原价
    public String coverImage;

    public String barginDescribe; //特价描述
    /**
     * The int status and its text form in statusChinese are separate fields; nothing here keeps
     * the two in step.
     */
    public int status;          //状态  1 - 未开始，2 - 已开始，3 - 已售罄
    public String statusChinese;//商品状态 (待开售,已开始,已售罄)

    //时间状态
    public int timeStatus;
    //时间状态文案
    public String timeStatusChinese;

    /**
     * These three lists hold GoodItem rather than this class, so nesting stops one level down.
     */
    public List<GoodItem> products;       //限时购商品列表
    public List<GoodItem> masterProducts; //活动主商品列表
    public List<GoodItem> substandardProducts; // 未达标商品列表

    public PackageTimePurchase timedPurchase; // 限时购字段
}
