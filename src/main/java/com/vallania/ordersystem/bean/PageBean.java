/*
 * Paging info: an int total and the current page number.
 */
package com.vallania.ordersystem.bean;

public class PageBean {

    public int total;
    public int currentPage;

}
