/*
 * Handles the server's update-check reply: a reply carrying a package URL starts a download unless
 * one is already marked active. An SSO failure, a non-zero parse status, an empty {} content, a
 * null parsed bean or a missing URL each post H5UpdateEvent instead, while a reply dropped because
 * a download is active posts nothing.
 */
package com.vallania.ordersystem.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.H5VersionBean;
import com.vallania.ordersystem.bean.event.H5UpdateEvent;

class UpdateCheckCallback extends AuthHttpResponse {
    final H5Manager manager;
    final boolean showUi;
    final boolean toExternal;

    UpdateCheckCallback(H5Manager manager, HmActivity activity, boolean showUi, boolean mExternalFile) {
        super(activity);
        this.manager = manager;
        this.showUi = showUi;
        this.toExternal = mExternalFile;
    }

    @Override
    public void onFailedForSso(int code, String errMsg) {
        super.onFailedForSso(code, errMsg);
        org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
    }

    @Override
    public void onSucceed(int httpStatus, String resp, int code) {
        ParseResult parse = JsonParser.parse(resp, "content");
        if (parse.status != 0) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
            return;
        }
        // An empty content object means no update is offered.
        if ("{}".equals(parse.json)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
            return;
        }
        H5VersionBean versionBean = JSON.parseObject(parse.json, H5VersionBean.class);
        if (versionBean == null) {

            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
            return;
        }
        // updateversion becomes the version used for the directory name and the h5_version
        // preference.
        if (!TextUtils.isEmpty(versionBean.url)) {
             // While a download is marked active the reply is dropped without posting an event.
             if (!manager.downloading)
                manager.downloadPackage(versionBean.url, showUi, versionBean.updateversion, toExternal);
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
        }
    }
}
