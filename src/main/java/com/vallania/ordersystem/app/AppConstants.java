/*
 * Shared constants for the app: preference keys for login and user data, relative H5 route paths,
 * page labels, numeric and string status codes, and full H5 URLs built from ServerConfig and
 * H5Manager. It also holds COOKIES, the one mutable list that CookieHelper fills and reads.
 * Everything is static; the class only groups values. The URL fields are joined once when the
 * class initializes, while getMessageCenterUrl builds its URL on every call.
 */
package com.vallania.ordersystem.app;

import com.vallania.ordersystem.helper.H5Manager;
import com.kz.android.bean.HttpCookieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * App应用全局常量配置
 */
public final class AppConstants {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private AppConstants() {
    }

    /**
     * 手机号的键
     */
    public static final String MOBILE_KEY = "app_config_mobile";
    /**
     * CookieHelper.restoreCookies reads the saved value under this key and turns it into an
     * "hmer=<value>" cookie for HOST.
     */
    public static final String HMER_CONFIG_KEY = "app_config_hmer";
    public static final String BRANCH_ID_KEY = "app_config_branchId";
    public static final String MARKET_ID_KEY = "app_config_marketId";
    /**
     * MEMBER_ID_KEY and MEMBER_ID_CAMEL_KEY are different strings, so a lookup under one never
     * finds a value stored under the other.
     */
    public static final String MEMBER_ID_KEY = "app_config_member_id";
    public static final String MEMBER_ID_CAMEL_KEY = "app_config_memberId";
    public static final String STORE_ID_KEY = "app_config_storeId";
    public static final String USER_TYPE_KEY = "app_config_userType";
    public static final String USER_ID_KEY = "app_config_userId";
    /**
     * The key text spells "saleman"; renaming the string means values saved under the old text are
     * no longer found.
     */
    public static final String SALESMAN_ID_KEY = "app_config_salemanId";
    public static final String SALESMAN_NAME_KEY = "app_config_salemanName";
    public static final String SALES_AREA_IDS_KEY = "app_config_salesAreaIds";
    public static final String SEARCH_FLAG_KEY = "search_flag";
    public static final String CLIENT_KEY = "app_config_client";
    public static final String VERSION_KEY = "app_config_version";
    public static final String VERSION_NAME_KEY = "app_config_version_name";
    public static final String LEVEL_KEY = "app_config_level";
    public static final String SERVICE_PHONE_KEY = "app_config_service_phone";
    public static final String PUBLIC_NUM_KEY = "app_config_public_num";
    public static final String BUSINESS_CITY_ID_KEY = "app_config_businessCityId";
    public static final String IS_MASTER_KEY = "app_config_is_master";
    public static final String MASTER_ID_KEY = "app_config_master_id";
    /**
     * 微信开放平台申请的appid
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * CookieHelper uses HOST both as the key of the restored login cookie and as the lookup key in
     * getHostCookie, so the two must stay the same string.
     */
    public static final String HOST = "www.store.example";
    /**
     * app当前版本号
     */
    public final static String APP_VERSION = "1.0.12.0";
    /**
     * The reference is final but the contents change: CookieHelper clears it, appends to it and
     * edits its entries in place. It is a plain ArrayList with no locking.
     */
    public static final List<HttpCookieBean> COOKIES = new ArrayList<>();

    /**
     * These ints are named by their values; pairs such as CODE_1 and CODE_1_ALT are equal, so a
     * comparison cannot tell them apart. AuthHttpResponse passes CODE_1 to
     * LoginHelper.loginWithPreCheck on a 401.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_1_ALT = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_2_ALT = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_7 = 7;
    public static final int CODE_30 = 30;
    public static final int CODE_40 = 40;
    public static final int CODE_70 = 70;

    /**
     * The status codes are strings, so compare them with equals, not ==; STATUS_30 and
     * STATUS_30_ALT hold the same text.
     */
    public static final String STATUS_0 = "0";
    public static final String STATUS_10 = "10";
    public static final String STATUS_13 = "13";
    public static final String STATUS_20 = "20";
    public static final String STATUS_21 = "21";
    public static final String STATUS_23 = "23";
    public static final String STATUS_30 = "30";
    public static final String STATUS_30_ALT = "30";
    public static final String STATUS_33 = "33";
    public static final String STATUS_40 = "40";
    public static final String STATUS_52 = "52";
    public static final String STATUS_91 = "91";
    public static final String STATUS_92 = "92";
    public static final String STATUS_101 = "101";
    public static final String STATUS_NEG_10 = "-10";
    public static final String STATUS_NEG_101 = "-101";
    public static final String STATUS_NEG_102 = "-102";
    public static final String STATUS_99 = "99";

    public static final int CODE_0_ALT = 0;
    public static final int CODE_0_B = 0;
    public static final int CODE_1_B = 1;

    public static final int RETRY_LIMIT = 2;

    /**
     * 登录偏好设置名
     */
    public static final String LOGIN_PREFS_NAME = "login_sp";
    /**
     * 登录输入的用户名的键
     */
    public static final String LOGIN_INPUT_NAME_KEY = "hm_login_inputName";
    /**
     * 登录输入的密码的键
     */
    public static final String LOGIN_INPUT_PWD_KEY = "hm_login_inputPwd";

    public static final String LOGIN_REMEMBER_KEY = "hm_login_inputRemember";
    /**
     * 下次登录检查时间的键
     */
    public static final String LOGIN_NEXT_CHECK_TIME_KEY = "hm_login_next_check_time";
    /**
     * 用户名是否为手机号的键
     */
    public static final String LOGIN_IS_TEL_KEY = "hm_login_is_tel";
    /**
     * Has one %s placeholder for the token id, e.g. String.format(SANDBOX_INSIGHT_URL_TEMPLATE,
     * id); the "#/" fragment comes after the query.
     */
    public static final String SANDBOX_INSIGHT_URL_TEMPLATE = "http://sandbox.insight-api.100credit.com/index?tokenId=%s#/";
    /**
     * These paths have no leading slash, so the caller supplies the base and the separator.
     */
    public static final String MY_COUPON_PATH = "merchant/mycoupon";
    public static final String COUPON_CENTER_PATH = "merchant/couponcenter";
    /**
     * Popup and page names are plain display labels, not routes or file names.
     */
    public static final String REGISTER_POPUP_PAGE = "新人注册弹框";
    public static final String ORDER_REWARD_POPUP_PAGE = "订货奖励弹框";
    public static final String COUPON_POPUP_PAGE = "领券弹框";
    public static final String FIXED_POPUP_PAGE = "定投弹框";
    public static final String ORDER_PATH = "merchant/order";
    public static final String PAYWORD_CONFIG_PATH = "payword/config";
    public static final String PAYWORD_FORGET_PATH = "payword/forget";
    public static final String PAYWORD_MODIFY_PATH = "payword/modify";
    public static final String USER_AUTH_PATH = "mbank/UserAuth";
    public static final String WALLET_PATH = "wallet";
    public static final String LOGISTICS_PATH = "order/logistics";
    public static final String CREDIT_PATH = "credit";
    public static final String INTEGRAL_PATH = "integral";
    public static final String GROUP_DETAILS_PATH = "groupDetails";
    public static final String BUSINESS_CENTER_PATH = "businessCenter";
    public static final String MEMBER_PATH = "merchant/member";
    public static final String FAV_LIST_PATH = "merchant/favlist";
    public static final String COMMON_BUY_LIST_PATH = "merchant/commonbuylist";
    public static final String ORDER_DETAIL_PATH = "order/detail";
    public static final String REFUND_PATH = "refund";
    public static final String BALANCE_RECORD_PATH = "balanceRecord";
    public static final String LOTTERY_MACHINE_PATH = "merchant/lotteryMachine";
    public static final String PRIZE_RECOMMEND_PATH = "merchant/prizerecommend";
    public static final String WALLET_TRADE_PATH = "wallet/trade";
    public static final String WRITEOFF_PATH = "writeoff"; // 核销
    public static final String WRITEOFF_DESC_PATH = "writeoff/desc"; // 核销说明
    /**
     * Numeric error codes kept apart from the small CODE_ values above.
     */
    public static final int ERROR_CODE_10002 = 10002;
    public static final int ERROR_CODE_10003 = 10003;
    public static final int ERROR_CODE_10004 = 10004;
    public static final int ERROR_CODE_10005 = 10005;

    public final static String ORDER_CATEGORY_PAGE = "订货分类";
    public final static String STORE_HOME_PAGE = "店铺首页";
    public final static String ORDER_CATEGORY_RANKING_PAGE = "订货分类热销排行";
    public final static String HOME_PAGE = "首页";
    /**
     * These URLs are joined from ServerConfig.H5_PAGE when AppConstants is initialized, so each
     * value is fixed from then on.
     */
    public final static String HOME_FOCUS_URL = ServerConfig.H5_PAGE + "h5/homefocus"; //首页关注
    public final static String HOME_FOCUS_DETAIL_URL = ServerConfig.H5_PAGE + "h5/homefocusdetail"; //首页关注详情
    public final static String FORGOT_PASS_URL = ServerConfig.H5_PAGE + "forgotpass"; //忘记密码
    public final static String REGISTER_USER_URL = ServerConfig.H5_PAGE + "registeruser"; //商户注册
    public final static String AWAIT_URL = ServerConfig.H5_PAGE + "await"; //注册等待
    public final static String REGISTER_SUBMIT_URL = ServerConfig.H5_PAGE + "registerusersubmit"; //注册资料提交
    public final static String HELP_URL = ServerConfig.H5_PAGE + "help"; //帮助
    public static final String DOCS_1_URL = ServerConfig.H5_PAGE + "h5/docs/1";
    public static final String DOCS_2_URL = ServerConfig.H5_PAGE + "h5/docs/2";
    /**
     * The H5_PAGE1 URLs are joined in different ways: some add "index.html#/...", and others add
     * "/#/..." or "/index.html#/...". Whether the result has one slash, two or none depends on how
     * H5_PAGE1 ends.
     */
    public static final String PRIVATE_PROTOCOL_URL = ServerConfig.H5_PAGE1 + "index.html#/user/privateprotocol"; // 隐私协议
    public static final String REG_PROTOCOL_URL = ServerConfig.H5_PAGE1 + "index.html#/user/regprotocol"; // 注册协议
    public static final String SDK_LIST_URL = ServerConfig.H5_PAGE1 + "index.html#/user/sdklist"; // 第三方SDK列表
    public static final String COLLECT_LIST_URL = ServerConfig.H5_PAGE1 + "index.html#/user/collectList"; // 信息收集清单
    public static final String AUTHORIZE_COL_URL = ServerConfig.H5_PAGE1 + "/#/user/authorizecol"; // 授权清单
    /**
     * The title query value is raw, non-ASCII text appended as is, with no percent-encoding.
     */
    public static final String REFUND_RULE_URL = ServerConfig.H5_PAGE1 + "/index.html#/helpdetail?title=示例商城客户退货规则"; //退货规则

    public final static String HOME_ASSISTANT_PAGE = "首页助手";
    public final static String HOME_RECOMMEND_PAGE = "首页为您推荐";
    public final static String CART_PAGE = "购物车";
    public final static String CART_RECOMMEND_PAGE = "购物车推荐";
    public final static String SCAN_RESULT_PAGE = "扫一扫结果页";
    public final static String SCAN_RESULT_RECOMMEND_PAGE = "扫一扫结果页推荐";
    public static final String SCAN_REFUND_PAGE = "扫码退货页";
    public final static String CONTINUOUS_SCAN_RESULT_PAGE = "连续扫码结果页";
    public final static String CONTINUOUS_SCAN_RECOMMEND_PAGE = "连续扫码结果页推荐";
    public final static String HOME_GOODS_PAGE = "首页商品";
    public final static String HOME_MEAL_PAGE = "首页套餐";
    public final static String SEARCH_PAGE = "搜索页";
    public final static String SEARCH_RESULT_PAGE = "搜索结果页";
    /**
     * These are bare HTML file names plus one route name, with no base URL.
     */
    public static final String MEAL_LIST_PAGE = "meallist.html";
    public static final String LIMIT_TIME_PAGE = "limittime.html";
    public static final String QUICK_CHECKOUT_PAGE = "quickCheckout";
    public static final String BANK_PAGE = "bank.html";
    public static final String APP_PAGE = "app.html";

    /**
     * Unlike the fields above, the base is read from H5Manager on every call, so a changed base
     * URL shows up at once; "/app.html#/h5/messagecenter" is then appended.
     */
    public static String getMessageCenterUrl() {
        return H5Manager.getInstance().getH5BaseUrl() + "/app.html#/h5/messagecenter";
    }
}
