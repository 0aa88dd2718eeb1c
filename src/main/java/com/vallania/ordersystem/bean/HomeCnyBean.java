/*
 * Spring festival activity entry with two image strings, a CMS page id, a title and a botton
 * string.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 新春活动
 */
public class HomeCnyBean {

	public String clearImg;
	public String contentImg;
	public String cmsPageId;
	public String title;
	public String botton;
}
