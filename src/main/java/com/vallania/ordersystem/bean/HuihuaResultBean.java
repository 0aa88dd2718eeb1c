package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * @Description 支付返回的数据
 */
public class HuihuaResultBean implements Serializable{
	/**
	 * No serialVersionUID is declared, so changing fields changes the default one and breaks old
	 * serialized data.
	 */
	public String orderId; //还款对应的订单id
	public String payPrice; //支付的金额;
	public String fee; //费用，可是显示 0元
	public String date; //时间
	
}
