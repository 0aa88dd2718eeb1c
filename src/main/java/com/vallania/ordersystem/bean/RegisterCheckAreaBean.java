/*
 * Holds a message String and an int result for an area check.
 */
package com.vallania.ordersystem.bean;

/**
 * 验证区域
 */

public class RegisterCheckAreaBean {

	public String message;
	public int result;
}
