/*
 * One helper entry: name, image, an ActionBean and an isHistory flag.
 */
package com.vallania.ordersystem.bean;

public class HomeHelperItemBean {

    public String name;
    public String image;
    public ActionBean action;
    /**
     * isHistory=1时 快速打单历史记录
     * isHistory=0时 标签
     */
    public int isHistory;

}
