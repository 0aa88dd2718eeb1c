/*
 * One activity tag on a goods detail, with related id, type, title and limited-time title.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 活动标签
 */
public class GoodDetailActive {
	public String realtedId;
	public String type;
	public String title;
	public String limitTitle; //限时购买的活动标签
}
