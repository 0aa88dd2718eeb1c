/*
 * One image slot: image, an ActionBean, page name and sensorTitle string.
 */
package com.vallania.ordersystem.bean;

public class HomeModuleImage {
    public ActionBean action;
    public String image;
    public String pageName;
    public String sensorTitle;
}
