/*
 * Picture code with its key and stream, all stored as strings.
 */
package com.vallania.ordersystem.bean;

public class CodeBean {
    public String pictureCode;
    public String key;
    public String stream;
}
