/*
 * One banner entry: an int position plus id, name, redirect, image and cid Strings.
 */
package com.vallania.ordersystem.bean;

/**
 * 分会长专区 -分会长列表item -中间滚动图
 */

public class SubjectBanner {

    public int position;

    public String id;
    public String cadName;
    public String redirectName;
    public String redirectValue;
    public String imageUrl;
    public String cid;

    public String redirectId;

}
