/*
 * Holds one package's data: price figures as Strings, three GoodItem lists, a numeric status with
 * its display text, and nested time-purchase, buy-limit and remaining-time objects.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * desc  : 限时购数据实体类
 */

public class PackageBean {
    public String id;
    public String name;
    public String price;
    public String saveAmount;
    public String coverImage;
    public String describe;
    /**
     * The three GoodItem lists are independent fields; nothing here links or merges them.
     */
    public List<GoodItem> products;
    public List<GoodItem> substandardProducts;
    public List<GoodItem> masterProducts;
    public int status; // 3==售罄  2=有效（可购买） 1=下架 0==无效
    public String statusChinese;
    public PackageTimePurchase timedPurchase;
    public PackageBuyLimit buyConditions;
    public String originalPrice;

    public String startTime;
    public String endTime;

    public String wenan;
    /**
     * The int codes of timeStatus are not defined here, unlike status above; timeStatusChinese
     * carries its display text.
     */
    public int timeStatus;
    public String timeStatusChinese;
    public String bargin;
    public String barginDescribe;
    public String activityTime;
    public int rushTime;   //答题时间
    public int secendLeft; //抢购时间差

    public PackageLeftTime expireTimes;

    public String createTime;

}
