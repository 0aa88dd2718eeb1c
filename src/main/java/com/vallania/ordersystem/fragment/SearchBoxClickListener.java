/*
 * Handles the in-page search box for a logged-in user. It logs a 搜索框 click and then opens search
 * through the fragment's openSearch.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

class SearchBoxClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    SearchBoxClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "搜索框";
        click.sensorTitle = "搜索框";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        fragment.openSearch();
    }
}
