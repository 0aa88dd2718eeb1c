/*
 * Credit bill history entry; the amounts, dates and fees are all strings, and some amounts also
 * come in a separate _CNY form.
 */
package com.vallania.ordersystem.bean;

public class CreditHistoryBean {
    public String billId;
    public String time1;
    public String time2;
    public String changedAmount;  //第一排：已还款金额
    public String changedAmount_CNY;
    public String statusStr;
    public String latestRepaymentDate;
    public String repaymentAmount_CNY;
    public String updateTime;
    public String billDate;
    public String delayFee;
    public String serviceFee;
}
