package com.vallania.ordersystem.bean;

/**
 * <p>desc:首页图片轮廓形
 */
public class BannerBean {
    /**
     * bannerId is an int here but a String in BannerItem, so moving between them needs parsing.
     */
    public int bannerId;
    public String image;//图片链接
    public String pageName;//页面埋点名
    public ActionBean action;//功能实现
    public String sensorTitle;//轮播图标题埋点
}
