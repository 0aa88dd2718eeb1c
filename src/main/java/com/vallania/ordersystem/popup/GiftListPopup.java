/*
 * Shows a vertical list of gifts in a popup eight tenths of the screen high that opens from the
 * bottom. The list type given to the constructor is kept. It is applied to GiftListAdapter each
 * time setGifts loads data, after the gifts themselves.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GiftListAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.GiftDataBean;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class GiftListPopup extends BasePopupWindow {

    @Id(R.id.gift_rv)
    private RecyclerView giftRecyclerView;
    @Id(R.id.hotRecommendClose)
    private ImageView closeButton;

    private GiftListAdapter adapter;

    /**
     * List type for the adapter; it is fixed at construction and reapplied on every setGifts call.
     */
    private int initialPosition;

    public GiftListPopup(Activity activity, int initialPosition) {
        super(activity);
        this.initialPosition = initialPosition;

        setAnimation();
        // For a 1920 px screen: 1920 / 10 = 192, and 192 times 8 = 1536 px.
        setHeight(metrics.heightPixels / 10 * 8);
    }

    @Override
    public int setView() {
        return R.layout.popup_gift_list;
    }

    @Override
    public void show() {
        // A plain show() always opens the popup from the bottom with no offset.
        super.bottomShow(0, 0);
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

        adapter = new GiftListAdapter(activity);

        giftRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        giftRecyclerView.setAdapter(adapter);
    }

    public void setGifts(List<GiftDataBean> gifts) {
        // The adapter exists only after exec has run, so setGifts depends on it.
        adapter.setGifts(gifts);
        adapter.setListType(initialPosition);
    }
}
