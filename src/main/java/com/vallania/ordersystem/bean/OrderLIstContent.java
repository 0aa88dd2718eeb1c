/*
 * Wraps the order list as a list of OrderLIstArray entries.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class OrderLIstContent {
	public List<OrderLIstArray> list;
}
