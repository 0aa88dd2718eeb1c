/*
 * Handles the package section's "more" link for a logged-in user. It takes the package module from
 * the home page loaded last, logs its labels and routes to its action.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

class PackageMoreClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    PackageMoreClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        // Before the first successful home page load, or when the response has no package module,
        // the tap is ignored.
        if (fragment.homePageBean == null || fragment.homePageBean.packageModule == null) return;
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = fragment.homePageBean.packageModule.pageName;
        click.sensorTitle = fragment.homePageBean.packageModule.sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, fragment.homePageBean.packageModule.action.type,
                fragment.homePageBean.packageModule.action.target);
    }
}
