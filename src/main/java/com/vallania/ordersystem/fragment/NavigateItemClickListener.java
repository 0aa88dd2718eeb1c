package com.vallania.ordersystem.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.NavigateBean;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

import java.text.MessageFormat;

/**
 * Opens a navigation icon's target for a logged-in user. The user id comes from the slot's content
 * description, and the analytics labels and the route come from the NavigateBean.
 */
class NavigateItemClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;
    final ViewGroup group;
    final NavigateBean bean;

    NavigateItemClickListener(HomeFragmentNew fragment, ViewGroup group, NavigateBean bean) {
        fragment.super();
        this.fragment = fragment;
        this.group = group;
        this.bean = bean;
    }

    @Override
    void handleClick(View v) {
        // bindNavigates labels slots icon-1 to icon-10, so the fifth slot gives 首页icon-5.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", group.getContentDescription().toString()));
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = bean.pageName;
        click.sensorTitle = bean.sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, bean.action.type, bean.action.target);
    }
}
