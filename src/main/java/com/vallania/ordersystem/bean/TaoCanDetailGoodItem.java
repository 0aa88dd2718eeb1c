/*
 * Adds id, unit, norms, image, number and price Strings to the fields of BaseGoodData.
 */
package com.vallania.ordersystem.bean;

public class TaoCanDetailGoodItem extends BaseGoodData {

    public String Id;
    public String SellUnit;
    public String SellNorms;
    public String ProductImg1;
    public String ProductNum;
    public String Price;
}
