/*
 * Binds coupon cards for a dialog list. Each card shows a type label, the price as a "¥" span in
 * two sizes, rule text, a title, a validity time and a count. couponType switches between a layout
 * with a goods image (type 0) and a layout with the value block. It also picks the label colors,
 * with type 2, type 0 and all other types each styled differently. The use button appears only
 * when the coupon has an action, and taps on it reach the owner through the base adapter's
 * child-click listener.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SpanUtils;

import java.text.MessageFormat;

public class DialogCouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    public DialogCouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Clears the backing list in place and redraws.
     */
    public void clearItems() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CouponBean item) {
        ConstraintLayout clLeft = holder.getView(R.id.cl_left);
        View dashLine = holder.getView(R.id.dash_line);
        TextView tvCouponName = holder.getView(R.id.tv_coupon_name);
        LinearLayout llCouponInfo = holder.getView(R.id.ll_coupon_info);
        TextView tvCouponValue = holder.getView(R.id.tv_coupon_value);
        TextView tvCouponDesc = holder.getView(R.id.tv_coupon_desc);
        ImageView ivGoods = holder.getView(R.id.iv_goods);
        ConstraintLayout clRight = holder.getView(R.id.cl_right);
        TextView tvCouponTitle = holder.getView(R.id.tv_coupon_title);
        TextView tvCouponTime = holder.getView(R.id.tv_coupon_time);
        TextView tvUseCoupon = holder.getView(R.id.tv_use_coupon);
        TextView tvCouponNum = holder.getView(R.id.tv_coupon_num);
        ImageView ivFlag = holder.getView(R.id.iv_flag);
        holder.getView(R.id.view_space);
        tvCouponName.setText(item.couponTypeName);
        // The price is built from two styled segments, "¥" at 11dp and the price at 20dp, both in
        // the cFB3F41 color. For example, couponPrice 5 shows a small "¥" beside a large "5".
        // String.format with %s turns a null price into "null".
        tvCouponValue.setText(SpanUtils.buildStyledText(new String[]{"¥", String.format("%s", item.couponPrice)},
                new int[]{DensityUtils.dp2px(mContext, 11.0F),
                        DensityUtils.dp2px(mContext, 20.0F)
                }, new int[]{
                ContextCompat.getColor(mContext, R.color.cFB3F41),
                ContextCompat.getColor(mContext, R.color.cFB3F41)}));
        tvCouponDesc.setText(item.couponRule);
        // Type 7 uses couponName as the title, and every other type uses couponLimitTitle.
        if (item.couponType == 7) {
            tvCouponTitle.setText(item.couponName);
        } else {
            tvCouponTitle.setText(item.couponLimitTitle);
        }
        // The flag image is hidden for every coupon in this adapter.
        ivFlag.setVisibility(View.GONE);

        tvCouponTime.setText(item.couponTime);
        // Only coupons with an action show the button and register it as a child-click target.
        if (item.action != null) {
            tvUseCoupon.setVisibility(View.VISIBLE);
            holder.addOnClickListener(R.id.tv_use_coupon);
        } else {
            tvUseCoupon.setVisibility(View.GONE);
        }
        // iconType 2 draws the validity time in the same cFB3F41 color as the price, and every
        // other value uses c999999. Both branches set the color, so recycled rows are reset.
        if (item.iconType == 2) {
            tvCouponTime.setTextColor(ContextCompat.getColor(mContext, R.color.cFB3F41));
        } else {
            tvCouponTime.setTextColor(ContextCompat.getColor(mContext, R.color.c999999));
        }
        // Type 0 shows the goods image with a dashed divider on a white left panel. Any other type
        // shows the value and rule block on the fff2f4 background and hides the image and divider.
        if (item.couponType == 0) {
            llCouponInfo.setVisibility(View.GONE);
            ivGoods.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(ivGoods, item.couponImage);
            clLeft.setBackgroundResource(R.drawable.shape_bg_white_left_radius10);
        } else {
            llCouponInfo.setVisibility(View.VISIBLE);
            ivGoods.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            clLeft.setBackgroundResource(R.drawable.shape_bg_fff2f4_left_radius10);
        }
        // Each branch sets both the background and the text color of the label, so a recycled row
        // never mixes styles. Type 2 gets the fbe7bf style with c785403 text, type 0 the 84cc60
        // style, and every other type the 7978ff style, both with white text.
        if (item.couponType == 2) {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_fbe7bf_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.c785403));
        } else if (item.couponType == 0) {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_84cc60_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_7978ff_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        // e.g. couponNum 2 shows "X2".
        tvCouponNum.setText(MessageFormat.format("X{0}", item.couponNum));
    }
}
