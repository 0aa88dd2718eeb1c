/*
 * Lists the discounts applied to a cart in a half-screen popup with a summary line.
 * setPreferentials writes the count and the total into the tip. It binds the list through a new
 * PreferentialAdapter on each call.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PreferentialAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.ShopCarListBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PreferentialPopup extends BasePopupWindow {

    @Id(R.id.popup_close)
    private ImageView closeButton;
    @Id(R.id.preferentialTip)
    private TextView tipView;
    @Id(R.id.preferentialList)
    private ListView preferentialList;

    public PreferentialPopup(Activity activity) {
        super(activity);
        setAnimation();
        // For a 1920 px screen: 1920 / 2 = 960 px.
        setHeight(metrics.heightPixels / 2);
    }

    @Override
    public int setView() {
        return R.layout.popup_preferential_list;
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
    }

    public void setPreferentials(String totalAmount, List<ShopCarListBean.PreferentialsBean> list) {
        // The tip gives the count, then the total: 3 entries with a total of "12.50" produce
        // 3种优惠，共优惠¥12.50. list must not be null, because size() is read first.
        tipView.setText(list.size() + "种优惠，共优惠¥" + totalAmount);

        // A new adapter is set on every call, replacing whatever list was shown before.
        KBaseAdapter<ShopCarListBean.PreferentialsBean> adapter = new PreferentialAdapter(activity);
        preferentialList.setAdapter(adapter);

        adapter.setList(list);
    }
}
