/*
 * One order that may be invoiced, with amounts and dates as Strings, print and credit ints, and
 * its invoice state; isSelect holds local selection.
 */
package com.vallania.ordersystem.bean;

public class InvoiceOrder {

    public String canInvoice;
    public String dateTime;
    public int hasPrint;
    public String invoiceState;
    public String paidMoney;
    public int isCredit;
    public String orderNo;
    public String orderTime;
    public String orderPrice;
    public String unInvoice;

    public boolean isSelect; // 是否选中
}
