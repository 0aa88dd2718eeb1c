/*
 * Runs when the activity-area banner image is tapped, and only after BaseHomeClickListener has
 * confirmed login. It records a user id made of "首页" followed by the image's content description.
 * It then sends a home-page click event carrying the module's page name and sensor title. Finally
 * it routes to the module's action type and target.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.HomeModuleProductsBean;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

import java.text.MessageFormat;

class ActivityAreaImageClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;
    final HomeModuleProductsBean productsBean;

    ActivityAreaImageClickListener(HomeFragmentNew fragment, HomeModuleProductsBean productsBean) {
        // BaseHomeClickListener is a non-static inner class of HomeFragmentNew, so this qualified
        // super call binds the fragment as its outer instance.
        fragment.super();
        this.fragment = fragment;
        this.productsBean = productsBean;

    }

    @Override
    void handleClick(View v) {
        // MessageFormat joins the two arguments with nothing between them, so a description X
        // gives the user id 首页X.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", fragment.activityAreaImage.getContentDescription().toString()));
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = productsBean.pageName;
        click.sensorTitle = productsBean.sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, productsBean.action.type, productsBean.action.target);
    }
}
