/*
 * Result of a scan return: a goods description as text and an int total count.
 */
package com.vallania.ordersystem.bean;

/**
 * 扫描退货返回数据
 */
public class ScanRefundBean {

	/**
	 * displayGoodsDes : 11
	 * totalNum : 11
	 */
	public String displayGoodsDes;
	public int totalNum;

}
