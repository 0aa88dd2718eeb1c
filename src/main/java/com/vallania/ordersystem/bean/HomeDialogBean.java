/*
 * One home page dialog, with ids, action type, parameter info, title, image URL, trigger mode,
 * trigger time and action name.
 */
package com.vallania.ordersystem.bean;

public class HomeDialogBean {
	public String cid;
	public int actiontype;
	public String id;
	public String paraminfo;
	public String title;
	public String image_url;
	public String touchType; //触发方式
	public String touchTimes;//触发时间
	public String actionName ;// 操作记录
}
