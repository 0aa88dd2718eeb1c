/*
 * Overlays a floating shopping-cart button with a count badge on an Activity's content view, and
 * opens ShopCarActivity when it is tapped. setGravity must be called before attach to replace the
 * default bottom-end placement. Every other method reads view or countView, so it needs attach
 * first. refreshCount reads the count from ShopCartHelper and setCount draws it, and an optional
 * ShopCarClickListener hears each tap after navigation is requested.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FloatShopCarHelper {
    private View view;
    private TextView countView;
    private Activity activity;
    /**
     * -1 means no gravity was chosen, so attach keeps bottom-end.
     */
    private int gravity = -1;
    private ShopCarClickListener listener;

    public FloatShopCarHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Read only inside attach, so changing the gravity later does not move an attached button.
        if (gravity != -1) {
            params.gravity = gravity;
        }

        view = View.inflate(activity, R.layout.float_shopcar, null);
        countView = (TextView) view.findViewById(R.id.float_shopcar_num);
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        parent.addView(view, params);

        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // HmActivity subclasses navigate through their own goIntent. Any other activity
                // gets a plain explicit Intent.
                if (activity instanceof HmActivity){
                    ((HmActivity) activity).goIntent(ShopCarActivity.class);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShopCarActivity.class);
                    activity.startActivity(intent);
                }
                // The listener runs after navigation has been requested, and only when one has
                // been set.
                if (listener != null){
                    listener.onShopCarClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setBottomRightMargins() {
        // The cast holds because attach added the view with FrameLayout params. Only the right and
        // bottom margins change, so a left margin set earlier stays.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = DensityUtils.dpToPx(activity, 10);
        lp.bottomMargin = DensityUtils.dpToPx(activity, 20);
        view.setLayoutParams(lp);

    }

    /**
     * Same sides as setBottomRightMargins, but the sizes come from the px40 and px80 dimension
     * resources instead of fixed dp values.
     */
    public void setBottomRightMarginsRes() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.px40);
        lp.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.px80);
        view.setLayoutParams(lp);
    }

    public void setBottomLeftMargins() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Sets only left and bottom, so a right margin set earlier stays in place.
        lp.leftMargin = DensityUtils.dpToPx(activity, 10);
        lp.bottomMargin = DensityUtils.dpToPx(activity, 20);
        view.setLayoutParams(lp);
    }

    public void hide(){
        view.setVisibility(View.GONE);
    }

    public void show(){
        view.setVisibility(View.VISIBLE);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCount(int num) {
        // Zero hides the badge and keeps its old text. Negative numbers fall through and are
        // shown.
        if (num == 0) {
            countView.setVisibility(View.GONE);
            return;
        }
        // Counts of two or more digits use the second background: 9 gets bg1 and 10 gets bg2.
        countView.setBackgroundResource(num >= 10 ? R.drawable.shape_shop_car_num_bg2 : R.drawable.shape_shop_car_num_bg1);
        countView.setVisibility(View.VISIBLE);
        countView.setText(String.valueOf(num));
        // Above 99 the number is replaced by R.string.t728 formatted with 99, so 150 never shows
        // as "150".
        if (num > 99) {
            countView.setText(activity.getResources().getString(R.string.t728, 99));
        }
    }

    public View getView() {
        return view;
    }

    public void setListener(ShopCarClickListener listener) {
        this.listener = listener;
    }

    public void refreshCount(){
        setCount(ShopCartHelper.getShopCarNum());
    }

    public interface  ShopCarClickListener{
        void onShopCarClick();
    }

}
