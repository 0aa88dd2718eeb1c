/*
 * Shows the growth-value rules and detail as two tabs, taking fragments 1 and 2 from
 * GrowthValueFactory, then calls setAdapter once both tabs have been added.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;

import com.growth.fragment.GrowthValueFactory;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;

/**
 * 会员中心-明细
 */
@Header(cText = "规则与明细")
@Animation
public class VipDetailActivity extends HptBaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("成长值规则", GrowthValueFactory.getInstance().getFragment(1));
        addTab("成长值明细", GrowthValueFactory.getInstance().getFragment(2));
        setAdapter();
    }
}
