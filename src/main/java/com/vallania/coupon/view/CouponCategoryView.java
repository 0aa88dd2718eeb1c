/*
 * Coupon category picker shown as a drop-down that never dims the screen. exec() wires five
 * category buttons and a background view to onClick. A button click stores its category code in
 * flag, reports the code and a localized title to the registered listener, restyles the buttons
 * and dismisses; a background click only dismisses. setStyle() paints every button grey, then
 * paints the one matching flag white on red. showAsDropDown() calls it first, so the last choice
 * is highlighted each time the popup opens.
 */
package com.vallania.coupon.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallania.coupon.R;

/**
 * 卡券分类
 */

public class CouponCategoryView extends BasePopupWindow implements View.OnClickListener {

    /**
     * 全部卡券
     */
    public static final int ALL_COUPON = 1000;

    /**
     * 品牌卡券
     */
    public static final int BRAND_COUPON = 5;

    /**
     * 实体卡券
     */
    public static final int ENTITY_COUPON = 0;

    /**
     * 代金券
     */
    public static final int CASH_COUPON = 2;

    /**
     * 活动卡券
     */
    public static final int ACTIVE_COUPON = 3;

    private TextView mAllCoupon, mBrandCoupon, mEntityCoupon, mCashCoupon, mActiveCoupon;

    /**
     * Currently selected category code; it decides which button setStyle() highlights.
     */
    private int flag;

    private OnCouponClickListener onCouponClickListener;

    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }

    public CouponCategoryView(Activity activity) {
        super(activity);
        this.isAlpha = false;
        // Assigned after super() returns, so while exec() runs flag still holds 0, the same value
        // as ENTITY_COUPON; code in exec() should not read it.
        flag = ALL_COUPON;
    }

    @Override
    public int setView() {
        return R.layout.coupon_popup;
    }

    @Override
    public void exec() {
        mAllCoupon = (TextView) mParent.findViewById(R.id.all_coupon);
        mBrandCoupon = (TextView) mParent.findViewById(R.id.brand_coupon);
        mEntityCoupon = (TextView) mParent.findViewById(R.id.entity_coupon);
        mCashCoupon = (TextView) mParent.findViewById(R.id.cash_coupon);
        mActiveCoupon = (TextView) mParent.findViewById(R.id.active_coupon);

        // The background view has no branch in onClick, so tapping it only dismisses the popup.
        View v = mParent.findViewById(R.id.bg_view);
        v.setOnClickListener(this);

        mAllCoupon.setOnClickListener(this);
        mBrandCoupon.setOnClickListener(this);
        mEntityCoupon.setOnClickListener(this);
        mCashCoupon.setOnClickListener(this);
        mActiveCoupon.setOnClickListener(this);
        mAllCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_coupon) {
            callClick(ALL_COUPON, activity.getString(R.string.coupon_t27));
        } else if (v.getId() == R.id.brand_coupon) {
            callClick(BRAND_COUPON, activity.getString(R.string.coupon_t11));
        } else if (v.getId() == R.id.entity_coupon) {
            callClick(ENTITY_COUPON, activity.getString(R.string.coupon_t12));
        } else if (v.getId() == R.id.cash_coupon) {
            callClick(CASH_COUPON, activity.getString(R.string.coupon_t13));
        } else if (v.getId() == R.id.active_coupon) {
            callClick(ACTIVE_COUPON, activity.getString(R.string.coupon_t14));
        }
        // Runs for every click, including ones that matched no category button.
        dismiss();
    }

    /**
     * Stores the code, notifies the listener if one is set (with none set the choice is only
     * remembered), then restyles the buttons.
     */
    private void callClick(int type, String title) {
        this.flag = type;
        if (onCouponClickListener != null) {
            onCouponClickListener.onCouponClick(type, title);
        }
        setStyle();
    }

    private void setStyle() {
        mAllCoupon.setTextColor(activity.getResources().getColor(R.color.coupon_666666));
        mBrandCoupon.setTextColor(activity.getResources().getColor(R.color.coupon_666666));
        mEntityCoupon.setTextColor(activity.getResources().getColor(R.color.coupon_666666));
        mCashCoupon.setTextColor(activity.getResources().getColor(R.color.coupon_666666));
        mActiveCoupon.setTextColor(activity.getResources().getColor(R.color.coupon_666666));

        mAllCoupon.setBackgroundResource(R.drawable.coupon_btn_bg);
        mBrandCoupon.setBackgroundResource(R.drawable.coupon_btn_bg);
        mEntityCoupon.setBackgroundResource(R.drawable.coupon_btn_bg);
        mCashCoupon.setBackgroundResource(R.drawable.coupon_btn_bg);
        mActiveCoupon.setBackgroundResource(R.drawable.coupon_btn_bg);

        // A flag that matches none of the cases leaves all five buttons in the plain style.
        switch (flag) {
            case ALL_COUPON:
                mAllCoupon.setTextColor(activity.getResources().getColor(android.R.color.white));
                mAllCoupon.setBackgroundResource(R.drawable.coupon_red_bg);
                break;
            case BRAND_COUPON:
                mBrandCoupon.setTextColor(activity.getResources().getColor(android.R.color.white));
                mBrandCoupon.setBackgroundResource(R.drawable.coupon_red_bg);
                break;
            case ENTITY_COUPON:
                mEntityCoupon.setTextColor(activity.getResources().getColor(android.R.color.white));
                mEntityCoupon.setBackgroundResource(R.drawable.coupon_red_bg);
                break;
            case CASH_COUPON:
                mCashCoupon.setTextColor(activity.getResources().getColor(android.R.color.white));
                mCashCoupon.setBackgroundResource(R.drawable.coupon_red_bg);
                break;
            case ACTIVE_COUPON:
                mActiveCoupon.setTextColor(activity.getResources().getColor(android.R.color.white));
                mActiveCoupon.setBackgroundResource(R.drawable.coupon_red_bg);
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Restyling before the base class shows the window keeps the highlight in step with flag,
        // e.g. after BRAND_COUPON (5) was picked, the brand button opens red.
        setStyle();
        super.showAsDropDown(anchor);
    }

    /**
     * Receives the chosen category code (one of the constants above) and its display title.
     */
    public interface OnCouponClickListener {
        void onCouponClick(int flag, String title);
    }
}
