/*
 * Static setup methods, each starting one SDK or app module from a Context, for the application to
 * call at startup. The methods share nothing but the log tag, and callers pick the order.
 * initFlutterBoost is the only one with routing logic: it decides how Flutter-requested pages are
 * launched as native screens or Flutter activities.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.aip.FaceSDKManager;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.vallania.core.HmContext;
import com.vallania.core.HmDialogInterface;
import com.vallania.core.HmToken;
import com.vallania.core.bean.HmDialog;
import com.vallania.flutter.CustomFlutterBoostActivity;
import com.vallania.flutter.FlutterBoostPlugin;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.bean.GTOneLoginBean;
import com.vallania.ordersystem.pay.OrderSdk;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.igexin.sdk.PushManager;
import com.vallania.ordersystem.service.HptIntentService;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.util.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.common.util.LoadingDialogBuilder;

public class SdkInitializer {

    private static String TAG = "ExtraLibManager";

    static String getTag() {
        return TAG;
    }

    /**
     * Issues init and pre-login back to back without waiting for the init callback. Both callbacks
     * only log, except that pre-login success also stores data.
     */
    public static void initOneLogin(Context context) {
        GYManager.getInstance().init(context, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                Log.d(getTag(), "init onSuccess response:" + gyResponse);
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                Log.e(getTag(), "init onFailed response:" + gyResponse);
            }
        });
        // 8000 is passed as the pre-login timeout argument.
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {

            @Override
            public void onSuccess(GYResponse gyResponse) {
                Log.d(getTag(), "初始化时 提前预登录成功 prelogin:" + gyResponse);
                try {
                    // The response message is parsed as JSON into GTOneLoginBean, and its number
                    // field becomes the app key on the application instance; any parse or null
                    // failure is only printed, leaving the key unchanged.
                    GTOneLoginBean operatorInfoBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                    BaseApplication.sInstance.setAppKey(operatorInfoBean.number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                Log.e(getTag(), "初始化时 提前预登录失败 prelogin:" + gyResponse);
            }
        });
    }

    /**
     * Applies the loader settings and the Wi-Fi-only download rule, and registers the
     * download/install listener, all before initX5Environment starts the core, so those events are
     * logged.
     */
    public static void initX5(Context context) {
        // X5 内核设置
        Map map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // 非 WiFi 环境下不下载 X5 内核
        QbSdk.setDownloadWithoutWifi(false);
        // This callback only logs whether the X5 core loaded (isX5Core) and when core init
        // finishes.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // 为 true 表示 X5 内核加载成功
                Log.i(getTag(), "可以成功使用X5内核:" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.i(getTag(), "X5内核初始化完成");
            }
        };
        // 监听 X5 内核的下载与安装
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i(getTag(), "腾讯X5内核 下载结束");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i(getTag(), "腾讯X5内核 安装完成");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i(getTag(), "腾讯X5内核 下载进度:%" + i);
            }
        });
        QbSdk.initX5Environment(context, cb);
    }


    public static void initExtraModule(Context context) {
        ChatHelper.initChat(context);
    }


    public static void initFaceSdk(Context context) {
        FaceSDKManager.getInstance().init(context, "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
    }

    /**
     * Turns on KLog output and sets up HmContext with a token provider and a loading-dialog
     * factory.
     */
    public static void initHmContext(Context context) {
        KLog.LOG = true;
        HmContext.init(context, "20", new HmToken() {
            @Override
            public List<HttpCookieBean> getInterfaceToken(Activity activity) {
                // Every activity gets the same shared AppConstants.COOKIES list.
                return AppConstants.COOKIES;
            }

            @Override
            public boolean onBeforeFetch(Activity activity) {
                // Always allows the fetch to proceed.
                return true;
            }
        }, new HmDialogInterface() {
            @Override
            public HmDialog createDialog(Activity activity) {
                LoadingDialogBuilder loadingDialog = new LoadingDialogBuilder(activity);
                return new HmDialog(loadingDialog.create());
            }
        });
    }

    public static void initPush(Context context) {
        PushManager.getInstance().initialize(context);
        // Registering HptIntentService after initialize routes incoming push messages to that
        // service.
        PushManager.getInstance().registerPushIntentService(context, HptIntentService.class);
    }

    public static void initSensor(Context context) {
        Sensor.init(context);
    }

    public static void initTencentAuth(Context context) {
        ThirdPartySdkConfig config = new ThirdPartySdkConfig();
        config.initSdks(context);
        // Runs after the shared third-party config has set up its SDKs.
        Tencent.setIsPermissionGranted(true);
    }

    public static void initUmeng(Context context) {
        //友盟统计
        UMConfigure.setLogEnabled(true);
        // Only pre-initialises Umeng with logging enabled; full initialisation is not done here.
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "Umeng");
    }


    public static void initOrderModule(Context context) {
        OrderSdk.init(context);
    }


    public static void initBugly(Context context) {
        // 第一个参数是应用程序context，第三个参数是否开启debug，true开启，false关闭
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Sets up FlutterBoost with a delegate that decides how pages requested from Flutter open,
     * then initialises FlutterBoostPlugin after the setup.
     */
    public static void initFlutterBoost(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                Log.i("kk",options.pageName()+options.arguments()+"==================");
                // Native routes are handed to PageRouter with the page name and arguments
                // unchanged.
                PageRouter.openNativeLogic(options.pageName(), options.arguments());
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                // Flutter routes open CustomFlutterBoostActivity on the cached engine, which is
                // kept alive when the activity is destroyed; the opaque option picks an opaque or
                // transparent background.
                FlutterBoostActivity.CachedEngineIntentBuilder builder = new FlutterBoostActivity.CachedEngineIntentBuilder(CustomFlutterBoostActivity.class);
                Intent intent = builder
                        .destroyEngineWithActivity(false)
                        .uniqueId(options.uniqueId())
                        .backgroundMode(options.opaque() ? FlutterActivityLaunchConfigs.BackgroundMode.opaque : FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                        .url(options.pageName())
                        .urlParams(options.arguments())
                        .build(FlutterBoost.instance().currentActivity());
                Log.i("kk", options.pageName() + options.arguments() + options.opaque());
                boolean clearTask =  false;
                // For the login page only, a query map with is401 equal to "1" clears the task.
                // For example, arguments {"query": {"is401": 1}} give 1 + "" = "1", so the integer
                // 1 and the string "1" both trigger it.
                if ("hpt://login".equals(options.pageName())) {
                    if (SystemHelper.isMapNotEmpty(options.arguments())) {
                        Map map = (Map) options.arguments().get("query");
                        if (SystemHelper.isMapNotEmpty(map)) {
                            if (map.containsKey("is401") && "1".equals(map.get("is401") + "")) {
                                clearTask = true;
                            }
                        }
                    }
                }
                if (clearTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                // NEW_TASK is always added, and CLEAR_TASK takes effect only together with it, so
                // the login-after-401 case replaces the whole back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FlutterBoost.instance().currentActivity().startActivity(intent);
            }
        }, (engine) -> {
        });
        FlutterBoostPlugin.getInstance().init();
    }
}
