/*
 * Host hook invoked with the activity and the coupon item being used.
 */
package com.vallania.coupon.app;

import com.vallania.core.activity.HmActivity;
import com.vallania.coupon.bean.CouponCenterItem;

public interface OnCouponUsedListener {

    void onCouponUsed(HmActivity activity, CouponCenterItem item);

}
