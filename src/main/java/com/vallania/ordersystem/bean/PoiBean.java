package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID; adding or removing fields changes the
 * computed one.
 */
public class PoiBean implements Serializable{
	/** 省、直辖市编码*/  
	public String province;
	/** 地市编码 */   
	public String city;
	
	/** 行政区名称 */   
	public String areaName;
	
	/** 街道 */ 
	public String jiedao;
	
	/** 地址 */
	public String address;
	
	/** 名称  及标题*/
	public String name;
	
	/**编号 */
	public String  id;
	
	
}
