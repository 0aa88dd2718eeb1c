/*
 * Carries the order id, price and URL returned after an Alipay request.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 支付宝请求完返回的数据
 */
public class AlipayContentBean {

	public String orderid;
	public String price;
	public String url;

}
