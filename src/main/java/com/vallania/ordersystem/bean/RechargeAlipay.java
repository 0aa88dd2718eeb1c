/*
 * Unlike Recharge it does not extend BaseEntity, and content is an object carrying a url and
 * orderid beside the same four user fields.
 */
package com.vallania.ordersystem.bean;

/**
 * 阿里支付实体类
 */

public class RechargeAlipay {


    public Content content;
    public User user;

    public class User {
        public String username;
        public String userid;
        public String orderid;
        public String marketid;

    }

    public class Content {
        public String url;
        public String orderid;
    }
}
