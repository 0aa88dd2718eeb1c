/*
 * Callback that carries a coupon type and status; CouponListFragment reloads when it fires.
 */
package com.vallania.coupon.app;

public interface Observer {

    void onChange(int type, int status);

}
