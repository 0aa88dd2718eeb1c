/*
 * Holds parts of a formatted date as six separate string fields.
 */
package com.vallania.ordersystem.bean;

/**
 * 定时格式化日期
 */
public class TimeBean {
    public String Y;
    public String m;
    public String d;
    public String H;
    public String i;
    public String s;
}
