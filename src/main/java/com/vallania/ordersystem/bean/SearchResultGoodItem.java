/*
 * Adds only an int branchid to the fields inherited from BaseGoodData.
 */
package com.vallania.ordersystem.bean;

public class SearchResultGoodItem extends BaseGoodData {
    public int branchid;
}
