/*
 * A filter tag held as a key and value, with a selected flag that starts false.
 */
package com.vallania.ordersystem.bean;

/**
 * 搜索结果右上角的筛选中使用的标签实体类
 */
public class SearchTagBean {

	public String key;
	public String value;
	public boolean isSelected;
}
