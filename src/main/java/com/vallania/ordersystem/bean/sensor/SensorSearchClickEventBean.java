/*
 * Analytics payload for a search result product click, with product id, name and position, all
 * stored as strings.
 */
package com.vallania.ordersystem.bean.sensor;

/**
 *
 * 搜索结果商品点击
 */

public class SensorSearchClickEventBean extends SensorMarketInfoBean {
    public String goodId; // 商品id
    public String pName; // 商品名称
    public String position; // 商品位置
}
