/*
 * Connects Flutter pages to native Android features by registering FlutterBoost event listeners,
 * each keyed by an event name that the Flutter side sends. The class is a lazily created
 * singleton, and its work happens in init(). Each handler reads its arguments map and acts on the
 * activity FlutterBoost reports as current, or on the application instance. Some handlers answer
 * Flutter with sendEventToFlutter. The login and market handlers share setLoginInfo, which stores
 * the login fields before any later step reads them back.
 */
package com.vallania.flutter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.vallania.newcore.update.UpdateManager;
import com.vallania.ordersystem.activity.AddressListActivity;
import com.vallania.ordersystem.activity.AuthStatusActivity;
import com.vallania.ordersystem.activity.AuthTableActivity;
import com.vallania.ordersystem.activity.CompanyAuthStatusActivity;
import com.vallania.ordersystem.activity.CompanyAuthTableActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.SearchBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.bean.event.UpdateShopCarNumEvent;
import com.vallania.ordersystem.helper.ImageDownloader;
import com.vallania.ordersystem.helper.ShareHelper;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.NotificationHandler;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.SearchHistory;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.EventListener;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.app.FrameContext;
import com.kz.android.core.FileServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vallania.ordersystem.util.ShareHandler;
import base.common.util.BoostInitializer;
import com.kz.android.util.KToast;

import org.greenrobot.eventbus.EventBus;

public class FlutterBoostPlugin {
    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the
     * singleton is created lazily and safely across threads without explicit locking.
     */
    private static class Single {
        public static FlutterBoostPlugin instance = new FlutterBoostPlugin();
    }

    public static FlutterBoostPlugin getInstance() {
        return Single.instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain the plugin.
     */
    private FlutterBoostPlugin() {
    }

    /**
     * Parses a login JSON string into LoginInfoBean and stores each field under its own
     * app_config_ key. Null or empty content does nothing. A malformed string makes parseObject
     * throw, and both callers catch that inside their handler. memberId is written under two keys,
     * app_config_member_id and app_config_memberId. isMaster is stored through String.valueOf, so
     * a boolean true becomes "true".
     */
    private void setLoginInfo(String content) {
        if (!TextUtils.isEmpty(content)) {
            LoginInfoBean infoBean = JSON.parseObject(content, LoginInfoBean.class);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_mobile", infoBean.mobile);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_marketId", infoBean.marketId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_userId", infoBean.userId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_branchId", infoBean.branchId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_userType", infoBean.userType);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_storeId", infoBean.storeId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_level", infoBean.level);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_member_id", infoBean.memberId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_memberId", infoBean.memberId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_businessCityId", infoBean.businessCityId);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_service_phone", infoBean.fourZeroZeroTelephone);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_public_num", infoBean.publicNumberPic);
            LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_is_master", String.valueOf(infoBean.isMaster));
            // When lines is null, the two salesman keys are not overwritten and keep whatever an
            // earlier call stored.
            if (infoBean.lines != null) {
                LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_salemanId", infoBean.lines.userId);
                LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_salemanName", infoBean.lines.userName);
            }
            // The update info is read back from storage, not from the bean, so it must run after
            // the puts above. That way it sees the values just written.
            UpdateManager.getInstance().setUpdateInfo(LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_marketId"), LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_userType"), LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_storeId"), LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_branchId"));
        }
    }

    /**
     * 检查是否拥有权限
     *
     * @param needPermissions 判断的权限
     * @return true 已经获取权限，false 没有权限
     */
    public boolean hasPermission(String[] needPermissions) {
        // An empty or null array gives false rather than a vacuous true, so callers never treat
        // "no permissions asked" as granted.
        if (needPermissions == null || needPermissions.length == 0) {
            return false;
        }
        // The loop does not stop early, and any single denial makes the result false. For example,
        // WRITE granted and READ denied gives false.
        boolean hasPermission = true;
        for (String needPermission : needPermissions) {
            // Runtime permissions only exist above API 22 (LOLLIPOP_MR1). On older devices the
            // check is skipped and every permission counts as granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    && FlutterBoost.instance().currentActivity().checkSelfPermission(needPermission) == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    /**
     * Registers every native handler. The lambdas receive the event name and the arguments map.
     * Each body catches Exception and prints it, so one failing handler does not propagate an
     * error back into FlutterBoost.
     */
    public void init() {
        // Both sensor events pass the raw arguments map straight through to Sensor together with
        // the current activity.
        FlutterBoost.instance().addEventListener("native_send_sensor", (name, arguments) -> {
            try {
                Sensor.flutterPageEvent(FlutterBoost.instance().currentActivity(), arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_http_send_sensor", (name, arguments) -> {
            try {
                Sensor.flutterPageHttpEvent(FlutterBoost.instance().currentActivity(), arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //分享
        FlutterBoost.instance().addEventListener("native_share", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // Appending "" turns a missing key into the string "null". shareImgPath is
                    // cast instead, so it stays null when absent, and a non-String value throws
                    // ClassCastException into the catch below.
                    String title = arguments.get("title") + "";
                    String content = arguments.get("content") + "";
                    String url = arguments.get("url") + "";
                    String imageUrl = arguments.get("imageUrl") + "";
                    String path = (String) arguments.get("shareImgPath");
                    String type = arguments.get("type") + "";
                    // The share type arrives as any object, so it is stringified and then parsed
                    // to an int.
                    ShareHelper.shareToPlatform(FlutterBoost.instance().currentActivity(), ParseUtils.parseInt(type), imageUrl, path, title, content, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //底部tab角标更新
        FlutterBoost.instance().addEventListener("update_tab_badge", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    String badgeNum = arguments.get("badgeNum") + "";
                    // The badge count is delivered to native UI through the default EventBus, not
                    // sent back to Flutter.
                    EventBus.getDefault().post(new UpdateShopCarNumEvent(ParseUtils.parseInt(badgeNum)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //去登录
        FlutterBoost.instance().addEventListener("login", (name, arguments) -> {
            try {
                int is401 = 0;
                // Logs the is401 value, or null when there are no arguments.
                Log.i("kk", (arguments != null ? arguments.get("is401") : null) + "=======");
                // is401 stays 0 when arguments are null or empty, so a bare login event is handled
                // as an ordinary login.
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    is401 = ParseUtils.parseInt(arguments.get("is401") + "");
                }
                // This path calls loginWithPreCheck. native_oneLogin below calls navigateToLogin
                // with true and the same is401 value.
                LoginHelper.loginWithPreCheck(FlutterBoost.instance().currentActivity(), is401);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_oneLogin", (name, arguments) -> {
            try {
                int is401 = 0;
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    is401 = ParseUtils.parseInt(arguments.get("is401") + "");
                }
                LoginHelper.navigateToLogin(FlutterBoost.instance().currentActivity(), true, is401);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("historyWords", (name, arguments) -> {
            try {
                Map<Object, Object> map = new HashMap<>();
                // Reads history list 0 and keeps only each entry's content text. When there is no
                // history, an empty list is still sent.
                List<SearchBean> list = SearchHistory.getHistoryList(BaseApplication.sInstance, 0);
                List<String> words = new ArrayList<>();
                if (SystemHelper.isListNotEmpty(list)) {
                    for (int j = 0; j < list.size(); j++) {
                        words.add(list.get(j).content);
                    }
                }
                map.put("historyWords", words);
                // The reply uses the same event name as the request, under the key historyWords.
                FlutterBoost.instance().sendEventToFlutter("historyWords", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("search_word", (name, arguments) -> {
            try {
                Map<Object, Object> map = new HashMap<>();
                // A null or empty label is replaced with "", so Flutter always receives a string
                // under word.
                map.put("word", TextUtils.isEmpty(BaseApplication.getInstance().label) ? "" : BaseApplication.getInstance().label);
                FlutterBoost.instance().sendEventToFlutter("search_word", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_callPhone", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // ACTION_DIAL only opens the dialer with the number prefilled. The user still
                    // places the call.
                    String number = (String) arguments.get("number");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + number);
                    intent.setData(data);
                    FlutterBoost.instance().currentActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_appstore", (name, arguments) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + BaseApplication.sInstance.getPackageName()));
                FlutterBoost.instance().currentActivity().startActivity(intent);
            } catch (Exception e) {
                // This is the only catch block in init that tells the user about the failure. The
                // others just print the stack trace.
                KToast.releaseToast(BaseApplication.sInstance, "您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        });
        // This and the other fixed-page handlers below open a URL constant from AppConstants in
        // WebViewLauncher and ignore their arguments.
        FlutterBoost.instance().addEventListener("native_privacyPolicy", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.PRIVATE_PROTOCOL_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_refund_rule", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.REFUND_RULE_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_privateget", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.COLLECT_LIST_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_privateshare", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.SDK_LIST_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_tos", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.REG_PROTOCOL_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_webview", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // A null url becomes "" so nothing opens. Any non-String value is stringified
                    // and opened as given.
                    String url = arguments.get("url") == null ? "" : arguments.get("url") + "";
                    if (!TextUtils.isEmpty(url)) {
                        new WebViewLauncher(FlutterBoost.instance().currentActivity())
                                .setUrl(url).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_writtenoff", (name, arguments) -> {
            try {
                // Uses setPath with a relative path rather than setUrl with a full URL.
                new WebViewLauncher(FlutterBoost.instance().currentActivity())
                        .setPath("writeoff").show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //系统设置
        FlutterBoost.instance().addEventListener("native_openSettings", (name, arguments) -> {
            try {
                SystemHelper.openAppSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_loginHmer", (name, arguments) -> {
            // only the keys are logged, the value is a login cookie
            Log.i("kk", "" + (arguments != null ? arguments.keySet() : null));
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // A missing key yields the string "null". The value is stored first and then
                    // set as a cookie for the shop host under the name hmer.
                    String hmer = arguments.get("hmer") + "";
                    LoginHelper.putLoginString(BaseApplication.sInstance, "app_config_hmer", hmer);
                    CookieHelper.setCookie("www.shop.example", "hmer=" + hmer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_authorizecol", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setUrl(AppConstants.AUTHORIZE_COL_URL).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_register", (name, arguments) -> {
            Log.i("kk", arguments + "");
            try {
                // Null or empty arguments, or an empty phone number, open the bare registration
                // page. A phone number is passed as phoneNumber with type 1.
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    String phoneNumber = arguments.get("phoneNumber") == null ? "" : arguments.get("phoneNumber") + "";
                    if (TextUtils.isEmpty(phoneNumber)) {
                        new WebViewLauncher(FlutterBoost.instance().currentActivity())
                                .setUrl(AppConstants.REGISTER_USER_URL).show();
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("phoneNumber", phoneNumber);
                        params.put("type", 1);
                        new WebViewLauncher(FlutterBoost.instance().currentActivity())
                                .setUrl(AppConstants.REGISTER_USER_URL)
                                .setParams(params).show();
                    }
                } else {
                    new WebViewLauncher(FlutterBoost.instance().currentActivity())
                            .setUrl(AppConstants.REGISTER_USER_URL).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("register", (name, arguments) -> {
            try {
                // The three parameters are filled from the session id, the token and the app key.
                // Only the first two are checked for emptiness, so number may be empty.
                String token = BaseApplication.sInstance.getSessionId();
                String gyuid = BaseApplication.sInstance.getToken();
                String number = BaseApplication.sInstance.getAppKey();
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(gyuid)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", token);
                    params.put("gyuid", gyuid);
                    params.put("number", number);
                    // With both values present, the one-login registration route is opened through
                    // PageRouter. Otherwise it falls back to the web registration page.
                    PageRouter.openFlutterPageByUrl("hpt://onelogin_register", params);
                } else {
                    new WebViewLauncher(FlutterBoost.instance().currentActivity())
                            .setUrl(AppConstants.REGISTER_USER_URL).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_register_again", (name, arguments) -> {
            Log.i("kk", arguments + "");
            try {
                // Unlike native_register, this handler does nothing unless a phone number is
                // given. It sends type 2 and uses the submit URL.
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    String phoneNumber = arguments.get("phoneNumber") == null ? "" : arguments.get("phoneNumber") + "";
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("phoneNumber", phoneNumber);
                        params.put("type", 2);
                        new WebViewLauncher(FlutterBoost.instance().currentActivity())
                                .setUrl(AppConstants.REGISTER_SUBMIT_URL)
                                .setParams(params).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("userInfo", (name, arguments) -> {
            try {
                Map<Object, Object> map = new HashMap<>();
                // Copies the default info into a new map and replies on the userInfo event. The
                // same copy is repeated in the login and market handlers below.
                Map<String, Object> defaultInfo = FlutterNetworkTool.getInstance().getDefaultInfo();
                for (Map.Entry<String, Object> entry : defaultInfo.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
                FlutterBoost.instance().sendEventToFlutter("userInfo", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_upgrade", (name, arguments) -> {
            try {
                // Shows the update dialog with false as its second argument, then records the
                // check with Sensor.
                UpdateManager.getInstance().showUpdateDialog(FlutterBoost.instance().currentActivity(), false);
                Sensor.checkUpdate(BaseApplication.sInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_personalCertificate", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // An authStatus of 0 opens the personal authentication form. Any other parsed
                    // value opens the status screen.
                    int authStatus = ParseUtils.parseInt(arguments.get("authStatus") + "");
                    if (authStatus == 0) {
                        ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), AuthTableActivity.class);
                    } else {
                        ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), AuthStatusActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_enterpriseAuthentication", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // Same split as personal certification: 0 opens the company form, and any
                    // other value opens the company status screen.
                    int authStatus = ParseUtils.parseInt(arguments.get("authStatus") + "");
                    if (authStatus == 0) {
                        ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), CompanyAuthTableActivity.class);
                    } else {
                        ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), CompanyAuthStatusActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_stores", (name, arguments) -> {
            try {
                ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), AddressListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_cleanCache", (name, arguments) -> {
            try {
                // The FileServer is looked up by the name app_file_server through FrameContext and
                // is only used for deleteDir.
                FileServer server = (FileServer) FrameContext.getServer(BaseApplication.sInstance, "app_file_server");
                File cacheDir;
                // Uses the external cache when storage is mounted, otherwise the internal cache.
                // getExternalCacheDir can return null, which gives the nothing-to-clear text.
                if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                    cacheDir = BaseApplication.sInstance.getExternalCacheDir();
                } else {
                    cacheDir = BaseApplication.sInstance.getCacheDir();
                }
                // The message is chosen only by whether a directory was found, before deleteDir
                // runs. The success text is shown whatever the deletion did.
                String text = null == cacheDir ? "无可清除的缓存" : "清除成功";
                if (null != cacheDir) {
                    server.deleteDir(cacheDir);
                }
                Sensor.clearCache(FlutterBoost.instance().currentActivity());
                KToast.releaseToast(BaseApplication.sInstance, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        FlutterBoost.instance().addEventListener("native_cancellationNotice", (name, arguments) -> {
            try {
                new WebViewLauncher(FlutterBoost.instance().currentActivity()).setPath("writeoff/desc").show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_permissionNotification", (name, arguments) -> {
            try {
                Map<Object, Object> map = new HashMap<>();
                // The answer goes out on permission_notification, a different name from the
                // request, as the string "1" or "0".
                map.put("status", SystemHelper.isNotificationEnabled() ? "1" : "0");
                FlutterBoost.instance().sendEventToFlutter("permission_notification", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_saveImg", (name, arguments) -> {
            Log.i("kk", arguments + "==");
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    String imgUrl = arguments.get("imgUrl") == null ? "" : arguments.get("imgUrl") + "";
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Both storage permissions must be granted before downloading. If either
                        // is missing they are requested with request code 6, and this call does
                        // not start a download.
                        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (hasPermission(permission)) {
                            ImageDownloader.downloadImage(FlutterBoost.instance().currentActivity(), imgUrl, new ImageDownloader.SaveCallback() {
                                @Override
                                public void onFail() {
                                    // Toasts are posted to the UI thread of whatever activity is
                                    // current when the callback fires, so they show whichever
                                    // thread the downloader reports on.
                                    FlutterBoost.instance().currentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            KToast.releaseToast(BaseApplication.sInstance, "保存失败");
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {
                                    FlutterBoost.instance().currentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            KToast.releaseToast(BaseApplication.sInstance, "保存成功");
                                        }
                                    });
                                }
                            });
                        } else {
                            ActivityCompat.requestPermissions(FlutterBoost.instance().currentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_loginInfo", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // The content map is serialized to JSON here and parsed back into
                    // LoginInfoBean by setLoginInfo. An empty string returns before anything is
                    // stored.
                    String joString = JSON.toJSONString((Map) arguments.get("content"));
                    String login_type = arguments.get("login_type") + "";
                    if (TextUtils.isEmpty(joString)) {
                        return;
                    }
                    // The order matters. Login fields are stored first, then Boost and sensor
                    // login run, then home data is refreshed. userInfo is sent only after the new
                    // values are stored, and MainActivity opens last.
                    setLoginInfo(joString);
                    BoostInitializer.initialize(FlutterBoost.instance().currentActivity());
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.loginEvent_type = login_type;
                    Sensor.login(FlutterBoost.instance().currentActivity(), sensorParamsBean);
                    EventBus.getDefault().post(new RefreshHomeDataEvent());
                    Map<Object, Object> map = new HashMap<>();
                    Map<String, Object> defaultInfo = FlutterNetworkTool.getInstance().getDefaultInfo();
                    for (Map.Entry<String, Object> entry : defaultInfo.entrySet()) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                    FlutterBoost.instance().sendEventToFlutter("userInfo", map);
                    ShareHandler.openActivity(FlutterBoost.instance().currentActivity(), MainActivity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Logs the exception message in addition to the stack trace, unlike the other
                // handlers.
                Log.i("kk", e.getMessage());
            }
        });

        FlutterBoost.instance().addEventListener("market_change", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // Follows the native_loginInfo flow with a fixed login type. It syncs the cart
                    // count, replies on market_change instead of userInfo, and neither
                    // re-initializes Boost nor opens MainActivity.
                    String joString = JSON.toJSONString((Map) arguments.get("content"));
                    if (TextUtils.isEmpty(joString)) {
                        return;
                    }
                    setLoginInfo(joString);
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.loginEvent_type = "选择地址登录";
                    Sensor.login(FlutterBoost.instance().currentActivity(), sensorParamsBean);
                    ShopCartHelper.syncShopCarNum(FlutterBoost.instance().currentActivity());
                    Map<Object, Object> map = new HashMap<>();
                    Map<String, Object> defaultInfo = FlutterNetworkTool.getInstance().getDefaultInfo();
                    for (Map.Entry<String, Object> entry : defaultInfo.entrySet()) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                    FlutterBoost.instance().sendEventToFlutter("market_change", map);
                    // The home refresh is posted after Flutter has been sent the new default info.
                    EventBus.getDefault().post(new RefreshHomeDataEvent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        FlutterBoost.instance().addEventListener("native_msgRedirect", (name, arguments) -> {
            try {
                if (SystemHelper.isMapNotEmpty(arguments)) {
                    // msgJson is cast to String, so a non-String value throws into the catch. An
                    // empty or missing value returns before the push JSON is handled.
                    String msgJson = (String) arguments.get("msgJson");
                    if (TextUtils.isEmpty(msgJson)) {
                        return;
                    }
                    System.out.println("native_msgRedirect msgJson = " + msgJson);
                    NotificationHandler.handlePushJson(FlutterBoost.instance().currentActivity(), msgJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
