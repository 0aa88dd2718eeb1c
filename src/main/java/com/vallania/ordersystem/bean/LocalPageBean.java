/*
 * Pairs an int page type with a String value.
 */
package com.vallania.ordersystem.bean;

public class LocalPageBean {
    public int pageType;
    public String value;
}
