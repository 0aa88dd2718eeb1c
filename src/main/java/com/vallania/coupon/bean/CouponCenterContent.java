/*
 * Shape of the list reply's content: coupon rows, a total, and effective and failure counts.
 */
package com.vallania.coupon.bean;

import java.util.List;

public class CouponCenterContent {

    public List<CouponCenterItem> data;
    public CouponCenterTotal totalNum;
    public int total;

    public class CouponCenterTotal {
        public int effective;
        public int failure;
    }
}
