/*
 * Binds coupon cards in a RecyclerView. The left side shows either a goods image or the price and
 * rule. The right side shows the title, validity time, count and an optional use button. A card
 * can be expanded to show its detail rows. That state is kept in the bean's isExpand flag, so it
 * survives view recycling, and tapping the expand area flips the flag and rebinds only that card.
 * Most styling choices depend on couponType and iconType.
 */
package com.vallania.ordersystem.adapter;

import android.view.LayoutInflater;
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
import com.vallania.ordersystem.util.SystemHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

/**
 * description: 优惠券适配器
 */
public class ShopCarCouponPopAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * layoutResId is the card layout, and it must contain every view id looked up in convert.
     */
    public ShopCarCouponPopAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Empties the adapter's own data list in place and redraws every row.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@androidx.annotation.NonNull BaseViewHolder helper, final CouponBean couponBean) {
        ConstraintLayout clLeft = helper.getView(R.id.cl_left);
        View dashLine = helper.getView(R.id.dash_line);
        TextView tvCouponName = helper.getView(R.id.tv_coupon_name);
        LinearLayout llCouponInfo = helper.getView(R.id.ll_coupon_info);
        TextView tvCouponValue = helper.getView(R.id.tv_coupon_value);
        TextView tvCouponDesc = helper.getView(R.id.tv_coupon_desc);
        ImageView ivCouponImage = helper.getView(R.id.iv_goods);
        ConstraintLayout clRight = helper.getView(R.id.cl_right);
        TextView tvCouponTitle = helper.getView(R.id.tv_coupon_title);
        TextView tvCouponTime = helper.getView(R.id.tv_coupon_time);
        TextView tvUseCoupon = helper.getView(R.id.tv_use_coupon);
        View viewSpace = helper.getView(R.id.view_space);
        ImageView ivFlag = helper.getView(R.id.iv_flag);
        TextView tvCouponNum = helper.getView(R.id.tv_coupon_num);
        LinearLayout llCouponExpand = helper.getView(R.id.ll_coupon_expand);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        LinearLayout llShadow = helper.getView(R.id.ll_shadow);
        LinearLayout llDesc = helper.getView(R.id.ll_desc);
        tvCouponName.setText(couponBean.couponTypeName);
        // The price is drawn as two styled pieces, a 14sp yen sign and a 40sp amount, both in the
        // same red.
        tvCouponValue.setText(SpanUtils.buildStyledText(new String[]{"¥", String.format("%s", couponBean.couponPrice)},
                new int[]{DensityUtils.sp2px(mContext, 14), DensityUtils.sp2px(mContext, 40)}, new int[]{ContextCompat.getColor(mContext, R.color.cFB3F41), ContextCompat.getColor(mContext, R.color.cFB3F41)}));
        tvCouponDesc.setText(couponBean.couponRule);
        // Type 7 coupons show their own name as the title, and every other type shows the limit
        // title.
        if (couponBean.couponType == 7) {
            tvCouponTitle.setText(couponBean.couponName);
        } else {
            tvCouponTitle.setText(couponBean.couponLimitTitle);
        }
        // iconType 1 and 2 each choose a corner badge image, and any other value hides the badge.
        // Type 2 also turns the validity time red below.
        if (couponBean.iconType == 1) {
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.drawable.coupon_new_get);
        } else if (couponBean.iconType == 2) {
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.drawable.coupon_quickly_overdue);
        } else {
            ivFlag.setVisibility(View.GONE);
        }
        // The use button appears only when the coupon has an action. Only then is it registered as
        // a child click, so taps reach the adapter's item child click listener.
        if (couponBean.action != null) {
            tvUseCoupon.setVisibility(View.VISIBLE);
            helper.addOnClickListener(new int[]{R.id.tv_use_coupon});
        } else {
            tvUseCoupon.setVisibility(View.GONE);
        }
        tvCouponTime.setText(couponBean.couponTime);
        if (couponBean.iconType == 2) {
            tvCouponTime.setTextColor(ContextCompat.getColor(mContext, R.color.cFB3F41));
        } else {
            tvCouponTime.setTextColor(ContextCompat.getColor(mContext, R.color.c999999));
        }
        // Type 0 coupons show the goods image with the dashed divider instead of the price block.
        // The expand block below replaces the left background set here, using the same colour in a
        // different corner variant.
        if (couponBean.couponType == 0) {
            llCouponInfo.setVisibility(View.GONE);
            ivCouponImage.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
            ImageLoader.loadGoodListImage(ivCouponImage, couponBean.couponImage);
            clLeft.setBackgroundResource(R.drawable.shape_bg_white_left_radius10);
        } else {
            llCouponInfo.setVisibility(View.VISIBLE);
            ivCouponImage.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            clLeft.setBackgroundResource(R.drawable.shape_bg_fff2f4_left_radius10);
        }
        // Name badge colours: type 2 gets the gold badge with brown text, type 0 gets green, and
        // any other type gets purple, both of the last two with white text.
        if (couponBean.couponType == 2) {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_fbe7bf_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.c785403));
        } else if (couponBean.couponType == 0) {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_84cc60_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tvCouponName.setBackgroundResource(R.drawable.shape_bg_7978ff_topleft_bottomright_radius10);
            tvCouponName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        tvCouponNum.setText(MessageFormat.format("X{0}", couponBean.couponNum));
        // Detail rows are removed first because the holder is reused. Each entry then adds one row
        // reading "type：description".
        llDesc.removeAllViews();
        if (SystemHelper.isListNotEmpty(couponBean.couponDetail)) {
            for (int i = 0; i < couponBean.couponDetail.size(); i++) {
                CouponBean.CouponDetailBean bean = couponBean.couponDetail.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_desc, null);
                TextView tvLeftDesc = view.findViewById(R.id.tv_left_desc);
                TextView tvRightDesc = view.findViewById(R.id.tv_right_desc);
                tvLeftDesc.setText(MessageFormat.format("{0}：", bean.detailType));
                tvRightDesc.setText(bean.detailDesc);
                llDesc.addView(view);
            }
        }
        // The bottom spacer shows only on the last card. For example, when getItemCount is 5, it
        // shows only at position 4.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            viewSpace.setVisibility(View.VISIBLE);
        } else {
            viewSpace.setVisibility(View.GONE);
        }
        // Expanded cards keep rounded corners only at the top and show the shadow, the detail rows
        // and an up arrow. Collapsed cards use fully rounded sides, hide both and show a down
        // arrow.
        if (couponBean.isExpand) {
            ivArrow.setImageResource(R.drawable.coupon_up);
            if (couponBean.couponType == 0) {
                clLeft.setBackgroundResource(R.drawable.shape_bg_white_lefttop_radius10);
            } else {
                clLeft.setBackgroundResource(R.drawable.shape_bg_fff2f4_lefttop_radius10);
            }
            clRight.setBackgroundResource(R.drawable.shape_bg_white_topright_radius10);
            llShadow.setVisibility(View.VISIBLE);
            llDesc.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setImageResource(R.drawable.coupon_down);
            if (couponBean.couponType == 0) {
                clLeft.setBackgroundResource(R.drawable.shape_bg_white_left_radius10);
            } else {
                clLeft.setBackgroundResource(R.drawable.shape_bg_fff2f4_left_radius10);
            }
            clRight.setBackgroundResource(R.drawable.shape_bg_white_right_radius10);
            llShadow.setVisibility(View.GONE);
            llDesc.setVisibility(View.GONE);
        }
        // The listener is set again on every bind and reads the holder's current position when
        // tapped. It therefore rebinds the row the view shows at that moment, not the row it had
        // at bind time.
        llCouponExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                couponBean.isExpand = !couponBean.isExpand;
                notifyItemChanged(helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
