package com.vallania.ordersystem.bean;

/**
 * description ：地址bean
 */
public class ShopAddressbean {
   /**
    * 地址id
    */
   public String marketId;
   /**
    * 地址别名
    */
   public String marketName;
   /**
    * 省名称
    */
   public String provinceName;
   /**
    * 市名称
    */
   public String cityName;
   /**
    * 区名称
    */
   public String areaName;
   /**
    * 街道名称
    */
   public String streetName;
   /**
    * 详细地址
    */
   public String address;
   /**
    * 联系人名字
    */
   public String name;
   /**
    * 联系人电话
    */
   public String telephone;
   /**
    * 是否是当前地址
    */
   public int currentAddress;
   /**
    * state : 1
    */
   public String state;
}
