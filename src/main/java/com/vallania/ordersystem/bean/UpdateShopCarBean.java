/*
 * BaseEntity subclass whose content carries a message, a json String and several cart count ints
 * for a cart update.
 */
package com.vallania.ordersystem.bean;

public class UpdateShopCarBean extends BaseEntity {

	public UpdateShopCarContent content;

	public class UpdateShopCarContent {
		public String msg;
		public String json;
		public int allShopCartNum;
		public int productNum;
		public int secNum;
		public int totalNum;
	}

}
