/*
 * Shows a city heading and a product list in a popup nine tenths of the screen high. While open,
 * it keeps each product's cart count in step with the cart. Every show path calls registerBus,
 * which subscribes to EventBus only when not already subscribed, and dismiss unsubscribes. While
 * registered, onGoodsCarNumChange copies cart counts from each GoodsCarNumChangeEvent into the
 * shown products and redraws them.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ProductListAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendPopup extends BasePopupWindow {

    @Id(R.id.hotRecommendCityName)
    private TextView cityNameView;
    @Id(R.id.hotRecommendList)
    private ListView recommendList;
    @Id(R.id.hotRecommendClose)
    private ImageView closeButton;

    private ProductListAdapter adapter;

    public RecommendPopup(Activity activity) {
        super(activity);
        // With clipping off, the tall popup may extend beyond the screen edges.
        setClippingEnabled(false);
        setAnimation();
        setHeight(metrics.heightPixels / 10 * 9);
    }

    @Override
    public int setView() {
        return R.layout.popup_recommend;
    }

    @Override
    protected void bottomShow(int xoff, int yoff) {
        super.bottomShow(xoff, yoff);
        // This path registers like every other show override does; the check in registerBus stops
        // overlapping paths from subscribing twice.
        registerBus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check makes repeated dismiss calls harmless. Once unregistered, cart changes no
        // longer reach the popup until it is shown again.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void exec() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        adapter = new ProductListAdapter(activity);
        recommendList.setAdapter(adapter);
    }

    @Override
    protected void rightShow() {
        super.rightShow();
        registerBus();
    }

    @Override
    public void show() {
        super.show();
        registerBus();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        registerBus();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        registerBus();
    }

    public void setCityName(String cityName) {
        cityNameView.setText(cityName);
    }

    public void setProducts(List<ProductInfo> products) {
        // Replaces the shown products; later cart events update the counts of these products.
        adapter.setList(products);
    }

    private void registerBus() {
        // EventBus.register throws if this subscriber is already registered, so the check lets
        // several show paths run during one showing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        registerBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Runs on the main thread, so the adapter can be redrawn directly. CartNumSyncHelper
        // matches the shown products against the event's shopCarList.
        CartNumSyncHelper.syncCartNums(adapter.getList(), event.shopCarList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        registerBus();
    }
}
