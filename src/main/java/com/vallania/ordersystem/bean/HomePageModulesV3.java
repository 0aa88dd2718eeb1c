package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePageModulesV3 {
	/**
	 * Unset it reads 0, which means three products.
	 */
	public int pnum_flag;// 0三个 1六个商品
	public String moduleMark;// 样板标识
	public String columnName; // 模块名称
	public String columnNum;// 栏位数量
	public String cmsPageId;// 专题id
	public String moduleId;// 模板标识后的模板编号
	public int isShow; // 是否显示标题
	public int isFirst; // 0不是第一 1是第一个 不用隐藏左边
	public List<HomePageColumnV3> columns;// 栏位
}
