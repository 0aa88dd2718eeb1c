/*
 * Handles the activity area's "more" link for a logged-in user. It reads the activity area from
 * the home page the fragment loaded last, logs a home-page click with that area's page name and
 * sensor title, and routes to the area's action.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

class ActivityAreaMoreClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    ActivityAreaMoreClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        // Before the first successful home page load, or when the response has no activity area,
        // the tap does nothing.
        if (fragment.homePageBean == null || fragment.homePageBean.activityArea == null) return;
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = fragment.homePageBean.activityArea.pageName;
        click.sensorTitle = fragment.homePageBean.activityArea.sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, fragment.homePageBean.activityArea.action.type,
                fragment.homePageBean.activityArea.action.target);
    }
}
