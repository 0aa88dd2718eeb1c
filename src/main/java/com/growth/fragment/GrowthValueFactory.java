/*
 * Builds the tab fragments for four tabbed screens. Each factory method makes a new fragment,
 * stores the tab position in its arguments through withPosition, and adds one strategy chosen by
 * that position. Strategies are inner classes created with fragment.new, so each one belongs to
 * the fragment it is added to. The factory holds no state, so the single shared instance serves
 * all callers.
 */
package com.growth.fragment;

import android.os.Bundle;

import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.ordersystem.fragment.AwardDetailFragment;
import com.vallania.ordersystem.fragment.MessageListFragment;
import com.vallania.ordersystem.fragment.OrderListFragment;
import com.vallania.ordersystem.fragment.VipDetailFragment;
import com.vallania.ordersystem.fragment.VipRuleFragment;

/**
 * Makes the tab fragments of the award, message, order and VIP screens, each with its "position"
 * argument and the strategy that loads it.
 */
public class GrowthValueFactory {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final GrowthValueFactory INSTANCE = new GrowthValueFactory();

    private GrowthValueFactory() {
    }

    public static GrowthValueFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the position under the key "position" in a new Bundle and sets it as the arguments. It
     * returns the same fragment with the type passed in, so callers can reach that fragment's
     * inner strategy classes. It runs right after construction, before the fragment is attached,
     * which is when Fragment accepts arguments.
     */
    private static <T extends KBaseTabFragment> T withPosition(T fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Award detail: the first tab pulls to refresh and load more; the others reload from page 1.
     */
    public KBaseTabFragment create(int position) {
        AwardDetailFragment fragment = withPosition(new AwardDetailFragment(), position);
        if (position == 1) {
            fragment.addStrategy(position, fragment.new PullRefreshStrategy());
        } else if (position == 2) {
            fragment.addStrategy(position, fragment.new ReloadStrategy());
        } else {
            // Any position other than 1 or 2, including 0 or negative values, gets the footer
            // reload strategy.
            fragment.addStrategy(position, fragment.new ReloadFooterStrategy());
        }
        return fragment;
    }

    /**
     * Message list of type 1 (product), 2 (system) or 3 (order).
     */
    public KBaseTabFragment getCount(int position) {
        MessageListFragment fragment = withPosition(new MessageListFragment(), position);
        if (position == 1) {
            fragment.addStrategy(position, fragment.new PullRefreshStrategy1());
        } else if (position == 2) {
            fragment.addStrategy(position, fragment.new PullRefreshStrategy2());
        } else {
            // Every position other than 1 and 2 lands here, so 3 and any out-of-range value share
            // the third strategy.
            fragment.addStrategy(position, fragment.new PullRefreshStrategy3());
        }
        return fragment;
    }

    /**
     * Order list filtered by the status that position stands for (1 all, 3 cancelled, 5 done ...).
     */
    public KBaseTabFragment createTabFragment(int position) {
        OrderListFragment fragment = withPosition(new OrderListFragment(), position);
        switch (position) {
            case 1:
                fragment.addStrategy(position, fragment.new PullRefreshStrategy1());
                break;
            case 2:
                fragment.addStrategy(position, fragment.new PullRefreshStrategy2());
                break;
            case 3:
                fragment.addStrategy(position, fragment.new PullRefreshStrategy3());
                break;
            case 4:
                fragment.addStrategy(position, fragment.new PullRefreshStrategy4());
                break;
            // Position 5 and any value outside 1 to 4 use the fifth strategy.
            default:
                fragment.addStrategy(position, fragment.new PullRefreshStrategy5());
                break;
        }
        return fragment;
    }

    /**
     * VIP screen: 1 the growth rules, 2 the growth detail.
     */
    public KBaseTabFragment getFragment(int position) {
        if (position == 1) {
            VipRuleFragment fragment = withPosition(new VipRuleFragment(), position);
            fragment.addStrategy(position, fragment.new EmptyRuleStrategy());
            return fragment;
        }
        // Every position but 1 gives the detail fragment, for example 2, 0 or 7.
        VipDetailFragment fragment = withPosition(new VipDetailFragment(), position);
        fragment.addStrategy(position, fragment.new RefreshStrategy());
        return fragment;
    }
}
