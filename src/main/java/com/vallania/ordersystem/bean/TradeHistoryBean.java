/*
 * BaseEntity subclass holding a list of trade records; each keeps balances, amounts, type, order
 * id, time and state as Strings, so sums like total must be parsed first.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 交易历史记录类
 */

public class TradeHistoryBean extends BaseEntity {

    public List<TradeHistoryContent> content;

    public class TradeHistoryContent{

        public String bcode;    //b账户余额
        public String amount;   //1.总额度   2. 流水金额
        public String total_a;  //a账户剩余额度
        public String pay_type; // 订单交易类型
        public String orderid;  //订单号
        public String total;    //= a+b
        public String time;
        public String state;

    }
}
