/*
 * One coupon shown on a goods detail, with activity and ticket names and ids, amount, limit,
 * validity times and state; state is the only int field.
 */
package com.vallania.ordersystem.bean;

public class GoodDetailCouponBean {
	public String activity_id;
	public String end_time;
	public String activity_name;
	public String ticket_name;
	public String ticket_id;
	public String amount_limit;
	public String amount;
	public String id;
	public String img;
	public String start_time;
	public String cornerState;
	public int state;
	public String ticket_number;
}
