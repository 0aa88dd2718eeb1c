/*
 * Turns CouponBean items into banner coupon cards. onCreateHolder inflates item_banner_coupon into
 * a CouponHolder, and onBindView fills it from couponType and iconType. Most branches set
 * visibility and styling on both paths, so a reused holder does not keep the previous item's look.
 * The Activity passed to the constructor is the Context for colors and dimension conversion, and
 * it is also the target for analytics and action routing when the use button is tapped.
 */
package com.vallania.banner.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.vallania.newcore.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SpanUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.text.MessageFormat;
import java.util.List;

public class ProductCouponAdapter extends BannerAdapter<CouponBean, CouponHolder> {

    /**
     * This reference is held for as long as the adapter lives and is used both as a Context and as
     * the host for routed actions.
     */
    private Activity activity;

    public ProductCouponAdapter(Activity activity, List<CouponBean> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    @Override
    public CouponHolder onCreateHolder(ViewGroup parent, int viewType) {
        final View view = BannerUtils.getView(parent, com.vallania.ordersystem.R.layout.item_banner_coupon);
        return new CouponHolder(view);
    }

    @Override
    public void onBindView(CouponHolder holder, CouponBean data, int position, int size) {
        // size is the total item count passed in by the banner, so the spacer is hidden only when
        // exactly one coupon is shown.
        if (size == 1){
            holder.spaceView.setVisibility(View.GONE);
        }else {
            holder.spaceView.setVisibility(View.VISIBLE);
        }
        holder.couponNameView.setText(data.couponTypeName);
        // The amount is built from two pieces: "¥" at 14dp and the price at 40dp, both in the same
        // color. For a couponPrice of 20, this gives a small "¥" followed by a large "20".
        // String.format with %s turns a null price into the text "null".
        String[] values = new String[]{"¥",String.format("%s",data.couponPrice)};
        int[] colors = new int[]{ContextCompat.getColor(activity,R.color.cFB3F41),
                ContextCompat.getColor(activity,R.color.cFB3F41)};
        int[] sizes = new int[]{DensityUtils.dpToPx(activity,14.0F), DensityUtils.dpToPx(activity,40.0F)};
        holder.couponValueView.setText(SpanUtils.buildStyledText(values,sizes,colors));
        holder.couponDescView.setText(data.couponRule);
        // Type 7 shows couponName as the title, and every other type shows couponLimitTitle.
        if (data.couponType == 7) {
            holder.couponTitleView.setText(data.couponName);
        } else {
            holder.couponTitleView.setText(data.couponLimitTitle);
        }
        holder.couponTimeView.setText(data.couponTime);
        //优惠券到期时间字体颜色
        if (data.iconType == 2) {
            // iconType 2 is also the case that shows the second flag drawable below, so the time
            // text and the flag change together.
            holder.couponTimeView.setTextColor(ContextCompat.getColor(activity,R.color.cFB3F41));
        } else {
            holder.couponTimeView.setTextColor(ContextCompat.getColor(activity,R.color.c999999));
        }
        // iconType 为 1、2 时显示角标
        if (data.iconType == 1) {
            holder.flagImage.setVisibility(View.VISIBLE);
            holder.flagImage.setImageResource(com.vallania.ordersystem.R.drawable.coupon_new_get);
        } else if (data.iconType == 2) {
            holder.flagImage.setVisibility(View.VISIBLE);
            holder.flagImage.setImageResource(com.vallania.ordersystem.R.drawable.coupon_quickly_overdue);
        } else {
            // Any iconType other than 1 or 2 hides the flag, which also clears a flag left by a
            // previous bind.
            holder.flagImage.setVisibility(View.GONE);
        }

        // couponType 为 0、2 时隐藏立即使用按钮
        if (data.couponType == 0 || data.couponType == 2) {
            holder.useCouponButton.setVisibility(View.GONE);
        } else {
            // For all other types, the button appears only when there is an action to route to;
            // without an action it stays hidden, so there is never a tap with nothing to do.
            if (data.action != null) {
                holder.useCouponButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and replaces the previous one, so a recycled
                // holder always acts on the current item's data.
                holder.useCouponButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorParamsBean params = new SensorParamsBean();
                        // The event type is the numeric couponType as text; for example, type 5 is
                        // recorded as "5".
                        params.couponUsedEvent_type = String.valueOf(data.couponType);
                        Sensor.couponUse(activity,params);
                        // The custom usage event is sent before routing, and the SDK click
                        // tracking call comes last, after the action has been handed off.
                        ActionRouter.handleAction(activity,data.action);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                holder.useCouponButton.setVisibility(View.GONE);
            }
        }

        // Type 0 shows the goods image and dash line and hides the info block; every other type
        // does the reverse. The layout background is set on both paths.
        if (data.couponType == 0) {
            holder.couponInfoLayout.setVisibility(View.GONE);
            holder.goodsImage.setVisibility(View.VISIBLE);
            holder.dashLine.setVisibility(View.VISIBLE);
            ImageLoader.loadGoodListImage(holder.goodsImage,data.couponImage);
            holder.couponLeftLayout.setBackgroundResource(com.vallania.ordersystem.R.drawable.shape_bg_white_left_radius10);
        } else {
            holder.couponInfoLayout.setVisibility(View.VISIBLE);
            holder.goodsImage.setVisibility(View.GONE);
            holder.dashLine.setVisibility(View.GONE);
            holder.couponLeftLayout.setBackgroundResource(com.vallania.ordersystem.R.drawable.shape_bg_fff2f4_left_radius10);
        }

        // The name badge has three styles: type 2 gets its own background and text color, type 0
        // gets another background with white text, and every other type gets a third background,
        // also with white text.
        if (data.couponType == 2) {
            holder.couponNameView.setBackgroundResource(com.vallania.ordersystem.R.drawable.shape_bg_fbe7bf_topleft_bottomright_radius10);
            holder.couponNameView.setTextColor(ContextCompat.getColor(activity,com.vallania.ordersystem.R.color.c785403));
        } else if (data.couponType == 0) {
            holder.couponNameView.setBackgroundResource(com.vallania.ordersystem.R.drawable.shape_bg_84cc60_topleft_bottomright_radius10);
            holder.couponNameView.setTextColor(ContextCompat.getColor(activity,com.chinaums.pppay.R.color.white));
        } else {
            holder.couponNameView.setBackgroundResource(com.vallania.ordersystem.R.drawable.shape_bg_7978ff_topleft_bottomright_radius10);
            holder.couponNameView.setTextColor(ContextCompat.getColor(activity,com.chinaums.pppay.R.color.white));
        }
        // If couponNum is numeric, MessageFormat formats it with locale grouping, so 1000 would
        // appear as "X1,000" in an English locale rather than "X1000".
        holder.couponNumView.setText(MessageFormat.format("X{0}",data.couponNum));
    }
}
