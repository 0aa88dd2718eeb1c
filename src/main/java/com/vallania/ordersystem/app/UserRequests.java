package com.vallania.ordersystem.app;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.bean.AddressListBean;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.SSOBean;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.LoginHelper;

import com.kz.android.app.FrameContext;
import com.kz.android.core.SecurityServer;
import com.kz.android.util.KSPreference;
import com.kz.android.util.KToast;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's shops: the list of them, and switching the session to another of the user's
 * markets.
 */
public class UserRequests {

    public interface AddressCallback {
        /** Gets null when the list could not be had. */
        void onAddressListLoaded(AddressListBean addressBean);
    }

    public interface LoginCallback {
        void onLoginSucceeded();
    }

    public static void fetchAddressList(HmActivity activity, boolean showDialog, final AddressCallback callback) {
        ApiClient.getInstance().getAddressManage(activity, showDialog, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                ParseResult result = JsonParser.parse(content, "content");
                callback.onAddressListLoaded(result.status == 0 ? JSON.parseObject(result.json, AddressListBean.class) : null);
            }

            @Override
            public void onFailedForSso(int resultCode, String msg) {
                callback.onAddressListLoaded(null);
            }
        });
    }

    /**
     * Takes a new session for marketId, stores its token, then that market's login values, syncs
     * its cart count, has the home reload for it and tells callback; a refusal is shown as a toast
     * and stored values are left as they were.
     */
    public static void loginAndSaveUser(final HmActivity activity, String marketId, final LoginCallback callback) {
        ApiClient.getInstance().switchToken(activity, marketId, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                ParseResult result = JsonParser.parse(content, "content");
                if (result.status != 0) {
                    KToast.releaseToast(activity, result.msg);
                    return;
                }
                useSession(activity, JSON.parseObject(result.json, SSOBean.class).hmer, () -> {
                    ShopCartHelper.syncShopCarNum(activity);
                    EventBus.getDefault().post(new RefreshHomeDataEvent());
                    callback.onLoginSucceeded();
                });
            }

            @Override
            public void onFailedForSso(int resultCode, String msg) {
                KToast.releaseToast(activity, msg);
            }
        });
    }

    /**
     * Opens a new shop for the user with the SMS code sent to phone; on success the screen closes,
     * a refusal is shown as a toast.
     */
    public static void saveAddress(final HmActivity activity, String name, String phone, String code, String shopName,
                                   String areaId, String address) {
        ApiClient.getInstance().openSubSupermarket(activity, name, phone, code, shopName, areaId, address, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                ParseResult result = JsonParser.parse(content, "content");
                if (result.status != 0) {
                    KToast.releaseToast(activity, result.msg);
                    return;
                }
                activity.finish();
            }
        });
    }

    /**
     * Signs in with a password, stores the session's token and the market's login values, and
     * tells callback when there is one; a refusal is shown as a toast.
     */
    static void login(final HmActivity activity, String phone, String password, final LoginCallback callback) {
        ApiClient.getInstance().loginByPassword(activity, "1", phone, password, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                ParseResult result = JsonParser.parse(content, "content");
                if (result.status != 0) {
                    KToast.releaseToast(activity, result.msg);
                    return;
                }
                useSession(activity, JSON.parseObject(result.json, SSOBean.class).hmer, callback);
            }
        });
    }

    /**
     * Stores the session's token, then reads the market's login values and stores them, and tells
     * callback when there is one; a refusal is shown as a toast.
     */
    private static void useSession(final HmActivity activity, String hmer, final LoginCallback callback) {
        LoginHelper.putLoginString(activity, AppConstants.HMER_CONFIG_KEY, hmer);
        CookieHelper.restoreCookies(activity);
        ApiClient.getInstance().getMarketInfo(activity, true, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                ParseResult info = JsonParser.parse(content, "content");
                if (info.status != 0) {
                    KToast.releaseToast(activity, info.msg);
                    return;
                }
                saveLoginInfo(activity, JSON.parseObject(info.json, LoginInfoBean.class));
                if (callback != null) {
                    callback.onLoginSucceeded();
                }
            }
        });
    }

    /** Keeps the name the user signed in with and the password's digest, as the login screens do. */
    static void saveAccount(HmActivity activity, String phone, String password, String security) {
        LoginHelper.putLoginString(activity, "hm_login_inputName", phone);
        SecurityServer server = (SecurityServer) FrameContext.getServer(activity, "app_security_server");
        KSPreference.putValue(activity, "HPT_Config", "md5_pwd", server.md5(password));
    }

    static void saveLoginInfo(HmActivity activity, LoginInfoBean bean) {
        LoginHelper.putLoginString(activity, "app_config_mobile", bean.mobile);
        LoginHelper.putLoginString(activity, "app_config_marketId", bean.marketId);
        LoginHelper.putLoginString(activity, "app_config_userId", bean.userId);
        LoginHelper.putLoginString(activity, "app_config_branchId", bean.branchId);
        LoginHelper.putLoginString(activity, "app_config_userType", bean.userType);
        LoginHelper.putLoginString(activity, "app_config_storeId", bean.storeId);
        LoginHelper.putLoginString(activity, "app_config_level", bean.level);
        LoginHelper.putLoginString(activity, "app_config_member_id", bean.memberId);
        LoginHelper.putLoginString(activity, "app_config_memberId", bean.memberId);
        LoginHelper.putLoginString(activity, "app_config_businessCityId", bean.businessCityId);
        LoginHelper.putLoginString(activity, "app_config_is_master", String.valueOf(bean.isMaster));
        if (bean.lines != null) {
            LoginHelper.putLoginString(activity, "app_config_salemanId", bean.lines.userId);
            LoginHelper.putLoginString(activity, "app_config_salemanName", bean.lines.userName);
        }
    }
}
