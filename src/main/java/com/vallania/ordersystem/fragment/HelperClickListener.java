/*
 * Opens the helper popup that onActivityCreated created, filled with the helper groups from the
 * home page loaded last.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

class HelperClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    HelperClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "助手";
        click.sensorTitle = "助手";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        // The click is logged even before any home page has loaded. The popup opens, and the entry
        // event fires, only once homePageBean exists.
        if (fragment.homePageBean != null) {
            fragment.helperDialog.refreshGroups(fragment.homePageBean.helpers);
            fragment.helperDialog.show();
            Sensor.commonEnter(fragment.mActivity);
        }
    }
}
