/*
 * Opens one of the eight image tiles bound by bindEightActivities, for a logged-in user. It keeps
 * the whole EightActivityBean and the tile index. On click it records a user id from the tile
 * image's content description, then reads that item's page name, sensor title and action.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;
import android.widget.ImageView;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.EightActivityBean;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;

import java.text.MessageFormat;

class EightActivityItemClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;
    final ImageView imageView;
    final EightActivityBean eightBean;
    /**
     * Index 0 to 7 into eightBean.items. Tiles 0-3 sit in the first row and tiles 4-7 in the
     * second.
     */
    final int position;

    EightActivityItemClickListener(HomeFragmentNew fragment, ImageView imageView, EightActivityBean eightActivities, int position) {
        fragment.super();
        this.fragment = fragment;
        this.imageView = imageView;
        this.eightBean = eightActivities;
        this.position = position;
    }

    @Override
    void handleClick(View v) {
        // The user id is 首页 followed directly by the tile image's content description.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", imageView.getContentDescription().toString()));
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = eightBean.items.get(position).pageName;
        click.sensorTitle = eightBean.items.get(position).sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, eightBean.items.get(position).action.type, eightBean.items.get(position).action.target);
    }
}
