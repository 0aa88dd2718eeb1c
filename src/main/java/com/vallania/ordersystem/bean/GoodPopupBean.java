/*
 * Data for a goods popup: ids, name, buy limits, prices, stock and list position, plus a
 * cart-update listener.
 */
package com.vallania.ordersystem.bean;

import com.vallania.ordersystem.cart.CartUpdater;

public class GoodPopupBean {
	public String bargin; // 0;为包邮
	public String pid;
	public String img;
	public String name;
	public String norm; // 规格
	public String maxBuy;
	public int position;
	public String minBuy;
	public String minBuyPrice;
	public String oldPrice;
	public String isCoupon; // 7优惠券
	public String num;
	public String goodsType;
	public String storeNum;
	
	//自定义字段，可以用于接受别的字段的值，也可以直接在button上使用 tag
	public String buyStep;
	
	public String price;// 秒杀后面的价格
	
	/**
	 * The callback comes from CartUpdater and stays null until a caller assigns it.
	 */
	public CartUpdater.CartUpdateListener onOperatorGoodListener;
}
