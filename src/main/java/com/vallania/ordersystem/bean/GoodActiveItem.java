package com.vallania.ordersystem.bean;

/**
 * @Description 商品的活动标签
 */
public class GoodActiveItem {
	/**
	 * An int flag, so it reads 0 when unset.
	 */
	public int isLimit;//是否限时购买
	public String realtedId;//关联
	public String title;   //活动标签
	public String type;    //活动类型
}
