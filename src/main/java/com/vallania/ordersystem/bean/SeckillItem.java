/*
 * One time slot with its type, start and end times, an int start whose values 1 to 3 match the
 * SeckillBean constants, and its SecKillGoodBean products.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 秒杀的item
 */

public class SeckillItem {
    public String timeType;
    public String endTime;
    public String startTime;
    public String wenan;
    public int start; // 1:正在出售 ;  2:即将出售; 3：抢售结束
    public List<SecKillGoodBean> productList;
    public int leftTime; // 校验剩余购买时间
    public String buyTitle;
    public String description; //限时购描述
}
