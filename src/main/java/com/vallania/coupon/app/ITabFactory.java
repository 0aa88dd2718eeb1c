/*
 * Package-private contract for making a coupon tab fragment from a position.
 */
package com.vallania.coupon.app;

import com.vallania.core.fragment.KBaseTabFragment;

interface ITabFactory {

    KBaseTabFragment makeCouponCenter(int position);

}
