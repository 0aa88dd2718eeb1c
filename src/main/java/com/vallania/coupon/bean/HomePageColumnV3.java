/*
 * Link target attached to a coupon row through linkContent. Fields mirror the JSON keys, and it
 * nests a flash-sale item in productList and product rows in products.
 */
package com.vallania.coupon.bean;

import java.util.List;

public class HomePageColumnV3 {

    public String id;
    public String contentId;//商品id
    public int start;
    public String columnImg;//栏目图片
    public String columnId;//栏目id
    public String branchColumnId;//栏目索引
    public String contentSeqId;
    public String columnType;//栏目类型
    public String timeType;
    public String urltype;
    public String type;
    public String url;
    public int rush_leftTime;//剩余时间轴
    public String rush_message;
    public int preSale;//是否预售
    public SecKillGoodBean productList;//秒杀单品
    public List<HomePageProduct> products;//优选品类列表

}
