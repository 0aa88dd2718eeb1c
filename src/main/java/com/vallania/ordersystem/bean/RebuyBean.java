package com.vallania.ordersystem.bean;

/**
 * 重新购买
 */

public class RebuyBean {
	/**
	 * 购物车类型：普通购物车或领卡购物车
	 */
	public String shopcar_type;
}
