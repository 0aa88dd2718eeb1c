/*
 * Holds a tag's Check and Type Strings, reachable both as public fields and through plain getters
 * and setters.
 */
package com.vallania.ordersystem.bean;

/**
 * 评价详情
 */

public class PingjiaDetails {
	
	public String Check;	//标签编号
	public String Type;	//标签类型
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getCheck() {
		return Check;
	}
	public void setCheck(String check) {
		Check = check;
	}
	
	

}
