/*
 * Holds a name and content pair used as a tag on recommended topic list items.
 */
package com.vallania.ordersystem.bean;

/**
 * 推荐专题列表的标签
 */
public class SubjectListItemTag {
    public String name;
    public String content;
}
