/*
 * Opens ScanActivity for a logged-in user after logging a 扫码 home-page click, with enter set to 首页
 * in the extras.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.view.View;

import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

class ScanClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    ScanClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "扫码";
        click.sensorTitle = "扫码";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        Bundle bundle = new Bundle();
        // The entry label tells ScanActivity that the scan started from the home page, the same
        // value the scan ticker passes.
        bundle.putString("enter", "首页");
        fragment.goIntent(ScanActivity.class, bundle);
    }
}
