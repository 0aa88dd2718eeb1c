/*
 * Host hook invoked with the activity to show coupon usage info.
 */
package com.vallania.coupon.app;

import com.vallania.core.activity.HmActivity;

public interface OnCouponUseInfoListener {

    void onUseInfoClick(HmActivity activity);

}
