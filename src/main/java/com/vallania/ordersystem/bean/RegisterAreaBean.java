/*
 * A selectable area with an id and a name; isSelect starts false, and neither constructor sets it.
 */
package com.vallania.ordersystem.bean;

public class RegisterAreaBean {

	public String areaid;
	public String areaname;
	public boolean isSelect;

	public RegisterAreaBean() {
	}

	public RegisterAreaBean(String areaid, String areaname) {
		this.areaid = areaid;
		this.areaname = areaname;
	}
}
