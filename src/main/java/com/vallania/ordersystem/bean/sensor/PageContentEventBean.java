package com.vallania.ordersystem.bean.sensor;

/**
 * 页面内容点击
 */

public class PageContentEventBean extends SensorMarketInfoBean {
    /* 页面 */
    public String pageName;
    /* 内容 */
    public String itemName;
}
