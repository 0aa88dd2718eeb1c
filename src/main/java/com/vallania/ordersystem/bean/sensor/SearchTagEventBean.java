/*
 * Analytics payload for a search tag click, adding tag type and value to the shared market info.
 */
package com.vallania.ordersystem.bean.sensor;

/**
 *
 * 关键词搜索标签点击
 */

public class SearchTagEventBean extends SensorMarketInfoBean {
    public String tagType; // 关键词，自定义标签，热门关键词
    public String tagValue;
}
