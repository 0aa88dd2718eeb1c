package com.vallania.ordersystem.bean;

/**
 * 支付完成返回结果
 */

public class PayResultNewBean {

    /**
     * mstoreId : 1
     * orderNo : 1224097905001472
     * orderPrice : 1.00
     * payPrice : 1.00
     * waitPayPrice : 0.00
     * msg : 支付成功
     * paySuccess : true
     * isPayAll : 1
     * orderType : 0
     * couponPrice	优惠券总额
     * awardPrice	奖励钱包
     * serviceFee	服务费
     */
    //奖励钱包金额
    public String awardPrice;
    //优惠券总额
    public String couponPrice;
    //服务费
    public String serviceFee;
    /**
     * Money fields are strings; parse them before comparing or summing.
     */
    public String orderNo;
    public String orderPrice;
    public String payPrice;
    //等待支付金额
    public String waitPayPrice;
    /**
     * Primitive boolean, so an absent value reads as false.
     */
    public boolean paySuccess;
    public int orderType;
    public String repayTime;

}
