/*
 * Credit bill entry; pageType tells which page shows it, and the changed and bill sums come as
 * both CNY and penny strings, whereas CreditInfo keeps its penny values as ints.
 */
package com.vallania.ordersystem.bean;

/**
 * * 描述：授信订单列表
 */
public class CreditOrderItem {
    public String billId;
    public String statusStr;
    public String latestRepaymentDate;
    public String updateTime;
    public String billAmountSum_CNY;
    public String billDate;
    public String repaidAmount_CNY;
    public String enterDate;
    public int pageType;   // 1.还款计划页面  2.订单列表页面
    public String changedAmount_CNY;
    public String changedAmount_penny;
    public String billAmountSum_penny;
}
