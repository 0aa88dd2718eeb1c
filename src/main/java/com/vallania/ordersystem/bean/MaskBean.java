/*
 * Holds one int maskType whose values are listed on the field.
 */
package com.vallania.ordersystem.bean;

public class MaskBean {
    public int maskType; // 1-开票和手机号，2-实名认证

}
