/*
 * Popup holding a coupon list, sized to three quarters of the screen height and opened with the
 * base class's animation. exec creates the adapter and the RecyclerView layout and wires the close
 * button. updateCoupons then swaps in a list and rewrites the heading. It uses both the adapter
 * and the heading view, so it must come after exec.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.CommitOrderCouponPopAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.CouponBean;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CouponPopup extends BasePopupWindow {

    @Id(R.id.tv_coupon_desc)
    private TextView couponDescView;
    @Id(R.id.popup_close)
    private ImageView closeView;
    @Id(R.id.recycler_view)
    private RecyclerView recyclerView;

    private CommitOrderCouponPopAdapter adapter;
    private List<CouponBean> coupons = new ArrayList<>();

    private Activity activity;

    public CouponPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // The height divides first and then multiplies: a 2340-pixel screen gives 2340 / 4 = 585,
        // times 3 = 1755, and any remainder of the division is dropped.
        setHeight((metrics.heightPixels / 4) * 3);
        setAnimation();
    }

    public void updateCoupons( List<CouponBean> couponList, String selectedCount) {
        this.coupons = couponList;
        // The heading is string t1605 formatted with the list size and the selectedCount text,
        // then parsed as HTML so markup in that resource is rendered; a null list fails here on
        // size().
        couponDescView.setText(Html.fromHtml(activity.getString(R.string.t1605, couponList.size(), selectedCount)));
        adapter.setNewData(couponList);
    }

    @Override
    public void exec() {
        // The adapter is built with only an item layout and holds no data until updateCoupons
        // passes a list.
        adapter = new CommitOrderCouponPopAdapter(R.layout.item_coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int setView() {
        return R.layout.popup_commit_order_coupon;
    }
}
