/*
 * Pairs saved invoice details with the list of invoice categories to choose from.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class InvoiceInfoAndTypeBean {

    public InvoiceInfoBean info;
    public List<InvoiceCategoryBean> type;
}
