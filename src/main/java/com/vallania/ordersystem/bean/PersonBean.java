/*
 * Pairs an int image value with a text String.
 */
package com.vallania.ordersystem.bean;

public class PersonBean {
	public int imgs;
	public String text;
}
