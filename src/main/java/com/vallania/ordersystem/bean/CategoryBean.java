/*
 * Category page payload that combines a category tree, a paged product list, search tags and
 * recommendations.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class CategoryBean {


    /**
     * One page of products, with the total and the current page number.
     */
    public static class ProductListBean {
        public int total;
        public int currentPage;
        public List<ProductInfo> list;
    }

    /**
     * Node of the category tree; child nests further CategoryItemBean levels, and cateLevel gives
     * the node's level.
     */
    public static class CategoryItemBean {
        public String cateId;
        public String cateName;
        public int cateLevel;
        public boolean isSelect;
        public List<CategoryItemBean> child;
    }

    public static class RecommendInfo {
        public String title;
        public String city;
        public List<ProductInfo> list;
    }


    public List<CategoryItemBean> categoryList;
    public ProductListBean productList;
    public List<SearchTagBean> searchTags;
    public RecommendInfo recommendInfo;


}
