/*
 * Holds one banner: id, title, image url, position, action type with its parameters, and cid.
 */
package com.vallania.ordersystem.bean;

public class HomeBanner {

    public String id;
    public String paraminfo;
    public int position;
    public String actiontype;
    public String title;
    public String image_url;
    public String cid;
}
