/*
 * One navigation entry: image, name, action, page name and title strings, plus tag text.
 */
package com.vallania.ordersystem.bean;

public class NavigateBean {
    public String image;
    public String name;
    public ActionBean action;
    public String pageName;
    public String sensorTitle;

    public String tagText;
    public String tag;
}
