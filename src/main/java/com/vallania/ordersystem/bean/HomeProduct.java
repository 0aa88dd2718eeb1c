/*
 * Minimal home product card with id, image, name, price and an int offline flag.
 */
package com.vallania.ordersystem.bean;

public class HomeProduct {
	public String productId;
	public String productImage;
	public String productName;
	public String productPrice;
	
	/*判断商品是否下线（0为上线，1为下线）*/ 
	public int  invalideGood; 
	
}
