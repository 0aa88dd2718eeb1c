/*
 * Result of a placed order: order numbers, amounts as strings, payment types, credit info and a
 * user amount.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * * 描述：下单成功的数据
 */
public class CommitOrderFirm {
    public String orderNo;
    public String orderNumber;
    public String totalPrice;
    public String couponPrice;   // 抵券金额
    public String orderPrice;    //原始支付金额
    public String payPrice;      // 实际支付金额
    /**
     * payType is a list of plain strings, unlike the PayTypeBean objects in CommitOrderBean.
     */
    public List<String> payType;
    public String orderTime;
    public String orderType;
    public String queryType;
    public CreditInfoBean creditInfo;  // 授信信息
    public String userAmount;
}
