/*
 * Parameters for a column, holding only the related id string.
 */
package com.vallania.ordersystem.bean;

public class ColumnParamsInfo {
    public String relateId;//关联ID
}
