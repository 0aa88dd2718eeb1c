/*
 * Hosts the message centre as three tabs whose fragments come from GrowthValueFactory.getCount
 * with 1, 2 and 3. They are added as product, system and order notices before setAdapter is
 * called. The "position" extra picks the starting tab and defaults to 0. A new intent switches the
 * tab again and tells the registered PositionListener, if any, the new position.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;

import com.growth.fragment.GrowthValueFactory;
import com.vallania.core.fragment.KBaseTabFragment;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;

/**
 * 消息中心
 */
@Header(cText = "消息中心")
@Animation
public class MessageListActivity extends HptBaseTabActivity {

    public static final String TAB_PRODUCT_NOTICE = "商品通知";
    public static final String TAB_ORDER_NOTICE = "订单通知";
    public static final String TAB_SYSTEM_NOTICE = "系统通知";
    /**
     * Set through setPositionListener and may stay null, which onNewIntent checks before calling
     * it.
     */
    private PositionListener positionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KBaseTabFragment count1 = GrowthValueFactory.getInstance().getCount(1);
        addTab(TAB_PRODUCT_NOTICE, count1);

        KBaseTabFragment count2 = GrowthValueFactory.getInstance().getCount(2);
        // System notices take index 1 and order notices index 2, so a "position" extra of 2 opens
        // the order tab even though its constant is declared second.
        addTab(TAB_SYSTEM_NOTICE, count2);

        KBaseTabFragment count3 = GrowthValueFactory.getInstance().getCount(3);
        addTab(TAB_ORDER_NOTICE, count3);
        setAdapter();

        setCurrentTab(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without "position" falls back to the first tab, index 0.
        int position = intent.getIntExtra("position", 0);
        setCurrentTab(position);
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public static final String TAG = MessageListActivity.class.getSimpleName();

    public static final int REQUEST_CODE_A = 20;
    public static final int REQUEST_CODE_B = 50;
    public static final int REQUEST_CODE_C = 60;
    public static final int REQUEST_CODE_D = 70;
    public static final int REQUEST_CODE_E = 170;
    public static final int REQUEST_CODE_F = 180;
    public static final int REQUEST_CODE_H = 10;
     public static final int REQUEST_CODE_I = 20;
     public static final int REQUEST_CODE_J = 30;
}
