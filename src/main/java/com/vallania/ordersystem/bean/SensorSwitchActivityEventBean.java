package com.vallania.ordersystem.bean;

import com.vallania.ordersystem.bean.sensor.SensorMarketInfoBean;

/**
 * 神策事件SwitchActivityEvent所用实体类
 */

public class SensorSwitchActivityEventBean extends SensorMarketInfoBean {
    //活动名称
    public String discountProgramName;
}
