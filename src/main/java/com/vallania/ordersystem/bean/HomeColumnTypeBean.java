/*
 * Pairs an integer column type with an h5Uri string.
 */
package com.vallania.ordersystem.bean;

public class HomeColumnTypeBean {

	public int type;
	public String h5Uri;
}
