/*
 * Goods result with one item, a list, paging and a correction word.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class GoodContent {
	public GoodItem content;
	public List<GoodItem> list;
	public ContentPage page; // 分页信息
	public CorrectWord word;//纠错用词
	
	{
		// Runs at construction, so page starts non-null.
		page = new ContentPage();
	}
	

}
