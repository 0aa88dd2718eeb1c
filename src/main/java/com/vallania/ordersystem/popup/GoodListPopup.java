/*
 * Popup listing an order's products with a total count, sized to three quarters of the screen
 * height and opened with the base class's animation. exec builds the adapter around the current,
 * initially empty, products list and wires the close button. updateProducts later replaces that
 * list and pushes it to the adapter, so it must follow exec.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ConfirmOrderBusinessPopAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.OwnerInfoProductBean;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodListPopup extends BasePopupWindow {

    @Id(R.id.popup_totalNum)
    private TextView totalNumView;
    @Id(R.id.popup_close)
    private ImageView closeView;
    @Id(R.id.recycler_view)
    private RecyclerView recyclerView;

    private ConfirmOrderBusinessPopAdapter adapter;
    private List<OwnerInfoProductBean> products = new ArrayList<>();

    public GoodListPopup(Activity activity) {
        super(activity);
        // Same height rule as CouponPopup: (heightPixels / 4) * 3, truncating before multiplying.
        setHeight((metrics.heightPixels / 4) * 3);
        setAnimation();
    }

    public void updateProducts(List<OwnerInfoProductBean> goodList, int count){
        this.products = goodList;
        totalNumView.setText(MessageFormat.format("", count));
        // The adapter receives the new list through setNewData; reassigning the field alone would
        // not change what the adapter built in exec shows.
        adapter.setNewData(products);
    }

    @Override
    public void exec() {
        // The adapter starts from the products field as it is now, the empty ArrayList unless
        // updateProducts ran earlier, which it cannot do safely because adapter is still null
        // before this line.
        adapter = new ConfirmOrderBusinessPopAdapter(products);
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
        return R.layout.popup_commit_order_good_list;
    }
}
