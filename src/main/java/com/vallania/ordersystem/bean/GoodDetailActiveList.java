/*
 * Splits goods activity tags into limited-time purchase tags and promotion tags.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 活动标签
 */
public class GoodDetailActiveList {
	public List<GoodActiveItem> limits; //限时购买
	public List<GoodActiveItem> promotions; //活动标签
}
