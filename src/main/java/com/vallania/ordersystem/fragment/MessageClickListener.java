/*
 * Opens the message center web page for a logged-in user. It logs a 消息 click and a message-enter
 * event first, then starts HmWebViewActivity with the hide_title and loading_gif flags set in its
 * extras.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.view.View;

import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;

class MessageClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;

    MessageClickListener(HomeFragmentNew fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    void handleClick(View v) {
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = "消息";
        click.sensorTitle = "消息";
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        Sensor.messageEnter(fragment.mActivity);
        Bundle bundle = new Bundle();
        // The URL is fetched from AppConstants on every tap.
        bundle.putString("url", AppConstants.getMessageCenterUrl());
        bundle.putBoolean("hide_title", true);
        bundle.putBoolean("loading_gif", true);
        fragment.goIntent(HmWebViewActivity.class, bundle);
    }
}
