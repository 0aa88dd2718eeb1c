/*
 * One selectable invoice category: id, text and a selection flag that starts false.
 */
package com.vallania.ordersystem.bean;

public class InvoiceCategoryBean {

    public String id;
    public String content;
    public boolean isSelect;

}
