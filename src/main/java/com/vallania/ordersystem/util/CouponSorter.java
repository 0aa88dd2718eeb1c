package com.vallania.ordersystem.util;

import com.vallania.ordersystem.bean.CommitOrderCoupon;

import java.util.Comparator;

/**
 * Orders of the order screen's coupons.
 */
public class CouponSorter {

    /** The dearest coupon first. */
    public class PriceComparator implements Comparator<CommitOrderCoupon> {
        @Override
        public int compare(CommitOrderCoupon a, CommitOrderCoupon b) {
            return Double.compare(Double.parseDouble(b.price), Double.parseDouble(a.price));
        }
    }
}
