package com.vallania.ordersystem.bean;

public class HomePageBanner {
	public String id;
	/**
	 * Sort key; an unset int reads 0.
	 */
	public int position; // 排序
	public String title;
	public String image_url;
	public String actiontype; // 操作类型
	/** 参数信息 */
	public String paraminfo; // 动态数据 如：21（)
	public String cmsPageId;//专题id
}
