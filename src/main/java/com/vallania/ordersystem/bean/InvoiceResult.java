/*
 * Holds the time, title, amount and email of an invoice.
 */
package com.vallania.ordersystem.bean;

public class InvoiceResult {

    public String time;
    public String title;
    public String money;
    public String eMail;
}
