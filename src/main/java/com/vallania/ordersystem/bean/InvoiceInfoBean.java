/*
 * Invoice details: type, title, contact numbers, content, email, bank name and card, and tax
 * number.
 */
package com.vallania.ordersystem.bean;

public class InvoiceInfoBean {

    public int invoiceType;
    public String invoiceTitle;
    public String telephone;
    public String invoiceContent;
    public String eMail;
    public String phone;
    public String bankname;
    public String bankcard;
    public String taxNumber;

}
