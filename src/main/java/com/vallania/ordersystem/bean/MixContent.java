/*
 * Mixed list with paging; page is created at construction, so it starts non-null.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class MixContent {
	public List<MixBean> list;// 列表
	public ContentPage page; // 分页信息
	{
		page = new ContentPage();
	}

}
