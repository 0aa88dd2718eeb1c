/*
 * Shows the shopping-cart coupon list in a popup three quarters of the screen tall. A tap on a
 * coupon's child view becomes an analytics event, a routed action and a dismissal. The constructor
 * sizes and animates the window, setView names the layout, and exec builds the adapter and wires
 * both listeners. setCoupons then feeds data into that adapter, so it must run after exec.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ShopCarCouponPopAdapter;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponPopup2 extends BasePopupWindow {

    @Id(R.id.tv_coupon_desc)
    private TextView couponDescView;
    @Id(R.id.popup_close)
    private ImageView closeButton;
    @Id(R.id.recycler_view)
    private RecyclerView recyclerView;

    private ShopCarCouponPopAdapter adapter;
    private List<CouponBean> coupons = new ArrayList<>();

    public CouponPopup2(Activity activity) {
        super(activity);

        // Integer division runs before the multiply, so a 1922-pixel screen gives 1922 / 4 = 480,
        // then 480 * 3 = 1440, and the remainder is dropped.
        this.setHeight(metrics.heightPixels / 4 * 3);
        setAnimation();
    }

    @Override
    public int setView() {
        return R.layout.popup_shop_car_coupon;
    }

    @Override
    public void exec() {
        adapter = new ShopCarCouponPopAdapter(R.layout.item_shop_car_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);



        // Position i indexes the list returned by getData(), and the coupon there supplies both the
        // reported type and the routed action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

                // When the adapter holds no data, nothing is reported or routed, so a click on an
                // empty list does nothing.
                if(SystemHelper.isListNotEmpty(CouponPopup2.this.adapter.getData())){
                    SensorParamsBean bean = new SensorParamsBean();
                    bean.couponUsedEvent_type= String.valueOf(CouponPopup2.this.adapter.getData().get(i).couponType);
                    bean.couponUsedEvent_enter="购物车";
                    // The position is reported one-based, so the first coupon (i = 0) is sent as
                    // 1.
                    bean.couponUsedEvent_position=i+1;
                    Sensor.couponUse(activity,bean);


                    // MessageFormat joins the two literals back to back with no separator between
                    // them.
                    BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}","购物车","优惠券去使用"));
                    // Routing comes before dismiss, so the popup closes only after the coupon's
                    // action has been handed to ActionRouter.
                    ActionRouter.handleAction(activity, CouponPopup2.this.adapter.getData().get(i).action);
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                // Dismisses first and then passes the click to the analytics auto-track helper,
                // which the instrumented annotation on onClick pairs with.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    public void setCoupons(List<CouponBean> coupons) {
        this.coupons = coupons;
        // Replaces the adapter's whole list with the given one; the adapter is null until exec has
        // created it.
        adapter.setNewData(coupons);
    }
}
