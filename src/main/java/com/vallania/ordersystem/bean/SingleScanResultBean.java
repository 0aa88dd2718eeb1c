/*
 * Holds a store stock-check result: sale groups of scanned items plus recommended products.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 门店盘点结果bean
 */
public class SingleScanResultBean {
    public List<ScanResultItemBean> saleGroups;
    public List<ProductInfo> recommends;
}
