/*
 * A page of scan results: paging info, matched products and recommended products.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 扫描结果的实体
 */
public class ScanResultBean {

    public PageBean page;
    public List<ProductInfo> searchList;
    public List<ProductInfo> recommendList;
}
