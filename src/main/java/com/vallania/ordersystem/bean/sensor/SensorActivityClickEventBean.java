/*
 * Analytics payload for activity page clicks, adding activity title, type, entry point and button
 * text to the market info.
 */
package com.vallania.ordersystem.bean.sensor;

/**
 * 活动页面内容点击
 *
 */

public class SensorActivityClickEventBean extends SensorMarketInfoBean {
    public String activityTitle; // 活动标题
    public String activityType; // 活动类型
    public String enter; // 入口
    public String btnText; // 按钮文字

}
