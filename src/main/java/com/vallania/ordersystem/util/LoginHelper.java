/*
 * Keeps the signed-in user's session fields in the preference file login_sp, and drives sign-out
 * and the move to a login screen. isLoggedIn counts a user as signed in when the user and market
 * ids are both stored and a phone login has not passed its check time. clearAppConfig and logout
 * remove those fields, and logout also resets ApiClient, Sensor, cookies and the user info on the
 * Flutter side. loginWithPreCheck and navigateToLogin run the GYManager pre-login when its cached
 * result is not valid, then open either OneLoginActivity or the Flutter login page. Two small
 * helpers count calendar days and test the stored branch id.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.kz.android.util.KToast;

import com.alibaba.fastjson.JSON;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.CustomFlutterBoostActivity;
import com.vallania.flutter.FlutterNetworkTool;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.activity.OneLoginActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.GTOneLoginBean;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.util.KSPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginHelper {

    public interface ParseResultCallback {
        void onParseResult(ParseResult result);
    }

    /**
     * 检查应用是否登录
     */
    public static boolean isLoggedIn(Context context) {
        // 清理超时的短效登录
        long value = KSPreference.getValue(context, "login_sp", "hm_login_next_check_time", 0L);
        int isTel = KSPreference.getValue(context, "login_sp", "hm_login_is_tel", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // The login counts as expired only when all three hold: a check time is stored, the
        // current time is past it, and the phone flag is 1. Example: stored 1,000, now 2,000 and
        // flag 1 gives validTime false; flag 0 or stored 0 keeps it true.
        boolean validTime = !(value > 0L && currentTimeMillis - value > 0L && isTel == 1);
        // Only the two expiry keys are removed here; the ids checked below stay stored.
        if (!validTime) {
            KSPreference.remove(context, "login_sp", "hm_login_next_check_time");
            KSPreference.remove(context, "login_sp", "hm_login_is_tel");
        }
        // 检测是否登陆，需要两个字段，一个userId，一个marketId
        boolean oneLoginResult = !TextUtils.isEmpty(LoginHelper.getLoginString(context, "app_config_userId"))
                && !TextUtils.isEmpty(LoginHelper.getLoginString(context, "app_config_marketId"));
        // Both parts must pass, and an absent id reads as an empty string and fails the check.
        return validTime && oneLoginResult;
    }


    /**
     * Name of the preference file used by every getter and setter below; isLoggedIn writes the
     * same name as a literal.
     */
    private static final String KEY_LOGIN_SP_FILE_NAME = "login_sp";
    public static final String KEY_LOGIN_SP_BRANCH_ID = "app_config_branchId";
    public static final String KEY_LOGIN_SP_STORE_ID = "app_config_storeId";
    public static final String KEY_LOGIN_SP_LEVEL = "app_config_level";
    public static final String KEY_LOGIN_SP_USER_TYPE = "app_config_userType";
    public static final String KEY_LOGIN_SP_MARKET_ID = "app_config_marketId";
    public static final String KEY_LOGIN_SP_USERID = "app_config_userId";
    public static final String KEY_LOGIN_SP_ISMASTER = "app_config_is_master";
    public static final String KEY_LOGIN_SP_BUSINESSCITYID = "app_config_businessCityId";
    public static final String KEY_LOGIN_SP_MASTER_ID = "app_config_master_id";
    public static final String KEY_LOGIN_SP_SALEMAN_ID = "app_config_salemanId";
    public static final String KEY_LOGIN_SP_SALEMAN_NAME = "app_config_salemanName";
    public static final String KEY_LOGIN_SP_MEMBER_ID = "app_config_memberId";

    /**
     * Removed by logout but not by clearAppConfig.
     */
    public static final String KEY_LOGIN_SP_HMER = "app_config_hmer";

    public static void putLoginInt(Context context, String key, int value) {
        KSPreference.putValue(context, KEY_LOGIN_SP_FILE_NAME, key, value);
    }

    /**
     * Absent keys read as 0 here, as false in getLoginBoolean and as an empty string in
     * getLoginString. A stored default therefore cannot be told apart from a missing key.
     */
    public static int getLoginInt(Context context, String key) {
        return KSPreference.getValue(context, KEY_LOGIN_SP_FILE_NAME, key, 0);
    }

    public static void putLoginBoolean(Context context, String key, boolean value) {
        KSPreference.putValue(context, KEY_LOGIN_SP_FILE_NAME, key, value);
    }

    public static boolean getLoginBoolean(Context context, String key) {
        return KSPreference.getValue(context, KEY_LOGIN_SP_FILE_NAME, key, false);
    }

    public static void putLoginString(Context context, String key, String value) {
        KSPreference.putValue(context, KEY_LOGIN_SP_FILE_NAME, key, value);
    }

    public static String getLoginString(Context context, String key) {
        return KSPreference.getValue(context, KEY_LOGIN_SP_FILE_NAME, key, "");
    }

    public static void removeLoginValue(Context context, String key) {
        KSPreference.remove(context, KEY_LOGIN_SP_FILE_NAME, key);
    }

    /**
     * Removes the session fields one key at a time. The member id is removed under both
     * app_config_member_id and the KEY_LOGIN_SP_MEMBER_ID spelling, while the hmer key is kept.
     */
    public static void clearAppConfig(Context context) {
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_BRANCH_ID);
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_STORE_ID);
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_USER_TYPE);
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_MARKET_ID);
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_USERID);
        LoginHelper.removeLoginValue(context, KEY_LOGIN_SP_LEVEL);
        LoginHelper.removeLoginValue(context, "app_config_member_id");
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_MEMBER_ID);
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_BUSINESSCITYID);
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_SALEMAN_ID);
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_SALEMAN_NAME);
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_ISMASTER);
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_MASTER_ID);
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException. That happens
     * after the preference keys are gone but before Sensor, cookies and Flutter are reset.
     */
    public static void logout(Context context) {
        LoginHelper.removeLoginValue(context, LoginHelper.KEY_LOGIN_SP_HMER);
        LoginHelper.clearAppConfig(context);
        ApiClient.getInstance().logout((Activity) context);
        Sensor.logout(context);
        CookieHelper.clearCookies();
        //恢复到未登陆状态
        Map info = FlutterNetworkTool.getInstance().getDefaultInfo();
        HashMap<Object, Object> map = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = info.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            map.put(entry.getKey(), entry.getValue());
        }
        FlutterBoost.instance().sendEventToFlutter("userInfo", map);
    }

    /**
     * Does nothing when the current screen already is OneLoginActivity. With is401 equal to 1, the
     * task is cleared so back navigation cannot return to the old screens, and the flag is passed
     * as the is401 extra. Any other value starts the page in a new task without the extra.
     */
    private static void navigateToOneLogin(Activity activity, int is401) {
        // activity是登陆页，不用再处理
        if (activity instanceof OneLoginActivity) {
            return;
        }
        if (is401 == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, OneLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清空原有任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is401", is401);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OneLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Always signs out first, then reaches a login screen. With a valid pre-login result it goes
     * straight to OneLoginActivity; otherwise it runs ePreLogin behind a loading dialog.
     */
    public static void loginWithPreCheck(final Activity activity, final int is401) {
        LoginHelper.logout(activity);
        // 没有有效的预登录结果时，先进行预登录
        if (!GYManager.getInstance().isPreLoginResultValid()) {
            SystemHelper.showLoadingDialog(activity);
            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    try {
                        // The response message is parsed as JSON, and its number field becomes the
                        // application's app key. A parse failure is printed and navigation still
                        // goes ahead.
                        GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                        BaseApplication.sInstance.setAppKey(gtOneLoginBean.number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SystemHelper.dismissLoadingDialog(activity);
                    // false skips another pre-login check, since one has just succeeded.
                    LoginHelper.navigateToLogin(activity, false, is401);
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    SystemHelper.dismissLoadingDialog(activity);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("is401", is401);
                    // 已经在登录页，就不需要再跳了
                    if (activity instanceof CustomFlutterBoostActivity && "hpt://login".equals(((CustomFlutterBoostActivity) activity).getUrl())) {
                        return;
                    }
                    PageRouter.openFlutterPageByUrl("hpt://login", map);
                }
            });
        } else {
            LoginHelper.navigateToLogin(activity, false, is401);
        }
    }

    /**
     * isNeedPreLogin false goes straight to navigateToOneLogin without checking the pre-login
     * result. True checks it first and runs ePreLogin when it is not valid.
     */
    public static void navigateToLogin(Activity activity, boolean isNeedPreLogin, int is401) {
        if (isNeedPreLogin) {
            // 预登录结果有效，直接进入一键登录页
            if (GYManager.getInstance().isPreLoginResultValid()) {
                LoginHelper.navigateToOneLogin(activity, is401);
            } else {
                // 获取无效，必先做预登录
                SystemHelper.showLoadingDialog(activity);
                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                        SystemHelper.dismissLoadingDialog(activity);
                        try {
                            GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                            BaseApplication.sInstance.setAppKey(gtOneLoginBean.number);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoginHelper.navigateToOneLogin(activity, is401);
                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        Log.i("kk", gyResponse.toString());
                        SystemHelper.dismissLoadingDialog(activity);
                        // On failure no page is opened. The user sees a toast with errorDesc
                        // parsed from the response message, or the raw message when it does not
                        // parse.
                        try {
                            GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                            KToast.releaseToast(activity, gtOneLoginBean.errorDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                            KToast.releaseToast(activity, gyResponse.getMsg());
                        }
                    }
                });
            }
        } else {
            LoginHelper.navigateToOneLogin(activity, is401);
        }
    }

    // 返回两个时间戳之间相差的自然天数，参数无效或src晚于dest时返回-1
    public static int daysBetween(long src, long dest) {
        // Zero or negative timestamps, or a src later than dest, give -1; two times on the same
        // day give 0.
        if (src <= 0 || dest <= 0 || src > dest) {
            return -1;
        }
        // Both times are cut to midnight in the default time zone, so whole calendar days are
        // counted: 23:00 on one day to 01:00 the next gives 1, though only two hours apart.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(src));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long srcTime = cal.getTime().getTime();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(dest));
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        long destTime = cal1.getTime().getTime();
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes, where the
        // millisecond difference is not an exact multiple of 24 hours.
        int betweenDays = (int) Math.round((destTime - srcTime) / (1000.0 * 3600 * 24));
        return betweenDays;
    }

    /**
     * True only when the stored branch id is exactly the string 3; a missing id reads as empty and
     * gives false.
     */
    public static boolean isBranchThree(Context mContext) {
        String branchId = LoginHelper.getLoginString(mContext, LoginHelper.KEY_LOGIN_SP_BRANCH_ID);
        if (TextUtils.equals(branchId, "3")) {
            return true;
        }
        return false;
    }
}
