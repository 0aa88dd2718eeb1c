package com.vallania.ordersystem.bean;

/**
 * @Description 品牌秒杀数据
 */
public class BrandSeckillBean {
}
