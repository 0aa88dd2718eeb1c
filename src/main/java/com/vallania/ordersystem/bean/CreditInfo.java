/*
 * Credit account summary: amounts as CNY strings, repayment sums both as CNY strings and as int
 * penny values, and the current and next bill lists.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class CreditInfo {
    public String accountNumber;
    public String amount_CNY;
    public String remainAmount_CNY;
    public int userType;
    public String currentRepaySum_CNY;
    public int currentRepaySum_penny;
    public String nextRepaySum_CNY;
    public int nextRepaySum_penny;
    public List<CreditOrderItem> nextBillList;
    public List<CreditOrderItem> currentBillList;
    public String changeAmount_CNY;
}
