package com.vallania.ordersystem.bean;

/**
 * 领券送饮料返回实体
 */
public class ReceiveTicketActivityBean {

	/**
	 * id : propt12545
	 * name : 加价购
	 */
	public String id;
	/**
	 * id contains letters, as in the sample, so don't parse it as a number.
	 */
	public String name;



}
