package com.vallania.ordersystem.bean;

/**
 * 单张优惠券信息
 */

public class ReceiveCouponInfo {

    public String id; //优惠券ID     *
    public String activity_id;//活动ID
    public String activity_name; //活动名称
    public String name; //优惠券标题
    public String amount_limit;  //优惠券前提条件
    public String activity_type; //优惠券类型    *********
    public String activity_type_name; //优惠券类型名称
    /**
     * value and amount_limit are strings; parse both before any comparison.
     */
    public String value; //优惠券原值     **************

    public String img; //优惠券图片
    public String comment; //优惠券描述
    public String start_time; //开始时间
    public String end_time; //结束时间
    public String ticket_number; //编码
    public String is_have_link; //是否有跳转       **************
    public String canGetStr;//优惠劵领取结果
    /**
     * An unset canGet or num reads 0; canGetStr carries the text result separately.
     */
    public int canGet;//是否可以领取
    public int num;//可领取数量

    public String path;
}
