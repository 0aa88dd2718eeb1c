package com.vallania.ordersystem.bean;

/**
 * @Description 领奖
 */
public class HomePageCouponPop {
	public String popTitle; //优惠券标题
	public String popMsg;// 优惠券文案
	/**
	 * Defaults to false, so an unset value means no popup.
	 */
	public boolean whetherPop; //是否弹出
}
