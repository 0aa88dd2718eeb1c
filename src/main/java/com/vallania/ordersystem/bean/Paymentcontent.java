/*
 * Serializable repayment view: a PaymentUser account summary plus two amount Strings, each paired
 * with its own PaymentList order list.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 支付外层类
 */

public class Paymentcontent implements Serializable{

    public PaymentUser user;

    public String tweekMny;         //账户应还金额

    public String nweekMny;         // 下下周还款金额

    public List<PaymentList> tweekList; // 账户应还金额 -订单列表

    public List<PaymentList> nweekList; // 下下周还款 -订单列表

    /**
     * A non-static inner class, so creating one needs an enclosing Paymentcontent instance; it
     * implements Serializable itself so the user field can be serialized.
     */
    public class PaymentUser implements Serializable{

        public int userId;
        public int status;
        public String amount;       //原始额度
        public String remainingAmount;  //剩余额度
        public double rate;         //费率
        public String openDate;     //开户时间
        public String updateTime;   //最新一次变动时间
        public String delayRate;    //a账户信息 -延期费率

    }
}
