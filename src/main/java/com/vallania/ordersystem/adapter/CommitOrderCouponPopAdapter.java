/*
 * Binds CouponBean items to expandable coupon cards: a left panel with a type tag and either the
 * price or a goods image, and a right panel with title, validity time and a detail list.
 * couponType picks the variant (0 shows the goods image and dash line, 2 a differently styled tag,
 * 7 uses couponName as title), and iconType 2 recolours the time text. Tapping the expand area
 * flips isExpand on the bean and rebinds that row, so the open or closed state is kept in the data
 * and survives recycling.
 */
package com.vallania.ordersystem.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CommitOrderCouponPopAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    public CommitOrderCouponPopAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final CouponBean item) {
        ConstraintLayout cl_left = holder.getView(R.id.cl_left);
        final View dash_line = holder.getView(R.id.dash_line);
        TextView tv_coupon_name = holder.getView(R.id.tv_coupon_name);
        LinearLayout ll_coupon_info = holder.getView(R.id.ll_coupon_info);
        TextView tv_coupon_value = holder.getView(R.id.tv_coupon_value);
        TextView tv_coupon_desc = holder.getView(R.id.tv_coupon_desc);
        ImageView iv_goods = holder.getView(R.id.iv_goods);
        final ConstraintLayout cl_right = holder.getView(R.id.cl_right);
        TextView tv_coupon_title = holder.getView(R.id.tv_coupon_title);
        TextView tv_coupon_time = holder.getView(R.id.tv_coupon_time);
        View view_space = holder.getView(R.id.view_space);
        LinearLayout ll_coupon_expand = holder.getView(R.id.ll_coupon_expand);
        final ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        final LinearLayout ll_shadow = holder.getView(R.id.ll_shadow);
        final LinearLayout ll_desc = holder.getView(R.id.ll_desc);

        tv_coupon_name.setText(item.couponTypeName);
        // The three arrays are parallel: index 0 styles the "¥" at 14sp and index 1 the amount at
        // 40sp, both in colour cFB3F41, so a couponPrice of 5 renders as "¥5" with a small symbol
        // and a large number.
        String string[] = {"¥", String.format("%s", item.couponPrice)};
        int color[] = {ContextCompat.getColor(mContext, R.color.cFB3F41), ContextCompat.getColor(mContext, R.color.cFB3F41)};
        int textSize[] = {DensityUtils.sp2px(mContext, 14), DensityUtils.sp2px(mContext, 40)};
        tv_coupon_value.setText(SpanUtils.buildStyledText(string, textSize, color));
        tv_coupon_desc.setText(item.couponRule);
        // Type 7 coupons are titled with couponName; every other type uses couponLimitTitle.
        if (item.couponType == 7) {
            tv_coupon_title.setText(item.couponName);
        } else {
            tv_coupon_title.setText(item.couponLimitTitle);
        }
        tv_coupon_time.setText(item.couponTime);
        // iconType 2 gives the time the same cFB3F41 colour as the price; any other value uses
        // c999999.
        if (item.iconType == 2) {
            tv_coupon_time.setTextColor(ContextCompat.getColor(mContext, R.color.cFB3F41));
        } else {
            tv_coupon_time.setTextColor(ContextCompat.getColor(mContext, R.color.c999999));
        }

        // Type 0 swaps the value block for a goods image and shows the dash line; the left
        // background set here is set again by the isExpand branch below, which picks the same
        // drawable when collapsed.
        if (item.couponType == 0) {
            ll_coupon_info.setVisibility(View.GONE);
            iv_goods.setVisibility(View.VISIBLE);
            dash_line.setVisibility(View.VISIBLE);
            ImageLoader.loadGoodListImage(iv_goods, item.couponImage);
            cl_left.setBackgroundResource(R.drawable.shape_bg_white_left_radius10);
        } else {
            ll_coupon_info.setVisibility(View.VISIBLE);
            iv_goods.setVisibility(View.GONE);
            dash_line.setVisibility(View.GONE);
            cl_left.setBackgroundResource(R.drawable.shape_bg_fff2f4_left_radius10);
        }

        // Three tag styles: type 2 gets the fbe7bf shape with c785403 text, type 0 the 84cc60
        // shape, and all others the 7978ff shape, both with white text.
        if (item.couponType == 2) {
            tv_coupon_name.setBackgroundResource(R.drawable.shape_bg_fbe7bf_topleft_bottomright_radius10);
            tv_coupon_name.setTextColor(ContextCompat.getColor(mContext, R.color.c785403));
        } else if (item.couponType == 0) {
            tv_coupon_name.setBackgroundResource(R.drawable.shape_bg_84cc60_topleft_bottomright_radius10);
            tv_coupon_name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tv_coupon_name.setBackgroundResource(R.drawable.shape_bg_7978ff_topleft_bottomright_radius10);
            tv_coupon_name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        // The row may be recycled from another coupon, so old detail lines are removed first;
        // without this they would pile up on every bind.
        ll_desc.removeAllViews();
        if (SystemHelper.isListNotEmpty(item.couponDetail)) {
            for (int i = 0; i < item.couponDetail.size(); i++) {
                CouponBean.CouponDetailBean couponDetailBean = item.couponDetail.get(i);
                // One child row per detail entry, inflated without a parent and then added to
                // ll_desc.
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_desc, null);
                TextView itemLeft = childView.findViewById(R.id.tv_left_desc);
                TextView itemRight = childView.findViewById(R.id.tv_right_desc);
                // The label ends with a full-width colon, e.g. a detailType of "Scope" shows
                // "Scope：".
                itemLeft.setText(MessageFormat.format("{0}：", couponDetailBean.detailType));
                itemRight.setText(couponDetailBean.detailDesc);

                ll_desc.addView(childView);
            }
        }

        // the last item gets a larger bottom space
        ViewGroup.LayoutParams layoutParams = view_space.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // With three coupons, position 2 gets a 30dp spacer and positions 0 and 1 get 10dp; the
        // width is forced to MATCH_PARENT either way.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            layoutParams.height = DensityUtils.dp2px(mContext, 30);
        } else {
            layoutParams.height = DensityUtils.dp2px(mContext, 10);
        }
        view_space.setLayoutParams(layoutParams);

        // Expanded cards use backgrounds rounded only on the top corners so the shadow and detail
        // list can hang below; collapsed cards go back to the fully rounded left and right shapes.
        if (item.isExpand) {
            iv_arrow.setImageResource(R.drawable.coupon_up);
            if (item.couponType == 0) {
                cl_left.setBackgroundResource(R.drawable.shape_bg_white_lefttop_radius10);
            } else {
                cl_left.setBackgroundResource(R.drawable.shape_bg_fff2f4_lefttop_radius10);
            }
            cl_right.setBackgroundResource(R.drawable.shape_bg_white_topright_radius10);
            ll_shadow.setVisibility(View.VISIBLE);
            ll_desc.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.drawable.coupon_down);
            if (item.couponType == 0) {
                cl_left.setBackgroundResource(R.drawable.shape_bg_white_left_radius10);
            } else {
                cl_left.setBackgroundResource(R.drawable.shape_bg_fff2f4_left_radius10);
            }
            cl_right.setBackgroundResource(R.drawable.shape_bg_white_right_radius10);
            ll_shadow.setVisibility(View.GONE);
            ll_desc.setVisibility(View.GONE);
        }

        ll_coupon_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is stored on the bean, not the view, so the next bind draws the new
                // state; the position is read at click time so the right row rebinds.
                item.isExpand = !item.isExpand;
                notifyItemChanged(holder.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
