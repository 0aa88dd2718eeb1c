package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * desc: 专题页面内容类bean
 */

public class SubjectListContent {

    /**
     * An unset contentType reads 0 and selects neither list.
     */
    public int contentType; // contentType为1的时候 返回普通列表数据 为2的时候 返回特殊的首尾格式
    public String contentName;
    public int totalNum;

    //contentType为1的时候
    public List<SubjectListItem> list;
    //contentType为2的时候
    public List<SubjectListItem> products;

    public int actionType; // 1跳转到活动页面 2跳转到其他页面
    // 3 is_point为true 跳转到套餐详情页面 提示已下架
    public String contentLink;  //link_content_url
    public String paramInfo;

    public String imageUrl;
    public int isAdvert;

    //用户开放标签情况
    public UserOpenList user_open_list;
    /**
     * An object here, while SeckillSetailBean and TaoCanDetailContent hold user_open_list as a
     * plain string.
     */
    public class UserOpenList {
        public String content;
        public String user_open;
    }


}
