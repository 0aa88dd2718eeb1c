package com.vallania.ordersystem.bean;

public class HomeCouponBean {
	public String ticket_id;
	public String num; // 优惠券数量
	public String receive_time; //领取时间
	public String grade_price; // 最低消费  grade =满多少使用0 =无限制
	public String unit; // 单位
	public String use_time; //使用时限 
	public String start_time;// 开始时间
	public String end_time;// 结束时间
	public String img_url; // 图片地址
	/**
	 * Type is a text code; compare against strings like "10", not ints.
	 */
	public String type; // 券类型 现金10， 品牌11，实物 12
	public String batch_name ; // 优惠券名称
	public String product_id; //关联商品pid
	
	/**
	 * Text state code; compare with "0", "1" or "2" as strings.
	 */
	public String cornerState; //0：可用，1：即将过期 2：已到期
	
	public String linkContent;//关联内容
	public String linkType;//关联方式
	public String activityId;//活动id
}
