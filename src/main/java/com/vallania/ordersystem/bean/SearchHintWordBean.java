package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * 搜索联想词的实体类
 */
public class SearchHintWordBean implements Serializable{

	/**
	 * jumpComment : 东莞朝天宫访问费公司地方淀粉高飞飞付给i地方果
	 * wordName : 东莞朝天宫妇女步分
	 * jumpType : 0
	 */
	public String jumpComment;
	public String wordName;
	/**
	 * jumpType is an int, so an absent value reads as 0.
	 */
	public int jumpType;

}
