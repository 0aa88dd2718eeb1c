package com.vallania.ordersystem.theme;

import com.vallania.ordersystem.R;

/**
 * The art of the older home page: its entry icons and their text colour, the message icon, the
 * page background and the recommended goods' header and background. No festive theme is handed to
 * the app, so the plain set is used and the page keeps its layout's own background.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public static boolean isThemeEnabled() {
        return false;
    }

    public int getCouponCenterIcon() {
        return R.drawable.home_entry_coupon_center;
    }

    /** The coupon centre's icon while the user has coupons to take. */
    public int getCouponCenterActiveIcon() {
        return R.drawable.home_entry_coupon_center_active;
    }

    public int getBuyHistoryIcon() {
        return R.drawable.home_entry_buy_history;
    }

    public int getOrderIcon() {
        return R.drawable.home_entry_order;
    }

    public int getOrderRewardIcon() {
        return R.drawable.home_entry_order_reward;
    }

    public int getSignInIcon() {
        return R.drawable.home_entry_sign_in;
    }

    public int getMessageIcon() {
        return R.drawable.home_message_icon;
    }

    /** A colour resource. */
    public int getEntryTextColor() {
        return R.color.c333333;
    }

    public int getBackgroundRes() {
        return R.color.cF5F5F5;
    }

    public int getRecommendHeaderBackground() {
        return R.drawable.recommend_header_bg;
    }

    public int getRecommendBackground() {
        return R.drawable.recommend_bg;
    }
}
