/*
 * Host hook invoked when the coupon-center button is clicked.
 */
package com.vallania.coupon.app;

import com.vallania.core.activity.HmActivity;

public interface OnGoCouponCenterListener {

    void onGoCouponCenter(HmActivity activity);

}
