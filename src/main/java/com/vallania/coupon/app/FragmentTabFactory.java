/*
 * Creates the coupon list fragment for a tab position, stores the position in the fragment's
 * arguments and attaches the fetch strategy for that position. The factory is a singleton with a
 * private constructor.
 */
package com.vallania.coupon.app;

import android.os.Bundle;

import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.coupon.fragment.CouponListFragment;

public class FragmentTabFactory implements ITabFactory {

    private static FragmentTabFactory mFactory = new FragmentTabFactory();

    private FragmentTabFactory() {
    }

    public static FragmentTabFactory getFactory() {
        return mFactory;
    }

    @Override
    public KBaseTabFragment makeCouponCenter(int position) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        // Positions 1, 2 and 3 map to Unused, Used and OutTime, each an inner instance bound to
        // this fragment. Any other position gets a fragment with no strategy added.
        switch (position) {
            case 1:
                fragment.addStrategy(position, fragment.new Unused());
                break;
            case 2:
                fragment.addStrategy(position, fragment.new Used());
                break;
            case 3:
                fragment.addStrategy(position, fragment.new OutTime());
                break;
        }

        return fragment;
    }

}
