/*
 * Holds three string fields, hft, hpt and pc, and has no other logic.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 首页默认
 */
public class HomeTypeContentBean {
	public String hft;
	public String hpt;
	public String pc;
}
