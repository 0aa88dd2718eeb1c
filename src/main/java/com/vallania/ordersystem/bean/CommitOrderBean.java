/*
 * Serializable order-confirmation data: price totals as strings, payment options, award limits,
 * grouped cart items, market info and coupons, plus realPrice and totalCoupon kept as doubles.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：创建订单返回的数据
 */
public class CommitOrderBean implements Serializable {
    public String orderId;

    public String totalPrice;
    public String couponDiscountPrice;
    public String awardAmount;
    public String totalFinalPrice;
    public String serviceTime;
    public String availableAwardAmount;
    public String originPrice;
    public String promotionsPrice;
    public String notAvailableTicketsPrice;
    public String showBuyMsg;

    public OrderPreventBean orderPrevent;
    public List<PayTypeBean> payType;
    /**
     * One payment option; isEnable and isSelect are booleans, while selDefault is an int flag.
     */
    public static class PayTypeBean implements Serializable {
        public String deliveryFlag;
        public String payCode;
        public String payName;
        public String describe;
        public String caseDeliveryPrice;
        public boolean isEnable;
        public String onlinePrice;
        public boolean isSelect;
        public boolean needToCheckStand;
        public int selDefault;
    }
    /**
     * Order prevention, as an int type code with a data string.
     */
    public static class OrderPreventBean implements Serializable{
        public int preventType;
        public String preventData;
    }
    public CommitOrderAwardBean awardLimit;
    public List<CommitOrderProduct> shopcar;
    public CommitOrderMarketInfo marketInfo;
    /**
     * listCoupon holds general CouponBean entries, apart from the per-kind lists in tickets.
     */
    public List<CouponBean> listCoupon;

    // The coupons of each kind, their totals and the amount that cash and full coupons may cover.
    public CommitOrderTicket tickets;
    public CommitTicketTotal ticketsTotal;
    public String totalTicketsOwn;
    /**
     * totalSku and totalNum are ints, unlike the string price fields above.
     */
    public int totalSku;
    public int totalNum;
    // Set on the confirmation screen and submitted with the order.
    public double realPrice;
    /**
     * totalCoupon is a double like realPrice, not a string like the other amounts.
     */
    public double totalCoupon;
    public String logistical;
    public String shopNote;
    /**
     * These coupon fields are plain strings, separate from tickets and listCoupon.
     */
    public String couponGood;
    public String couponBrandCash;
    public String couponWechat;
    public String couponCash;
}
