/*
 * Serializable bundle of tracking values: cart-operation fields for one good, plus common pageName
 * and enter fields.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * desc: 神策需要使用的 实体类
 */

public class SensorParams implements Serializable {

    // 加入购物车使用
    public int operatorNum;
    public int goodNum;
    public String goodId;
    public String goodPrice;
    public String goodBargin;
    public int goodListPosition; //如果有自定义的那那么 排在自定义位置后面


    // 通用字段
    public String pageName;
    public String enter;
}
