/*
 * Credit order change record with amounts and dates as strings; type is the only int field, and
 * its values are not defined here.
 */
package com.vallania.ordersystem.bean;

public class CreditOrderListBean {
    public String orderId;//订单Id
    public String changeDate;//变动时间
    public String changeAmount;//变动金额
    public String servicePrice;
    public String tearUpPrice; //撕单金额
    public int type;
    public String repayTime;//还款时间
    public String enterStatusStr;//记账状态
    public String changeTypeStr;//记款类型
}
