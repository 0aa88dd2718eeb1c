package com.vallania.ordersystem.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.http.Http;
import com.vallania.flutter.CustomFlutterBoostActivity;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.SensorSwitchActivityEventBean;
import com.vallania.ordersystem.bean.ShareJsonBean;
import com.vallania.ordersystem.bean.sensor.PageContentEventBean;
import com.vallania.ordersystem.bean.sensor.PageStayEventBean;
import com.vallania.ordersystem.bean.sensor.SearchTagEventBean;
import com.vallania.ordersystem.bean.sensor.SensorActivityClickEventBean;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.bean.sensor.SensorSearchClickEventBean;
import com.vallania.ordersystem.fragment.CategoryFragment;
import com.vallania.ordersystem.fragment.HomeFragmentNew;
import com.vallania.ordersystem.fragment.PersonCenterFragmentNew;
import com.vallania.ordersystem.fragment.ShopCarFragment1;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.util.InstalledAppScanner;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpParamsBean;
import com.kz.android.util.KNetwork;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.HuiminSAConfigOptions;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SALog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics events along two paths: most methods track through the SensorsDataAPI singleton,
 * while collect, goodDetail, shopCar, nativeSensor, the order methods and flutterPageHttpEvent
 * post a parameter list to ServerConfig.SENSOR_API. Methods guarded by SENSOR send nothing when it
 * is false. The unguarded ones always send.
 */
public class Sensor {
    private static final String SA_SERVER_URL = ServerConfig.SENSOR_SERVER;
    /**
     * With DEBUG_OFF, the enableLog call in init receives false, so the SDK does not log.
     */
    private static final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;

    /**
     * This is a compile-time constant, so with false every guarded method returns before building
     * any payload.
     */
    private static final boolean SENSOR = true;


    /**
     * Call this once, before any other method here. The sharedInstance calls below and in every
     * tracking method depend on the SDK having been started by startWithConfigOptions.
     */
    public static void init(Context context) {

        // This writes the server URL to logcat under the tag "kk" on every start.
        Log.i("kk", SA_SERVER_URL);

        // This must stay equal to the "hmAppName" value that getObject attaches to each event.
        HuiminSAConfigOptions.hmAppName = "hpt";

        SAConfigOptions configOptions = new SAConfigOptions(SA_SERVER_URL);
        // 15: APP_START | APP_END | APP_CLICK | APP_VIEW_SCREEN
        configOptions.setAutoTrackEventType(15)
                .enableLog(SA_DEBUG_MODE != SensorsDataAPI.DebugMode.DEBUG_OFF)
                .enableTrackAppCrash()
                .enableReferrerTitle(true); //设置页面标题

        // This must run before the sharedInstance calls that follow.
        SensorsDataAPI.startWithConfigOptions(context, configOptions);


        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(HomeFragmentNew.class); // 针对特定 Fragments 自动打通
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(CategoryFragment.class); // 针对特定 Fragments 自动打通
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(ShopCarFragment1.class); // 针对特定 Fragments 自动打通
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(PersonCenterFragmentNew.class); // 针对特定 Fragments 自动打通


        // 设置不进行AutoTrack的Activity
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(CustomFlutterBoostActivity.class);
    }

    /**
     * Builds the common body for events posted over HTTP. Callers append their own keys and then
     * an "event" key. Each key is added as a list entry, so a repeated key becomes a second entry
     * rather than replacing the first.
     */
    private static List<HttpBean> getDefaultParams(Context activity) {
        List<HttpBean> result = new ArrayList<>();
        try {
            // If the package lookup fails, $app_version is left out and the remaining fields are
            // still added.
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            result.add(new HttpParamsBean("$app_version", packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        result.add(new HttpParamsBean("$screen_height", String.valueOf(metrics.heightPixels)));
        result.add(new HttpParamsBean("$screen_width", String.valueOf(metrics.widthPixels)));
        // $time and hm_event_time each read the clock separately, so they can differ by a few
        // milliseconds.
        result.add(new HttpParamsBean("$time", String.valueOf(System.currentTimeMillis())));
        result.add(new HttpParamsBean("$lib", "Android"));
        result.add(new HttpParamsBean("$lib_version", "1.7.4"));
        // Build fields that are null are sent as "UNKNOWN" instead of being dropped.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "UNKNOWN";
        }
        result.add(new HttpParamsBean("$manufacturer", manufacturer));
        String model = Build.MODEL;
        if (model == null) {
            model = "UNKNOWN";
        }
        result.add(new HttpParamsBean("$model", model));
        result.add(new HttpParamsBean("$os", "Android"));
        // This is sent as the string "true" or "false", and it is true only when getNetworkState
        // returns 2.
        result.add(new HttpParamsBean("$wifi", String.valueOf(KNetwork.getNetworkState(activity) == 2)));
        String version = Build.VERSION.RELEASE;

        if (version == null) {
            version = "UNKNOWN";
        }

        result.add(new HttpParamsBean("$os_version", version));
        // $carrier is left out entirely when there is no telephony service or the SIM operator
        // string is empty.
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String operator = manager.getSimOperator();
            if (!TextUtils.isEmpty(operator)) {
                // An operator code that is not in sCarrierMap is sent as "其他".
                result.add(new HttpParamsBean("$carrier", sCarrierMap.containsKey(operator) ? sCarrierMap.get(operator) : "其他"));
            }
        }
        result.add(new HttpParamsBean("h5UpdateVersion", H5Manager.getInstance().getCurrentConfigValue("buildTag")));

        result.add(new HttpParamsBean("client", "20"));
        // These store and salesman fields come from saved login config, so before login they carry
        // whatever LoginHelper returns for a missing key.
        result.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        result.add(new HttpParamsBean("storeId", LoginHelper.getLoginString(activity, "app_config_storeId")));
        result.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));

        result.add(new HttpParamsBean("city_id", LoginHelper.getLoginString(activity, "app_config_businessCityId")));
        result.add(new HttpParamsBean("saleman_id", LoginHelper.getLoginString(activity, "app_config_salemanId")));
        result.add(new HttpParamsBean("saleman_name", LoginHelper.getLoginString(activity, "app_config_salemanName")));

        // The HTTP path computes isSalesman as true if any of these three packages is installed.
        // getObject takes it from BaseApplication.active instead, so the two paths can disagree.
        result.add(new HttpParamsBean("isSalesman", String.valueOf(InstalledAppScanner.isInstalled(activity, "com.vallania100.crm") || InstalledAppScanner.isInstalled(activity, "com.vallania.crm") || InstalledAppScanner.isInstalled(activity, "com.example.newhssapp"))));


        result.add(new HttpParamsBean("hm_session_id", "" + HuiminSensorsDataAPI.sessionId));
        result.add(new HttpParamsBean("hm_event_time", String.valueOf(System.currentTimeMillis())));

        return result;
    }

    /**
     * Builds the common property set for events sent through the SDK. Each call creates a new
     * object, so callers can add keys without affecting other events.
     */
    private static JSONObject getObject(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("client", "20");
            object.put("isSalesman", BaseApplication.getInstance().active);
            object.put("branchId", LoginHelper.getLoginString(context, "app_config_branchId"));
            object.put("storeId", LoginHelper.getLoginString(context, "app_config_storeId"));
            object.put("marketId", LoginHelper.getLoginString(context, "app_config_marketId"));
            object.put("city_id", LoginHelper.getLoginString(context, "app_config_businessCityId"));
            object.put("saleman_id", LoginHelper.getLoginString(context, "app_config_salemanId"));
            object.put("saleman_name", LoginHelper.getLoginString(context, "app_config_salemanName"));
            object.put("h5UpdateVersion", H5Manager.getInstance().getCurrentConfigValue("buildTag"));


            // The session id and event time are read at call time, so every event gets the current
            // values.
            object.put("hm_session_id", "" + HuiminSensorsDataAPI.sessionId);


            object.put("hmAppName", "hpt");

            object.put("hm_event_time", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    public static void commonEnter(Context context) {
        if (!SENSOR) {
            return;
        }
        // This pattern repeats across the tracking methods: take the common properties, add the
        // event's fields, then track. A failed put is only printed, and the event is still sent.
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("CommonCollectionEnterEvent", object);
    }

    public static void commonItemClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("itemName", bean.commonCollectionItemEvent_itemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CommonCollectionItemEvent", object);
    }

    public static void splash(Context context, String from) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("adName", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SplashClickEvent", object);
    }

    public static void bannerNew(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        try {
            JSONObject object = getObject(context);
            object.put("bid", bean.bannerEvent_bid);
            object.put("name", bean.bannerEvent_name);
            object.put("h5Uri", bean.bannerEvent_h5Url);
            object.put("enter", bean.bannerEvent_enter);
            SensorsDataAPI.sharedInstance(context).track("BannerEvent", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void category(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        // No CategoryEvent is sent when category1 is empty.
        if (TextUtils.isEmpty(bean.categoryEvent_category1)) {
            return;
        }
        // Missing category2 and brand are written back into the caller's bean as "暂无", so the bean
        // stays changed after this call.
        if (TextUtils.isEmpty(bean.categoryEvent_category2)) {
            bean.categoryEvent_category2 = "暂无";
        }
        if (TextUtils.isEmpty(bean.categoryEvent_brand)) {
            bean.categoryEvent_brand = "暂无";
        }
        JSONObject object = getObject(context);
        try {
            object.put("category1", bean.categoryEvent_category1);
            object.put("category2", bean.categoryEvent_category2);
            object.put("brand", bean.categoryEvent_brand);
            object.put("sort", bean.categoryEvent_sort);
            object.put("item_name", bean.categoryEvent_item_name);
            SensorsDataAPI.sharedInstance(context).track("CategoryEvent", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void personCenter(HmActivity context, String item) {
        if (!SENSOR) {
            return;
        }
        try {
            JSONObject object = getObject(context);
            object.put("content", item);
            SensorsDataAPI.sharedInstance(context).track("PersonCenterEvent", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialogEvent(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("active_title", bean.dialogEvent_activeTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("DialogEvent", object);
    }

    public static void dialogClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("dialog_type", bean.dialogClick_type);
            object.put("element_content", bean.dialogClick_element_content);
            object.put("dialog_id", bean.dialogClick_dialog_id);
            object.put("$title", bean.dialogClick_dialog_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("DialogClick", object);
    }

    public static void scanResultCleanBtnClick(HmActivity activity) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(activity);
        SensorsDataAPI.sharedInstance(activity).track("ScanResultCleanBtnClick", object);
    }


    public static void login(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }

        // Registers a snapshot of the common properties as super properties before login,
        // including this moment's session id and event time. Keys passed with each later event
        // replace those values for that event.
        SensorsDataAPI.sharedInstance(context).registerSuperProperties(getObject(context));
        // The market id becomes the login id, so events after this point are tied to that market.
        SensorsDataAPI.sharedInstance(context).login(LoginHelper.getLoginString(context, "app_config_marketId"));
        // A fresh object is built here so that login_type is not registered as a super property.
        JSONObject object = getObject(context);
        try {
            object.put("login_type", bean.loginEvent_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("LoginEvent", object);
    }

    public static void logout(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("LogoutEvent", object);
    }

    public static void scanBtnClick(HmActivity activity, String from) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(activity);
        try {
            object.put("enter", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(activity).track("ScanBtnClick", object);
    }

    public static void scanResult(HmActivity activity, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(activity);
        try {
            object.put("scan_type_str", bean.scanResultEvent_type);
            object.put("result_count", bean.scanResultEvent_result);
            object.put("barcode", bean.scanResultEvent_barcode);
            object.put("sku_ids", bean.scanResultEvent_skuIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SensorsDataAPI.sharedInstance(activity).track("ScanResultEvent", object);
    }

    public static void shopCarHistoryBtnClick(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("ShopCarHistoryBtnClick", object);
    }

    public static void shopCarSettleClick(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("ShopCarSettleClick", object);
    }

    public static void searchOperationClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", bean.searchOperationBtnClick_enter);
            object.put("search_keyword", bean.searchOperationBtnClick_search_keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SearchOperationBtnClick", object);
    }

    public static void intoShopBtnClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", bean.intoShopBtnClick_enter);
            object.put("current_goods_id", bean.intoShopBtnClick_goods_id);
            object.put("current_goods_name", bean.intoShopBtnClick_goods_name);
            object.put("shop_id", bean.intoShopBtnClick_shop_id);
            object.put("shop_name", bean.intoShopBtnClick_shop_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("IntoShopBtnClick", object);
    }

    public static void customerEnter(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", bean.customerServiceEnterEvent_enter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CustomerServiceEnterEvent", object);
    }

    public static void messageEnter(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("MessageEnterEvent", object);
    }

    public static void trackCourseExit(Context context, String exitType) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("exit_type", exitType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CourseExitEvent", object);
    }

    public static void trackMessageClick(Context context, int position, String messageId, String messageName) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("position", position);
            object.put("message_id", messageId);
            object.put("message_name", messageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("MessageClickEvent", object);
    }

    public static void trackRecharge(Context context, String amount, String payName) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("amount", amount);
            object.put("pay_type", payName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("RechargeEvent", object);
    }

    public static void remindEvent(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", bean.remindEnterClickEvent_enter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("RemindEnterClickEvent", object);
    }

    public static void couponUse(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("coupon_type", bean.couponUsedEvent_type);
            object.put("position", bean.couponUsedEvent_position);
            object.put("enter", bean.couponUsedEvent_enter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CouponUsedEvent", object);
    }

    public static void coudan(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("pageName", bean.coudanClickEvent_page);
            object.put("current_goods_id", bean.coudanClickEvent_current_goods_id);
            object.put("current_goods_name", bean.coudanClickEvent_current_goods_name);
            object.put("activity_class", bean.coudanClickEvent_activity_class);
            object.put("activity_id", bean.coudanClickEvent_activity_id);
            object.put("activity_name", bean.coudanClickEvent_activity_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CoudanClickEvent", object);
    }

    public static void moreGiftBtnClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("pageName", bean.moreGiftBtnClick_page);
            object.put("current_goods_id", bean.moreGiftBtnClick_current_goods_id);
            object.put("current_goods_name", bean.moreGiftBtnClick_current_goods_name);
            object.put("activity_class", bean.moreGiftBtnClick_activity_class);
            object.put("activity_id", bean.moreGiftBtnClick_activity_id);
            object.put("activity_name", bean.moreGiftBtnClick_activity_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("MoreGiftBtnClick", object);
    }

    public static void subject(Context context, SensorParamsBean dataBean) {
        if (!SENSOR) {
            return;
        }
        // No SubjectEvent is sent when the title is empty.
        if (TextUtils.isEmpty(dataBean.subjectEvent_title)) {
            return;
        }
        try {
            JSONObject object = getObject(context);
            object.put("title", dataBean.subjectEvent_title);
            object.put("enter", dataBean.subjectEvent_enter);
            SensorsDataAPI.sharedInstance(context).track("SubjectEvent", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shopCarInput(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", bean.shopCarInputEvent_enter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("ShopCarInputBtnClick", object);
    }

    public static void couponClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("title", bean.couponClickEvent_title);
            object.put("ticket_id", bean.couponClickEvent_ticketId);
            object.put("ticket_name", bean.couponClickEvent_ticketName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CouponClickEvent", object);
    }

    public static void goodsDetailsRecomItemClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("pageName", bean.goodsDetailsRecomItemClick_page);
            object.put("current_goods_id", bean.goodsDetailsRecomItemClick_goods_id);
            object.put("current_goods_name", bean.goodsDetailsRecomItemClick_goods_name);
            object.put("itemName", bean.goodsDetailsRecomItemClick_item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("GoodsDetailsRecomItemClick", object);
    }

    /**
     * Tracks an event described by a map from Flutter. The "eventName" entry gives the event name,
     * and every other entry becomes a property. This method does not check SENSOR.
     */
    public static void flutterPageEvent(Context context, Map item) {
        if (!SystemHelper.isMapNotEmpty(item)) {
            return;
        }
        Log.i("kk", item.toString());

        JSONObject object = getObject(context);
        try {
            for (Object o : item.keySet()) {
                // eventName is used only as the event name and is never sent as a property.
                if ("eventName".equals(String.valueOf(o))) {
                    continue;
                }
                // Keys and values are stored as strings, so a null value becomes the text "null".
                // The HTTP variant skips null values instead.
                object.put(String.valueOf(o), String.valueOf(item.get(o)));
            }
            // For these two page events, a stored user id fills in "enter" only when the map gave
            // no enter value.
            if ("ActivityPage".equals(String.valueOf(item.get("eventName"))) || "ActiveLandingPage".equals(String.valueOf(item.get("eventName")))) {
                String string = object.optString("enter");
                if (!TextUtils.isEmpty(BaseApplication.getInstance().getTrackSource()) && TextUtils.isEmpty(string)) {
                    object.put("enter", BaseApplication.getInstance().getTrackSource());
                }
                // The stored user id is cleared after any of these page events, whether or not it
                // was used. It therefore applies to the next such page at most once.
                BaseApplication.getInstance().setUserId("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if building the properties threw an exception. When the map has no
        // eventName, the event is tracked under the name "null".
        SensorsDataAPI.sharedInstance(context).track(String.valueOf(item.get("eventName")), object);
    }

    /**
     * Maps the MCC+MNC string from getSimOperator to a carrier label, with several codes sharing
     * one label.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<>();

    static {
        sCarrierMap.put("46000", "中国移动");
        sCarrierMap.put("46002", "中国移动");
        sCarrierMap.put("46007", "中国移动");
        sCarrierMap.put("46008", "中国移动");
        sCarrierMap.put("46001", "中国联通");
        sCarrierMap.put("46006", "中国联通");
        sCarrierMap.put("46009", "中国联通");
        sCarrierMap.put("46003", "中国电信");
        sCarrierMap.put("46005", "中国电信");
        sCarrierMap.put("46011", "中国电信");
    }

    public static void shopCarActivityDetailsClick(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("ShopCarActivityDetailsClick", object);
    }

    public static void shareOpen(Context context, ShareJsonBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("from_market_id", bean.getFromMarketId());
            object.put("from_product_id", bean.getProductId());
            object.put("from_activity_id", bean.getActivityId());
            object.put("from_source", bean.getSource());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("ShareBlockEvent", object);
    }

    public static void collect(HmActivity context, String id) {
        if (!SENSOR) {
            return;
        }
        // The defaults come first, then the event fields, and "event" is added last as the event
        // name.
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("goodsId", id));
        bodyList.add(new HttpParamsBean("event", "CollectEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    /** The detail-view event from the older pages' parameters. */
    public static void trackGoodDetail(HmActivity context, SensorParams params) {
        SensorParamsBean bean = new SensorParamsBean();
        bean.goodDetailEvent_goodId = params.goodId;
        bean.goodDetailEvent_bargin = params.goodBargin;
        bean.goodDetailEvent_price = params.goodPrice;
        bean.goodDetailEvent_enter = params.enter;
        bean.goodDetailEvent_pageName = params.pageName;
        goodDetail(context, bean);
    }

    public static void goodDetail(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("goodsId", bean.goodDetailEvent_goodId));
        bodyList.add(new HttpParamsBean("promotionId", bean.goodDetailEvent_promotionId));
        bodyList.add(new HttpParamsBean("pageName", bean.goodDetailEvent_pageName));
        bodyList.add(new HttpParamsBean("enter", bean.goodDetailEvent_enter));
        bodyList.add(new HttpParamsBean("bargin", bean.goodDetailEvent_bargin));
        bodyList.add(new HttpParamsBean("price", bean.goodDetailEvent_price));

        // The trace ids and position are sent only when they are non-empty. An empty value leaves
        // the key out instead of sending an empty string.
        if(!TextUtils.isEmpty(bean.goodDetailEvent_screenTraceID)) {
            bodyList.add(new HttpParamsBean("screen_trace_id", bean.goodDetailEvent_screenTraceID));
        }

        if(!TextUtils.isEmpty(bean.goodDetailEvent_queryTraceID)) {
            bodyList.add(new HttpParamsBean("query_trace_id", bean.goodDetailEvent_queryTraceID));
        }

        if(!TextUtils.isEmpty(bean.goodDetailEvent_position)) {
            bodyList.add(new HttpParamsBean("position", bean.goodDetailEvent_position));
        }

        bodyList.add(new HttpParamsBean("event", "GoodDetailEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    /**
     * Payloads built by convert contain only the bean's fields. They do not include the common
     * properties from getObject, apart from any super properties the SDK has registered.
     */
    public static void searchTagClick(HmActivity context, SearchTagEventBean bean) {
        if (!SENSOR) {
            return;
        }
        SensorsDataAPI.sharedInstance(context).track("SearchTagEvent", convert(bean));
    }

    public static void search(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("pageName", bean.searchEvent_pageName);
            object.put("pName", bean.searchEvent_pName);
            object.put("searchType", bean.searchEvent_searchType);
            object.put("sort", bean.searchEvent_sort);
            object.put("totalCount", bean.searchEvent_totalCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SearchEvent", object);
    }

    public static void searchEnter(HmActivity context, String enter) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", enter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SearchEnterEvent", object);
    }

    public static void screenBtnClick(Context context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("pageName", bean.screenBtnClick_page);
            object.put("sort", bean.screenBtnClick_sort);
            object.put("brand", bean.screenBtnClick_brand);
            object.put("itemName", bean.screenBtnClick_item_name);
            object.put("search_keyword", bean.screenBtnClick_keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("ScreenBtnClick", object);
    }

    public static void searchGoodClick(HmActivity context, SensorSearchClickEventBean bean) {
        if (!SENSOR) {
            return;
        }
        SensorsDataAPI.sharedInstance(context).track("SearchGoodClickEvent", convert(bean));
    }

    public static void searchSwitch(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("currentView", bean.searchSwitchEvent_currentView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SearchSwitchEvent", object);
    }

    /**
     * Starts the PageStayEvent timer. endPage must use the same event name so that the SDK
     * attaches the elapsed time.
     */
    public static void startPage(Activity activity) {
        if (!SENSOR) {
            return;
        }
        SensorsDataAPI.sharedInstance(activity).trackTimerStart("PageStayEvent");
    }

    /**
     * Ends the PageStayEvent timer started by startPage, sending the page name with the duration.
     */
    public static void endPage(Activity activity, String pageName) {
        if (!SENSOR) {
            return;
        }
        PageStayEventBean bean = new PageStayEventBean();
        bean.pageName = pageName;
        SensorsDataAPI.sharedInstance(activity).trackTimerEnd("PageStayEvent", convert(bean));
    }

    public static void shopCar(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("enter", bean.shopCarEvent_enter));
        bodyList.add(new HttpParamsBean("goodsId", bean.shopCarEvent_goodId));
        bodyList.add(new HttpParamsBean("num", bean.shopCarEvent_num));
        bodyList.add(new HttpParamsBean("operatorNum", bean.shopCarEvent_operatorNum));
        bodyList.add(new HttpParamsBean("bargin", bean.shopCarEvent_bargin));
        bodyList.add(new HttpParamsBean("inputType", bean.shopCarEvent_inputType));
        bodyList.add(new HttpParamsBean("promotionId", bean.shopCarEvent_promotionId));
        // position is converted with String.valueOf before being added to the list.
        bodyList.add(new HttpParamsBean("position", String.valueOf(bean.shopCarEvent_position)));

        // screen_trace_id is sent only when it is non-empty.
        if(!TextUtils.isEmpty(bean.shopCarEvent_screen_trace_id)) {
            bodyList.add(new HttpParamsBean("screen_trace_id", bean.shopCarEvent_screen_trace_id));
        }

        bodyList.add(new HttpParamsBean("event", "ShopCarEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    public static void goodDetailRecommendGoodClick(HmActivity context, String id) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("goodsId", id));
        bodyList.add(new HttpParamsBean("event", "GoodDetailRecommendGoodClickEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    public static void shopCarRecommendGoodClick(HmActivity context, String id) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("goodsId", id));
        bodyList.add(new HttpParamsBean("event", "ShopCarRecommendGoodClickEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    public static void hotRecommend(Activity activity) {
        if (!SENSOR) {
            return;
        }
        SensorActivityClickEventBean bean = new SensorActivityClickEventBean();
        SensorsDataAPI.sharedInstance(activity).trackTimerEnd("HotRecommendClickEvent", convert(bean));
    }

    public static void batchRemoveGoodEvent(HmActivity context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("BatchRemoveGoodEvent", object);
    }

    public static void batchRecoveryGoodEvent(HmActivity context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("BatchRecoveryGoodEvent", object);
    }

    public static void aboutUs(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("AboutUsEvent", object);
    }

    public static void checkUpdate(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("CheckUpdateEvent", object);
    }

    public static void clearCache(Context context) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        SensorsDataAPI.sharedInstance(context).track("ClearCacheEvent", object);
    }


    public static void toShopCarBtnClick(HmActivity context, String from) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("enter", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("ToShopCarBtnClick", object);
    }

    public static void scanResultAltBtnClick(HmActivity context, String from) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("display_model", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("ScanResultAltBtnClick", object);
    }

    public static void payOrder(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("order_no", bean.payOrderEvent_orderId));
        // order_pay_type is left out when empty. submitOrder always sends it, even when empty.
        if (!TextUtils.isEmpty(bean.payOrderEvent_payType)) {
            bodyList.add(new HttpParamsBean("order_pay_type", bean.payOrderEvent_payType));
        }
        bodyList.add(new HttpParamsBean("event", "PayOrderEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    /**
     * The payload is the same as payOrder, and only the event name differs.
     */
    public static void payOrderDetail(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("order_no", bean.payOrderEvent_orderId));
        if (!TextUtils.isEmpty(bean.payOrderEvent_payType)) {
            bodyList.add(new HttpParamsBean("order_pay_type", bean.payOrderEvent_payType));
        }
        bodyList.add(new HttpParamsBean("event", "PayOrderDetail"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    /**
     * Both order_no and order_pay_type are always added, even when empty.
     */
    public static void submitOrder(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("order_no", bean.submitOrderEvent_orderId));
        bodyList.add(new HttpParamsBean("order_pay_type", bean.submitOrderEvent_payType));
        bodyList.add(new HttpParamsBean("event", "SubmitOrderEvent"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    public static void submitOrderDetail(HmActivity context, SensorParamsBean bean) {
        if (!SENSOR) {
            return;
        }
        List<HttpBean> bodyList = getDefaultParams(context);
        bodyList.add(new HttpParamsBean("order_no", bean.submitOrderEvent_orderId));
        bodyList.add(new HttpParamsBean("order_pay_type", bean.submitOrderEvent_payType));
        bodyList.add(new HttpParamsBean("event", "SubmitOrderDetail"));
        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    public static void goodDetailPageContent(Activity activity, String pageName, String itemName) {
        if (!SENSOR) {
            return;
        }
        PageContentEventBean bean = new PageContentEventBean();
        bean.pageName = pageName;
        bean.itemName = itemName;
        SensorsDataAPI.sharedInstance(activity).track("GoodDetailPageContentEvent", convert(bean));
    }

    /**
     * Unlike most methods here, this one and the next two track even when SENSOR is false.
     */
    public static void homePageClick(Context context, SensorHomeClickEventBean bean) {
        SensorsDataAPI.sharedInstance(context).track("HomePageEvent", convert(bean));
    }

    public static void activityClickEvent(Activity activity, SensorActivityClickEventBean bean) {
        SensorsDataAPI.sharedInstance(activity).track("ActivityClickEvent", convert(bean));
    }

    public static void switchActivity(Activity activity, SensorSwitchActivityEventBean bean) {
        SensorsDataAPI.sharedInstance(activity).track("ShopCarSwitchActivityEvent", convert(bean));
    }

    /**
     * This sends the installed-app summary from InstalledAppScanner under "data". It is only
     * reached through triggerCompetitiveProduct, which limits it to once per day, and it does not
     * check SENSOR.
     */
    static void competitiveProduct(Context context) {
        JSONObject object = getObject(context);

        try {
            object.put("data", InstalledAppScanner.getAppStatusSummary(context));

            SensorsDataAPI.sharedInstance(context).track("CompetitiveProductEvent", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts caller-supplied properties on top of the default params. No event key is added here,
     * so any event name must come in properties.
     */
    public static void nativeSensor(HmActivity context, Map<String, Object> properties) {
        if (!SENSOR) {
            return;
        }

        // A null or empty map sends nothing.
        if (properties == null || properties.isEmpty()) {
            return;
        }

        List<HttpBean> bodyList = getDefaultParams(context);

        // 遍历属性并添加到bodyList
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or null value are skipped, and other values are sent as
            // their toString text.
            if (key != null && value != null) {
                bodyList.add(new HttpParamsBean(key, value.toString()));
            }
        }

        Http http = new Http.Builder(context)
                .dialog(false)
                .url(ServerConfig.SENSOR_API)
                .params(bodyList)
                .build();
        http.post();
    }

    /**
     * This is the HTTP counterpart of flutterPageEvent. It does not check SENSOR, skips entries
     * with null values, and sends the "eventName" key as an ordinary parameter.
     */
    public static void flutterPageHttpEvent(Activity activity, Map item) {
        if (!SystemHelper.isMapNotEmpty(item)) {
            return;
        }
        Log.i("kk", item.toString());

        List<HttpBean> bodyList = getDefaultParams(activity);
        try {
            for (Object o : item.keySet()) {
                if (item.get(o) == null) {
                    continue;
                }
                bodyList.add(new HttpParamsBean(String.valueOf(o), String.valueOf(item.get(o))));
            }

            Http http = new Http.Builder(activity)
                    .dialog(false)
                    .url(ServerConfig.SENSOR_API)
                    .params(bodyList)
                    .build();
            http.post();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the bean through fastjson into a Map and wraps that Map in an org.json
     * JSONObject. Only fields that fastjson serializes appear, and it omits null fields by
     * default.
     */
    private static JSONObject convert(Object data) {
        return new JSONObject(JSON.parseObject(JSON.toJSONString(data), new TypeReference<Map>() {

        }));
    }

    /**
     * 统计竞品软件，每天最多一次
     */
    public static void triggerCompetitiveProduct(Activity activity) {
        // current is set to today's midnight in the device's local time zone.
        Calendar current = Calendar.getInstance();
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        // end is set to 23:59:59.000 today.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        long currentTime = current.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        // The stored value is 0 until the first report, so the first call on a device always
        // reports.
        long time = KSPreference.getValue(activity, "HPT_Config", "competitive_time",0L);
        // This fires when the last report happened before today's midnight. For example, if
        // midnight today is T, a report stored at T minus 2h (yesterday 22:00) fires again, while
        // one stored at T plus 8h does not. If the stored time lies in the future, for example
        // after the clock is set back, the report is skipped until that time has passed.
        if (time < currentTime && time < endTime) {
            // The current time is saved before reporting, so this day counts as done even if the
            // report itself fails.
            KSPreference.putValue(activity, "HPT_Config", "competitive_time",System.currentTimeMillis());
            Sensor.competitiveProduct(activity);
        }
    }

    /**
     * Tracks a request result through the application instance rather than a caller's context, so
     * it can run without an Activity. It does not check SENSOR. status and code are stored as
     * numbers.
     */
    public static void requestReport(int status, int code, String hmmsg, String url, String params) {
        JSONObject object = getObject(BaseApplication.sInstance);
        try {
            object.put("hmstatus", status);
            object.put("hmcode", code);
            object.put("hmmsg", hmmsg);
            object.put("hmurl", url);
            object.put("hmparams", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(BaseApplication.sInstance).track("HPTRequestEvent", object);
    }

    /**
     * Sets message as the content description on visible leaf views, searching depth first. At
     * each level, only the first visible leaf is labelled. For example, for children [visible
     * group holding leaf x, leaf b, leaf c], both x and b are labelled but c is not.
     */
    public static void setChildrenContentDescription(String message, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childrenCount = viewGroup.getChildCount();
                for (int i = 0; i < childrenCount; i++) {
                    View childView = viewGroup.getChildAt(i);
                    // Hidden or gone children and everything under them are skipped.
                    if (childView.getVisibility() == View.VISIBLE) {
                        if (childView instanceof ViewGroup) {
                            // The recursion does not report whether it labelled anything, so this
                            // level keeps scanning its later children either way.
                            setChildrenContentDescription(message, (ViewGroup) childView);
                        } else {
                            childView.setContentDescription(message);
                            // This return ends only the current level. The parent level continues
                            // with its remaining children.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while walking the tree is logged through the SDK logger and the walk
            // stops.
            SALog.printStackTrace(e);
        }
    }

    /** A search of the older search page: its word, whether it found goods and where the word came from. */
    public static void trackSearch(Context context, String keyword, boolean hasResult, boolean fromHistory, boolean fromHotWords, boolean fromSpeech, boolean hasCorrectWord) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("keyword", keyword);
            object.put("has_result", hasResult);
            object.put("is_history_word", fromHistory);
            object.put("is_hot_word", fromHotWords);
            object.put("is_speech", fromSpeech);
            object.put("is_correct_word", hasCorrectWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("SearchEvent", object);
    }

    /** The older search page's "still search the word typed" over a corrected word. */
    public static void trackCorrectWordClick(Context context, String originalKeyword) {
        if (!SENSOR) {
            return;
        }
        JSONObject object = getObject(context);
        try {
            object.put("original_keyword", originalKeyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track("CorrectWordClickEvent", object);
    }
}
