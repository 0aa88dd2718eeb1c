/*
 * One past invoice request: time, state text, title, amount, email, failure reason and int status.
 */
package com.vallania.ordersystem.bean;

public class InvoiceHistoryItem {

    public String time;
    public String stateText;
    public String invoiceTitle;
    public String invoiceMoney;
    public String eMail;
    public String failReason;
    public int status;
}
