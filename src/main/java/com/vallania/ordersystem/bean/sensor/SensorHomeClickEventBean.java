/*
 * Analytics payload for home page clicks, with page name, topic title and click position.
 */
package com.vallania.ordersystem.bean.sensor;

/**
 * 首页点击埋点
 */

public class SensorHomeClickEventBean extends SensorMarketInfoBean {
    public String pageName; // 页面名称
    public String sensorTitle; // 专题标题
    public String $title; // 点击位置

}
