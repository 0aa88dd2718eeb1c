/*
 * Name and content pair used for product tags.
 */
package com.vallania.coupon.bean;

public class SubjectListItemTag {
    public String name;
    public String content;
}
