/*
 * Base for analytics payloads that fills shared context when constructed: the login-stored branch,
 * store, market, city and salesman values, the current H5 buildTag, the analytics session id, a
 * fixed app name, and the creation time in milliseconds. These values are snapshots taken when the
 * bean is built.
 */
package com.vallania.ordersystem.bean.sensor;

import android.content.Context;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.util.LoginHelper;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsDataAPI;

/**
 * 准备sensor的市场信息参数
 */

public class SensorMarketInfoBean {
    public String client = "20";
    public String branchId;
    public String storeId;
    public String marketId;
    public String city_id;
    public String saleman_id;
    public String saleman_name;
    public String h5UpdateVersion;
    public String hm_session_id;
    /**
     * Field initializers, including this one, run before the constructor body, so isSalesman
     * reflects the application's active flag at creation.
     */
    public boolean isSalesman = BaseApplication.getInstance().active;

    public String hm_event_time;
    public String hmAppName;

    public SensorMarketInfoBean() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        branchId = LoginHelper.getLoginString(context, "app_config_branchId");
        storeId = LoginHelper.getLoginString(context, "app_config_storeId");
        marketId = LoginHelper.getLoginString(context, "app_config_marketId");
        city_id = LoginHelper.getLoginString(context, "app_config_businessCityId");
        saleman_id = LoginHelper.getLoginString(context, "app_config_salemanId");
        saleman_name = LoginHelper.getLoginString(context, "app_config_salemanName");
        h5UpdateVersion = H5Manager.getInstance().getCurrentConfigValue("buildTag");
        hm_session_id = String.valueOf(HuiminSensorsDataAPI.sessionId);
        hmAppName = "hpt";
        // The event time is the construction time, not the time the event is sent.
        hm_event_time = String.valueOf(System.currentTimeMillis());
    }
}
