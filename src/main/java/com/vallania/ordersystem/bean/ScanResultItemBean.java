/*
 * A product group from a scan: the group's info plus a list of items.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 扫描结果的商品组
 *
 */
public class ScanResultItemBean {
	public ProductInfo groupInfo; // 商品组信息
	public List<ProductInfo> items; // 预留
}
