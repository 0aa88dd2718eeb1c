/*
 * Banner data passed along on a click: an id, an image, a position, and an action type with its
 * parameter.
 */
package com.vallania.ordersystem.bean;

/**
 * banner的透传参数，点击banner时会用来跳转详情页面等
 */
public class BannerItem {
    public String bannerId;
    public String image;            //图片
    public int position;            //位置
    public int type;                //动作类型
    public String target;           //动作参数



}
