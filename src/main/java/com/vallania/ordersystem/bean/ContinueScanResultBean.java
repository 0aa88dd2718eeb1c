/*
 * Continuous scan results with totals; each record pairs a not-for-sale group with a for-sale
 * group.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * * 描述：连扫结果信息
 */
public class ContinueScanResultBean {
    public int totalNum;
    public String totalRealPrice;
    public int totalGoods;
    public List<ItemBean> recordList;

    public static class ItemBean{
        public NoScanResultItemBean notSaleGroups;
        public ScanResultItemBean saleGroups;
    }

}
