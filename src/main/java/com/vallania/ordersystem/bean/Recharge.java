/*
 * BaseEntity subclass with a String content and a RechargeUser holding user, order and market ids.
 */
package com.vallania.ordersystem.bean;

/**
 * 充值实体类
 */

public class Recharge  extends BaseEntity{

    public String content;
    public RechargeUser user;

    public class RechargeUser {
        public String username;
        public String userid;
        public String orderid;
        public String marketid;

    }
}
