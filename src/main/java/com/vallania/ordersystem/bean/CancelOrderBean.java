/*
 * Holds the single message string returned when an order is cancelled.
 */
package com.vallania.ordersystem.bean;

public class CancelOrderBean {
	public String mesage;
}
