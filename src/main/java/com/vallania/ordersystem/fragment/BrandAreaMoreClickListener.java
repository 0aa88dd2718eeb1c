/*
 * Handles the "more" text of the eight-tile area for a logged-in user. It logs a click with the
 * fixed 品牌专区 labels, records a user id built from the sensor title, and routes to the action of
 * the eight-tile module the fragment loaded last.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

import java.text.MessageFormat;

class BrandAreaMoreClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    BrandAreaMoreClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        // All three levels are checked because the routing call below reads action.type and
        // action.target. If any level is missing, the tap is ignored.
        if (fragment.homePageBean == null || fragment.homePageBean.eightActivities == null
                || fragment.homePageBean.eightActivities.action == null) return;
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "品牌专区";
        click.sensorTitle = "品牌专区更多";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        // Here the user id comes from the fixed sensor title rather than from a view description,
        // which gives 首页品牌专区更多. It is set after the event has been sent.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", click.sensorTitle));
        ActionRouter.handleActionType(fragment.mActivity, fragment.homePageBean.eightActivities.action.type,
                fragment.homePageBean.eightActivities.action.target);
    }
}
