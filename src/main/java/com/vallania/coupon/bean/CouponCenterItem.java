/*
 * One coupon row as parsed from the list reply and handed to the adapter. Field names mirror the
 * JSON keys, and state and type are the only int fields.
 */
package com.vallania.coupon.bean;

public class CouponCenterItem {

    public String end_time;
    public String grade_price;
    public String img_url;
    public String num;
    public String product_id;
    public String product_img;
    public String receive_time;
    public int state;
    public String cornerState;
    public String start_time;
    public String ticket_name;
    public String unit;
    public String use_time;
    public int type;
    public HomePageColumnV3 linkContent;
    public String linkType;//跳转类型
    public String batch_name;//优惠劵名称
}
