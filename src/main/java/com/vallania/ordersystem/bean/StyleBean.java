/*
 * Pairs a layout int with an array of ids, both set by the only constructor, which stores the
 * caller's array itself rather than a copy.
 */
package com.vallania.ordersystem.bean;

/**
 * 要显示的各种布局
 */

public class StyleBean {
	
	public int layout;
	
	public int[] id;
	
	public StyleBean(int layout, int[] id) {
		super();
		this.layout = layout;
		this.id = id;
	}
	
}
