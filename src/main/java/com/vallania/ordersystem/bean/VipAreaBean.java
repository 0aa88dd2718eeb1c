/*
 * A level with its description and a list of VipAreaContentBean entries.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 回笼等级
 */

public class VipAreaBean {
	
	public int level;
	public String levelDescribe;
	public List<VipAreaContentBean> content;
}
