/*
 * Abstract base that holds a cart entry's good id, quantity and type as public strings.
 */
package com.vallania.ordersystem.bean;

public abstract class AbsShopCar {
    public String goodId;
    public String goodNum;
    public String goodType;

    public AbsShopCar(String goodId, String goodNum, String goodType) {
        this.goodId = goodId;
        this.goodNum = goodNum;
        this.goodType = goodType;
    }

    /**
     * The no-argument form leaves all three fields null.
     */
    public AbsShopCar() {
    }
}
