/*
 * Handles the collapsed search box in the title bar. It is the same flow as the in-page box: a 搜索框
 * click, then openSearch.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

/**
 * 首页标题区域 跳转到搜索页面标题
 */
class SearchTitleClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    SearchTitleClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        // Logged under the same labels as the in-page box, so analytics cannot tell the two entry
        // points apart.
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "搜索框";
        click.sensorTitle = "搜索框";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        fragment.openSearch();
    }
}
