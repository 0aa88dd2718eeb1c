/*
 * Content block with an image, a background colour and a title string.
 */
package com.vallania.ordersystem.bean;

public class ContentInfoBean {
    public String image;
    public String backgroundColor;
    public String title;

}
