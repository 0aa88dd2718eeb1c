/*
 * Holds three process-wide listeners that the host app installs, so that coupon screens can hand
 * off coupon use, usage-info and go-to-coupon-center events. Each one is a static field that stays
 * null until its setter runs, and a later set replaces the earlier one.
 */
package com.vallania.coupon.app;

public class CouponContext {

    private static OnCouponUsedListener onCouponUsedListener;

    private static OnGoCouponCenterListener onGoCouponCenterListener;

    private static OnCouponUseInfoListener onCouponUseInfoListener;

    // 优惠券使用事件监听
    public static void setOnCouponUsedListener(OnCouponUsedListener onCouponUsedListener) {
        CouponContext.onCouponUsedListener = onCouponUsedListener;
    }

    // 显示优惠券使用说明事件监听
    public static void setOnCouponUseInfoListener(OnCouponUseInfoListener onCouponUseInfoListener) {
        CouponContext.onCouponUseInfoListener = onCouponUseInfoListener;
    }

    // 跳转优惠券中心事件监听
    public static void setOnGoCouponCenterListener(OnGoCouponCenterListener onGoCouponCenterListener) {
        CouponContext.onGoCouponCenterListener = onGoCouponCenterListener;
    }


    public static OnCouponUsedListener getOnCouponUsedListener() {
        return onCouponUsedListener;
    }

    /**
     * This can return null, so callers must check before invoking it, as CouponListFragment does.
     */
    public static OnGoCouponCenterListener getOnGoCouponCenterListener() {
        return onGoCouponCenterListener;
    }

    public static OnCouponUseInfoListener getOnCouponUseInfoListener() {
        return onCouponUseInfoListener;
    }

}
