/*
 * BaseEntity subclass holding a list of SeckillItem entries, plus shared constants for the am and
 * pm time types and the three sell states 1 to 3.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 秒杀的bean
 */

public class SeckillBean extends BaseEntity {


    public static final String AM = "am";
    public static final String PM = "pm";

    public static final int STARTING_SELL = 1; // 正在出售
    public static final int PRE_START_SELL = 2; // 即将出售
    public static final int END_SELL = 3; // 抢售结束

    public List<SeckillItem> content;
}
