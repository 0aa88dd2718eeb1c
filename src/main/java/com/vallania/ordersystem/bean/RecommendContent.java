/*
 * BaseEntity subclass whose content wraps a totalNum count and a list of Recommend items.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * desc: 推荐商品外层类
 */

public class RecommendContent extends BaseEntity{

    public RecommendList content;

    public class RecommendList {
        public int totalNum;
        public List<Recommend> list;
    }
}
