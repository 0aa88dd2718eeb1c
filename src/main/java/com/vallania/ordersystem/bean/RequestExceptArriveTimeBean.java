package com.vallania.ordersystem.bean;

/**
 * 获取期望时间 返回实体
 */
public class RequestExceptArriveTimeBean {

    public int groupId;  // 团单id
    /**
     * exceptArriveTime is kept as plain text; no format is enforced here.
     */
    public String exceptArriveTime; // 期望时间
}
