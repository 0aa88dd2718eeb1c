package com.vallania.ordersystem.bean.sensor;

/**
 * 页面停留时长
 *
 */

public class PageStayEventBean extends SensorMarketInfoBean {
    /* 页面 */
    public String pageName;
}
