/*
 * Groups invoice orders with a total, print and credit values, and two flags for select-all and
 * list visibility.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class InvoiceOrderBean {

    public String totalInvoice;
    public String hasPrint;
    public boolean isAllCheck;
    public String isCredit;
    public String dateTime;
    public List<InvoiceOrder> orderList;
    public boolean isShowOrderListView;

}
