/*
 * Opens one of the two activity cards filled by bindTwoActivities. The listener keeps the card
 * view, the whole bean list and the card's index. It looks up the bean at that index only when
 * clicked, so it reads whatever the held list contains at that moment.
 */
package com.vallania.ordersystem.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.DoubleActivityBean;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.SystemHelper;

import java.text.MessageFormat;
import java.util.List;

class DoubleActivityItemClickListener extends HomeFragmentNew.BaseHomeClickListener {
    final HomeFragmentNew fragment;
    final ViewGroup group;
    final List<DoubleActivityBean> list;
    /**
     * Index 0 or 1, the same as the card's child position in twoActivityGroup.
     */
    final int position;

    DoubleActivityItemClickListener(HomeFragmentNew fragment, ViewGroup group,
                                    List<DoubleActivityBean> list, int position) {
        fragment.super();
        this.fragment = fragment;
        this.group = group;
        this.list = list;
        this.position = position;

    }

    @Override
    void handleClick(View v) {
        // Unlike the other home listeners, a tap that SystemHelper.isFastClick reports as too
        // quick is dropped before any logging or routing.
        if (SystemHelper.isFastClick()) return;
        // bindTwoActivities set this description, for example 两个资源位区_2 for index 1, so the user id
        // becomes 首页两个资源位区_2.
        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", group.getContentDescription().toString()));
        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
        click.pageName = list.get(position).pageName;
        click.sensorTitle = list.get(position).sensorTitle;
        click.$title = "首页";
        Sensor.homePageClick(fragment.mActivity, click);
        ActionRouter.handleActionType(fragment.mActivity, list.get(position).action.type, list.get(position).action.target);
    }
}
