package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.view.View;

import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

/**
 * Title-bar scan icon. Logs the same 扫码 click as the in-page button, then opens ScanActivity
 * through the goIntent overload that takes the extras bundle.
 */
class ScanShortcutClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    ScanShortcutClickListener(HomeFragmentNew fragment) {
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
        bundle.putString("enter", "首页");
        fragment.goIntent(ScanActivity.class, bundle);
    }
}
