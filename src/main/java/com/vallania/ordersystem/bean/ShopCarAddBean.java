/*
 * Result of adding to the cart: the new total count and the list of updated items.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarAddBean {

	public int shopCarTotalNum;
	public List<ShopCarUpdateBean> operateList;

}
