/*
 * Flat record of one paid order: order amounts are doubles, while realPrice, repaymentPrice and
 * every time and status field are Strings, so callers must parse them before doing arithmetic.
 */
package com.vallania.ordersystem.bean;

/**
 * 支付历史支付类
 */

public class PaymentHistory {

    public String orderId;
    public String userId;
    public String marketId;
    public double orderPrice;
    public double orderServiceAmount;
    public double orderDelayPrice;
    public String realPrice;
    public String orderStatus;
    public String orderTime;
    public String updateTime;
    public String finishTime;
    public String repaymentOrderId;
    public String repaymentType;
    public String repaymentTypeName;
    public String repaymentTime;
    public String repaymentPrice;

}
