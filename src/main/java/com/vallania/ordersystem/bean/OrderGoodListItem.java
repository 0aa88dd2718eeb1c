package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 当orderStatus = 4的时候 拒收商品
 * 	    type -1为拼件 1为整件
 		proCancelStatus 0不允许取消 1允许取消
 */
public class OrderGoodListItem {
	
	
	public String img;
	public String count;
	public String countMoney;
	public String price;
	public String name;
	public String num;
	
	//自己设置的，判断是不是赠品， 是的话设置为 1
	public int invoice;
	
	public String norms;
	/**
	 * Unset reads 0, neither -1 nor 1.
	 */
	public int type;
	public String unit;
	public String buyNum; // 购买商品数量，售后传给售后页面此字段，表示售后订单中商品可以操作数
	
	public String proCancelStatus;
	public String packageType; // 0 普通单品  1包含赠送商品 2包含满赠商品
	public String packageId; // 套餐ID
	public String packageName; // 套餐名称
	public String packagePrice; // 套餐原价
	public String packageNum; // 折扣
	
	/**
	 * Nested items of this same type; recursion over it must stop on null or empty lists.
	 */
	public List<OrderGoodListItem> list;
	public String paidMoney;
	
	
	
}
