/*
 * One search history entry: the searched text and its time as a long.
 */
package com.vallania.ordersystem.bean;

/**
 * 搜索记录
 *
 */
public class SearchBean {
	public String content;
	public long time;
}
