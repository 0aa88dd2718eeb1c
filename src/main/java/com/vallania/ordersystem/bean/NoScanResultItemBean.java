/*
 * Holds a sku id, title, image and description for one entry.
 */
package com.vallania.ordersystem.bean;

public class NoScanResultItemBean {

    public String skuId;
    public String title;
    public String image;
    public String describe;

}
