/*
 * Serializable coupon offered at checkout, covering both general tickets and stall coupons, with
 * dates, limits and a selection flag.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * * 描述：购物车满额抵券数据
 */
public class CommitOrderCoupon implements Serializable{
        // 档口通用券必填
    public String ticketId;
    /**
     * type is the only int field here; price and limit values are strings that must be parsed.
     */
    public int type;
    public String productLimitType;
    public String price;
    public String ticketName;
    public String code;
    public String amountLimit;
    /**
     * productIdList is an array, so it may be null and has a fixed length once set.
     */
    public String[] productIdList;
    public String startTime;
    public String endTime;
    public String productLimitNo;
    public String couponTime;
    public String source;// 订单券来源	AppOrderDetail引导下单抄单    OrderIndex首次进入车  OrderMessage订单满减
    public String img;
    public String companyid; // 档口通用券不为空
    public String company_name; // 档口通用券不为空
    public String total_price; // 门槛金额/元 档口券不为空
    public String value;       // 档口券不为空
    public String startDate;   // 档口券有效期
    public String endDate;     // 档口券有效期
    public boolean isCheck;    // 已选

}
