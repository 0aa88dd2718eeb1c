/*
 * Purchase limits for a package: max buy count, sold count, order limit, platform, a numeric
 * minimum amount and a minimum count.
 */
package com.vallania.ordersystem.bean;

public class PackageBuyLimit {
    public String maxBuyNum;
    public String sellCount;
    public String orderBuyLimit;
    public String clientPlatform;
    public double canBuyStartMinPrice;//起购金额
    public String minChargeNum;        // 起购件数

    public String changciDescribe;
    public String changciTime;
}
