/*
 * Opens the target of a module image, for a logged-in user. Float, gold, ad and four-activity
 * images all use it through bindModuleImage. It records a user id from the image's content
 * description, logs the bean's page name and sensor title, and routes to the bean's action.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;
import android.widget.ImageView;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.HomeModuleImage;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

import java.text.MessageFormat;

class ModuleImageClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;
    final ImageView imageView;
    final HomeModuleImage moduleImage;

    /**
     * The bean is the one that bindModuleImage bound to this image, so each image routes by its
     * own bean.
     */
    ModuleImageClickListener(HomeFragmentNew fragment, ImageView imageView, HomeModuleImage bigImage) {
        fragment.super();
        this.fragment = fragment;
        this.imageView = imageView;
        this.moduleImage = bigImage;
    }

    @Override
    void handleClick(View v) {
        // The user id is 首页 followed directly by the content description of the image.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", imageView.getContentDescription().toString()));
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = moduleImage.pageName;
        click.sensorTitle = moduleImage.sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, moduleImage.action.type, moduleImage.action.target);
    }
}
