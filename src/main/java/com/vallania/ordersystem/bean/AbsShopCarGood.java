/*
 * Concrete cart good that adds no fields; both constructors just delegate to AbsShopCar.
 */
package com.vallania.ordersystem.bean;

/**
 * * 描述：购物车商品信息
 */
public class AbsShopCarGood extends AbsShopCar {


    public AbsShopCarGood(String goodId, String goodNum, String goodType) {
        super(goodId, goodNum, goodType);
    }

    public AbsShopCarGood() {
    }
}
