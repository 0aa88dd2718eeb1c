/*
 * Special goods headline with a jump type, a colour and a column parameter object.
 */
package com.vallania.ordersystem.bean;

/**
 * 商品特有标题
 */
public class GoodFtitle {

	public String jumptype;
	public String headline;
	public String color;

	public ColumnParamsInfo info;
}
