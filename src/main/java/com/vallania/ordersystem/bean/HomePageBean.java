/*
 * Aggregates everything the home page shows: search hint, message count, banners, helper groups,
 * navigation entries, several activity and advertising slots, a package module, and the
 * recommendation list with its total count.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePageBean {
    public String searchHint;
    public int messageCount;
    public long expireTime;
    public List<BannerBean> bannerList;
    public List<HomeHelperBean> helpers;
    public List<NavigateBean> navigates;
    public HomeModuleImage bannerAdvert; // 横幅广告位
    public List<HomeModuleImage> fourActivities; // 四宫格功能
    public List<DoubleActivityBean> twoActivities; // 两行式广告位
    public HomeModuleProductsBean activityArea;
    public List<HomeModuleImage> goldActivities;
    public HomeModuleImage adImage;
    public HomeModuleProductsBean packageModule;
    public EightActivityBean eightActivities;
    public List<HomeRecommendBean> recommendList;
    public int recommendGoodsTotalNum;
    public HomeModuleImage floatImage;
}
