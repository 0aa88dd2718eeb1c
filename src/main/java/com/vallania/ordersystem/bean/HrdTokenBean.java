/*
 * Pairs an int status with a String content.
 */
package com.vallania.ordersystem.bean;

public class HrdTokenBean {

    public int status;
    public String content;

}
