/*
 * One level entry with a level int, content text and an isshow int.
 */
package com.vallania.ordersystem.bean;

public class VipAreaContentBean {

    public int level;
    public String content;
    public int isshow;
}
