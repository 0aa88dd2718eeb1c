/*
 * Award detail screen with three tabs: daily, monthly and yearly. Their pages come from
 * GrowthValueFactory.create called with 1, 2 and 3, in that order.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;

import com.growth.fragment.GrowthValueFactory;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;

/**
 * 奖励明细
 */

@Animation
@Header(cText = "奖励明细")
public class AwardDetailActivity extends HptBaseTabActivity {

    /**
     * 日奖励的tab的标题
     */
    private static final String DAILY_TAB_TITLE = "日奖励";

    /**
     * 月奖励的tab的标题
     */
    private static final String MONTHLY_TAB_TITLE = "月奖励";

    /**
     * 年奖励的tab的标题
     */
    private static final String YEARLY_TAB_TITLE = "年奖励";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab(DAILY_TAB_TITLE, GrowthValueFactory.getInstance().create(1));
        addTab(MONTHLY_TAB_TITLE, GrowthValueFactory.getInstance().create(2));
        addTab(YEARLY_TAB_TITLE, GrowthValueFactory.getInstance().create(3));
        // Called once, after all tabs are added, so the adapter sees all three pages.
        setAdapter();
    }
}
