/*
 * BaseEntity subclass that adds a single PersonCenterContent payload in content.
 */
package com.vallania.ordersystem.bean;

public class PersonCenterBean extends BaseEntity {

    public PersonCenterContent content;
}
