/*
 * Lists coupons, reusing each row view and keeping its CouponViewHolder in the view tag, with bind
 * filling the row from the item at that position. Rows whose item has a non-empty image URL show
 * that image; other rows show the price block instead. A claimed item gets a fixed label and
 * background on its button. An unclaimed item gets back the text and background the button had
 * when the holder first bound. Button taps go to the one listener set through
 * setOnCouponGetListener, and are reported to Sensors Data even when no listener is set.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CouponBeanNew;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CouponAdapter extends KBaseAdapter<CouponBeanNew> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so inflation and holder creation
        // happen only for rows the list has not made before.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_coupon, null);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    private class CouponViewHolder extends KViewHolder {
        @Id(R.id.couponPriceLayout)
        private View couponPriceLayout;

        @Id(R.id.couponPrice)
        private TextView couponPrice;

        @Id(R.id.couponName)
        private TextView couponName;

        @Id(R.id.couponTime)
        private TextView couponTime;

        @Id(R.id.couponSource)
        private TextView couponSource;

        @Id(R.id.couponRule)
        private TextView couponRule;

        @Id(R.id.couponImage)
        private ImageView couponImage;

        @Id(R.id.couponNum)
        private TextView couponNum;

        @Id(R.id.couponGetLayout)
        private TextView getButton;

        private CharSequence getButtonText;

        private Drawable getButtonBackground;

        CouponViewHolder(View view) {
            super(view);
        }

        public void bind(final int position) {
            // Both blocks are hidden first so a recycled row keeps nothing from the item it showed
            // before; the branch below then makes exactly one of them visible.
            couponPriceLayout.setVisibility(View.GONE);
            couponImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(getItem(position).couponImage)) {
                couponImage.setVisibility(View.VISIBLE);
                ImageLoader.loadGoodListImage(couponImage, getItem(position).couponImage);
            } else {
                couponPriceLayout.setVisibility(View.VISIBLE);
                couponPrice.setText(getItem(position).couponPrice);
            }
            couponName.setText(getItem(position).couponName);
            couponRule.setText(getItem(position).couponRule);
            couponSource.setText(getItem(position).couponSource);
            couponTime.setText(getItem(position).couponTime);
            // The count is appended to a fixed prefix, so a count of 3 shows as "x 3".
            couponNum.setText("x " + getItem(position).couponNum);

            // The button's layout text and background are saved on the holder's first bind, before
            // a claimed item can overwrite them. Later binds of unclaimed items on the same
            // recycled row can then restore them.
            if (getButtonText == null) {
                getButtonText = getButton.getText();
                getButtonBackground = getButton.getBackground();
            }
            if (getItem(position).isGet) {
                getButton.setText("已领取");
                getButton.setBackgroundResource(R.drawable.shape_36);
            } else {
                getButton.setText(getButtonText);
                getButton.setBackground(getButtonBackground);
            }
            // A fresh listener is set on every bind, so a tap reports the item at the position
            // this row was last bound to, not an earlier one.
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onCouponGet(getItem(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

    }

    /**
     * Holds a single listener; calling the setter again replaces it, and while it is null taps are
     * only tracked.
     */
    private OnCouponGetListener listener;

    public interface OnCouponGetListener {
        void onCouponGet(CouponBeanNew couponBeanNew);
    }

    public void setOnCouponGetListener(OnCouponGetListener listener) {
        this.listener = listener;
    }
}
