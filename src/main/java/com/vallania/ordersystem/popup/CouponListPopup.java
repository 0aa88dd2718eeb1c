/*
 * Shows a list of coupons that the user can claim, in a bottom popup three quarters of the screen
 * high. A tap reported by CouponAdapter comes back through OnCouponGetListener to receiveCoupon.
 * That method requests the coupon through ApiClient and, on success, marks the bean claimed and
 * redraws the list. The host activity must be an HmActivity, because both the request and the
 * toasts cast it to that type.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.CouponAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.CouponBeanNew;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CouponListPopup extends BasePopupWindow {
    @Id(R.id.popupCouponList)
    private ListView couponListView;
    @Id(R.id.close)
    private ImageView closeButton;

    private CouponAdapter couponAdapter;

    public CouponListPopup(Activity activity) {
        super(activity);
        setAnimation();
        // For a 1920 px screen: 1920 / 4 = 480, and 480 times 3 = 1440 px.
        setHeight(metrics.heightPixels / 4 * 3);
    }

    @Override
    public int setView() {
        return R.layout.popup_coupon_list;
    }

    @Override
    public void exec() {
        couponAdapter = new CouponAdapter(activity);
        couponAdapter.setOnCouponGetListener(new CouponAdapter.OnCouponGetListener() {
            @Override
            public void onCouponGet(CouponBeanNew cbn) {
                receiveCoupon(cbn);
            }
        });
        couponListView.setAdapter(couponAdapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Replaces the adapter's rows. The adapter is created in exec, so exec must have run first.
     */
    public void setList(List<CouponBeanNew> list) {
        couponAdapter.setList(list);
    }

    private void receiveCoupon(final CouponBeanNew cbn) {
        // A coupon already claimed sends no request, so repeated taps on a claimed row are
        // ignored.
        if (cbn.isGet) return;

        ApiClient.getInstance().getTicket((HmActivity) activity, cbn.activeId, cbn.couponId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String json, int code) {
                // The response's content field is parsed. A non-zero status shows the server's msg
                // and leaves the coupon unclaimed.
                ParseResult pr = JsonParser.parse(json, "content");
                if (pr.status != 0) {
                    ((HmActivity) activity).showToast(pr.msg);
                } else {
                    HmActivity hmActivity = (HmActivity) activity;
                    // On success, the toast text is the message field nested inside content. The
                    // bean is then flagged so its row redraws as claimed and later taps stop at
                    // the isGet check.
                    hmActivity.showToast(JsonParser.parse(pr.json, "message").json);
                    cbn.isGet = true;
                    couponAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
