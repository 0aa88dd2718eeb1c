/*
 * Describes a related package item on top of BaseGoodData, with its prices, times, counts and
 * images.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 关联商品
 */
public class AssociationGoodItem extends BaseGoodData {

	/**
	 * Every field here is a public string, so numbers must be parsed by the reader, and a key
	 * missing from the data leaves the field null.
	 */
	public String ProductId;
	public String PackageId;
	public String PackagePrice;
	public String PackageName;
	public String PackageXianPrice;
	public String PackageStartTime;
	public String PackageEndTime;
	public String HMP_BoxNum;
	public String HMP_Name;
	public String HMP_Price;
	public String PackageXianNum;
	public String PackageOldPrice;
	public String ProductNum;
	public String packImg;
	public String leftTime;
	public String packtype;
	// 1=后台接口，2=GT接口，3=快到库存
	public String source;
	public String BP_SellNorms;
	public String BP_SellUnit;

}
