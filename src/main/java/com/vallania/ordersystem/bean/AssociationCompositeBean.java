/*
 * Groups a pack count, a pack label string and the list of composite goods items.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 详细数据
 */
public class AssociationCompositeBean {

	public String packCount;
	public String packLisheng;
	public List<CompositeGoodItem> list;
	
}
