/*
 * BaseEntity subclass for one hot search word, with its id, name, usage flag, order and search
 * counts, all as Strings.
 */
package com.vallania.ordersystem.bean;

/**
 * 搜索热词实体类
 */

public class SearchHotWord  extends  BaseEntity{

    public String hotWordId;
    public String hotWordName;
    public String isUse;
    public String orderNum;
    public String searchNum;
    public String marketId;
    public String createTime;
    public String updateTime;

}
