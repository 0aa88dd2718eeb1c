/*
 * BaseEntity subclass carrying a single SubjectListContent payload in content.
 */
package com.vallania.ordersystem.bean;

/**
 * desc:专题页面外超类bean
 */

public class SubjectListBean extends BaseEntity{

    public SubjectListContent content;
}
