/*
 * One page of invoice history items plus a flag for whether another page exists.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class InvoiceHistoryBean {

    public boolean hasNextPage;
    public List<InvoiceHistoryItem> list;

}
