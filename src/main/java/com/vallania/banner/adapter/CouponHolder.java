/*
 * Caches the child views of one coupon banner card so the adapter's bind step can set text, images
 * and visibility without looking views up again. The constructor stores the item view and then
 * calls initViews, which resolves each child once by its resource id. The fields are public and
 * are set only during construction, so every bind of a reused holder works on the same view
 * objects.
 */
package com.vallania.banner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;

public class CouponHolder extends RecyclerView.ViewHolder {
    /**
     * This is the same object as the holder's itemView, kept under a separate public name.
     */
    public View rootView;
    public ConstraintLayout couponLeftLayout;
    public View dashLine;
    public TextView couponNameView;
    public TextView couponValueView;
    public TextView couponDescView;
    public ImageView goodsImage;
    public TextView couponTitleView;
    public TextView useCouponButton;
    public ImageView flagImage;
    public LinearLayout couponInfoLayout;
    public TextView couponTimeView;
    public TextView couponNumView;
    public View spaceView;
    public CouponHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;

        initViews(itemView);
    }

    /**
     * findViewById returns null when the inflated layout lacks an id, so each field here depends
     * on item_banner_coupon containing every listed id; a missing one shows up later as a failure
     * in the adapter's bind code.
     */
    private void initViews(View itemView) {
        couponLeftLayout = itemView.findViewById(R.id.cl_left);
        dashLine = itemView.findViewById(R.id.dash_line);
        couponNameView = itemView.findViewById(R.id.tv_coupon_name);
        couponValueView = itemView.findViewById(R.id.tv_coupon_value);
        couponDescView = itemView.findViewById(R.id.tv_coupon_desc);
        goodsImage = itemView.findViewById(R.id.iv_goods);
        couponTitleView = itemView.findViewById(R.id.tv_coupon_title);
        useCouponButton = itemView.findViewById(R.id.tv_use_coupon);
        flagImage = itemView.findViewById(R.id.iv_flag);
        couponInfoLayout = itemView.findViewById(R.id.ll_coupon_info);
        couponTimeView = itemView.findViewById(R.id.tv_coupon_time);
        couponNumView = itemView.findViewById(R.id.tv_coupon_num);
        spaceView = itemView.findViewById(R.id.view_space);
    }
}
