/*
 * Builds and sends the app's HTTP requests to its server endpoints, with one method for each
 * endpoint. Most methods follow the same steps. They fill a list that mixes HttpParamsBean
 * parameters and HttpHeaderBean headers, reading login values such as marketId, userId and
 * branchId from LoginHelper on every call. They then hand that list, a base URL from ServerConfig
 * plus a fixed path, and the caller's HttpServer.HttpResponse to Http.Builder, and finish with
 * get, post, postBody or postFile. The only state ApiClient holds is the shared instance and the
 * pageSize string, so it carries nothing from one call to the next. A few methods return early
 * when the user is logged out. readMessage skips Http and posts a signed form itself on a
 * background thread. The pay-password steps all go through modifyPayPassword.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallania.core.HmContext;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.http.Http;
import com.vallania.core.sign.Sign;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpHeaderBean;
import com.kz.android.bean.HttpParamsBean;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KSPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ApiClient {

    /**
     * Created when the class loads and returned by getInstance, so every caller shares this one
     * object. Requests keep their data in local lists, so sharing the object carries no request
     * data between callers.
     */
    private static ApiClient instance = new ApiClient();
    /**
     * Kept as a string because every parameter bean takes string values. getInvoiceStatus sends it
     * as pageSize and getOrderListByPage sends it as limit. Nothing in this class reassigns it, so
     * both request pages of 10.
     */
    private String pageSize = "10";

    public static ApiClient getInstance() {
        return instance;
    }

    // 注册: 可申请的区域
    public void getAreaList(HmActivity activity, HttpServer.HttpResponse response) {
        // No parameters are added, but the empty list is still passed to params. Only the path
        // tells the server what is asked. No dialog option is set, unlike the register calls that
        // follow.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/areaList").params(list).callback(response).build().post();
    }

    // 注册: 区域是否可申请
    public void checkArea(HmActivity activity, String area, HttpServer.HttpResponse response) {
        // The area string goes out under the key area exactly as given. No null or empty check is
        // made here.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("area", area));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/checkArea").params(list).callback(response).build().post();
    }

    // 注册: 发送短信验证码
    public void sendCode(HmActivity activity, String phone, HttpServer.HttpResponse response) {
        // Has the same parameter shape as getResetPwdCode, but posts to the register path.
        // dialog(true) is set here, while getAreaList and checkArea leave that option unset.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("phone", phone));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/sendCode").params(list).dialog(true).callback(response).build().post();
    }

    // 注册: 校验短信验证码
    public void verifyCode(HmActivity activity, String phone, String code, HttpServer.HttpResponse response) {
        // Phone and code are posted together in one request, both exactly as given. Nothing here
        // checks that sendCode was called first for the same phone.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("phone", phone));
        list.add(new HttpParamsBean("code", code));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/verifyCode").params(list).dialog(true).callback(response).build().post();
    }

    // 注册: 提交门店信息
    public void submitRegister(HmActivity activity, String phone, String address, String name, String marketName, String poiId,
                               String cityName, String province, String city, String areaName, HttpServer.HttpResponse response) {
        // Each of the nine arguments is posted under the key of the same name, in declaration
        // order. Nothing is filtered, so a null or empty field is still added to the list.
        // cityName and city are separate keys, and both are sent.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("phone", phone));
        list.add(new HttpParamsBean("address", address));
        list.add(new HttpParamsBean("name", name));
        list.add(new HttpParamsBean("marketName", marketName));
        list.add(new HttpParamsBean("poiId", poiId));
        list.add(new HttpParamsBean("cityName", cityName));
        list.add(new HttpParamsBean("province", province));
        list.add(new HttpParamsBean("city", city));
        list.add(new HttpParamsBean("areaName", areaName));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/submit").params(list).dialog(true).callback(response).build().post();
    }

    // 找回密码: 发送短信验证码
    public void getResetPwdCode(HmActivity activity, String phone, HttpServer.HttpResponse response) {
        // Has the same shape as sendCode, but targets the password-service reset path. Only the
        // phone is sent.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("phone", phone));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/password-service/v1/reset/getCode").params(list).dialog(true).callback(response).build().post();
    }

    // 消息列表, type 10/20/30
    public void getMessageList(Activity activity, boolean isShow, int page, String type, HttpServer.HttpResponse response) {
        // Accepts a plain Activity, since Http.Builder is built from it here. page goes through
        // String.valueOf, so page 3 is sent as "3". type is passed through untouched, and isShow
        // goes to the dialog option.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        list.add(new HttpParamsBean("type", type));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/message/v1/list").params(list).dialog(isShow).callback(response).build().post();
    }

    // 奖励返现明细
    public void requestAwardDetail(HmActivity activity, int page, boolean reload, HttpServer.HttpResponse response) {
        // reload drives two things. It becomes the reload parameter ("1" for true, "0" for false),
        // and it is also the dialog flag. So a reload request always sets dialog(true), and a
        // plain page fetch sets dialog(false).
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        list.add(new HttpParamsBean("reload", reload ? "1" : "0"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/awardDetail").params(list).dialog(reload).callback(response).build().post();
    }

    // 余额账户
    public void getAccountBalance(HmActivity activity, HttpServer.HttpResponse response) {
        // Empty parameter list and no dialog option. This balance query is identified by its path
        // alone.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/accountBalance").params(list).callback(response).build().post();
    }

    // 充值: 生成充值订单
    public void createRechargeOrder(HmActivity activity, String gifMoney, String amount, HttpServer.HttpResponse response) {
        // gifMoney and amount are sent as the caller formatted them. No numeric parsing or
        // rounding happens here, so a value like "10.5" goes out unchanged.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("gifMoney", gifMoney));
        list.add(new HttpParamsBean("amount", amount));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/recharge/create").params(list).dialog(true).callback(response).build().post();
    }

    // 充值: 微信预支付
    public void wechatPayOrder(HmActivity activity, String payType, String orderNo, String amount, HttpServer.HttpResponse response) {
        // payType, orderNo and amount are posted in that order. Nothing here ties orderNo to an
        // earlier createRechargeOrder call, so the caller must supply the order number to pay.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("payType", payType));
        list.add(new HttpParamsBean("orderNo", orderNo));
        list.add(new HttpParamsBean("amount", amount));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/recharge/wechatPay").params(list).dialog(true).callback(response).build().post();
    }

    // 充值: 订单是否已支付, content "0" 已支付
    public void queryOrderStatus(HmActivity activity, boolean isShow, String orderNo, HttpServer.HttpResponse response) {
        // isShow is handed to the dialog option. The same status query can therefore be repeated
        // with or without it for one orderNo.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderNo", orderNo));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/recharge/status").params(list).dialog(isShow).callback(response).build().post();
    }

    // 品牌账户余额
    public void getBrandBalance(HmActivity activity, HttpServer.HttpResponse response) {
        // Same pattern as getAccountBalance: an empty list, no dialog option and only the path to
        // identify the request.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/brandBalance").params(list).callback(response).build().post();
    }

    // 余额变动记录
    public void getBalanceHistory(HmActivity activity, HttpServer.HttpResponse response) {
        // Empty parameter list, with dialog(true) set.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/balanceHistory").params(list).dialog(true).callback(response).build().post();
    }

    // 交易记录
    public void getTradeHistory(HmActivity activity, HttpServer.HttpResponse response) {
        // Empty parameter list, with dialog(true) set, matching getBalanceHistory.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/tradeHistory").params(list).dialog(true).callback(response).build().post();
    }

    // 惠花: 本期和下期还款
    public void getPaymentContent(HmActivity activity, HttpServer.HttpResponse response) {
        // Nothing is sent beyond the path, with dialog(true) set.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/paymentContent").params(list).dialog(true).callback(response).build().post();
    }

    // 惠花: 历史账单
    public void getPaymentHistory(HmActivity activity, int page, HttpServer.HttpResponse response) {
        // page is converted with String.valueOf. Unlike getPaymentContent, no dialog option is set
        // on this history request.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/paymentHistory").params(list).callback(response).build().post();
    }

    // 惠花: 一笔还款的订单
    public void getOrderList(HmActivity activity, String orderId, HttpServer.HttpResponse response) {
        // This overload posts orderId to the credit-service path. The overload without orderId
        // sends marketId to INVOICE_API instead.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/paymentOrderList").params(list).dialog(true).callback(response).build().post();
    }

    // 惠花: 一笔还款的结果
    public void getRepaymentResult(HmActivity activity, String orderId, HttpServer.HttpResponse response) {
        // Only orderId is sent, and no dialog option is set.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/repaymentResult").params(list).callback(response).build().post();
    }

    // 惠花: 开通状态, "00" 已开通
    public void checkPay(HmActivity activity, HttpServer.HttpResponse response) {
        // No parameters are added. The state is read from the response by the caller.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/checkPay").params(list).dialog(true).callback(response).build().post();
    }

    // 惠花: 选中的账单生成一笔还款 (type 1 本期, 2 下期)
    public void createPayment(HmActivity activity, String orderIds, int type, HttpServer.HttpResponse response) {
        // orderIds is a single string, so several ids have to be joined into it before the call.
        // type is converted to text, so 2 becomes "2".
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderIds", orderIds));
        list.add(new HttpParamsBean("type", String.valueOf(type)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/createPayment").params(list).dialog(true).callback(response).build().post();
    }

    // 惠花: 按所选支付方式(位标志)支付一笔还款
    public void payRepayment(HmActivity activity, String orderId, int payType, String amount, HttpServer.HttpResponse response) {
        // payType goes out under the lower-case key paytype as the decimal text of the int. For
        // example, combined flags 1|4 give 5, which is sent as "5".
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderId", orderId));
        list.add(new HttpParamsBean("paytype", String.valueOf(payType)));
        list.add(new HttpParamsBean("amount", amount));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/credit-service/v1/payRepayment").params(list).dialog(true).callback(response).build().post();
    }

    // 老收银台: 按所选支付方式(位标志)支付订单, amountMoney 为余额部分
    public void payOrder(HmActivity activity, int payType, String orderId, String amount, String amountMoney, String companyIds, HttpServer.HttpResponse response) {
        // Uses the same paytype encoding as payRepayment. amountMoney travels under amount_money
        // next to amount, and companyIds is passed as one string. The other payOrder overload
        // posts to pay-service v2 with different keys.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderId", orderId));
        list.add(new HttpParamsBean("paytype", String.valueOf(payType)));
        list.add(new HttpParamsBean("amount", amount));
        list.add(new HttpParamsBean("amount_money", amountMoney));
        list.add(new HttpParamsBean("companyIds", companyIds));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/pay-service/v1/payOrder").params(list).dialog(true).callback(response).build().post();
    }

    // 订单是否已付
    public void checkOrderStatus(HmActivity activity, String orderId, HttpServer.HttpResponse response) {
        // Only orderId is sent, and no dialog option is set.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/checkOrderStatus").params(list).callback(response).build().post();
    }

    // 当天是否还有抽奖机会
    public void checkLotteryChance(HmActivity activity, HttpServer.HttpResponse response) {
        // Empty list. Whether a chance remains is read from the response.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/lotteryChance").params(list).callback(response).build().post();
    }

    // 获取热词
    public void getHotWords(HmActivity activity, int ownerId, HttpServer.HttpResponse response) {
        // The list is typed List<HttpBean> so that parameter beans and header beans fit in it
        // together. marketId and branchId are read from stored login values.
        List<HttpBean> list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        // An ownerId of 0 is treated as "none" and left out. For example, ownerId 12 adds ownerId
        // "12".
        if (ownerId != 0) {
            list.add(new HttpParamsBean("ownerId", String.valueOf(ownerId)));
        }
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        // The path is chosen by login state: getHotWord when logged in, defaultGetHotWord
        // otherwise. The same parameters and Accept header go to either path.
        String url = ServerConfig.CLIENT_API + (LoginHelper.isLoggedIn(activity) ? "/product-service/v1/getHotWord" : "/product-service/v1/defaultGetHotWord");
        // cache(6) is set, so this hot-word request uses the builder's cache option. dialog is
        // forced off.
        new Http.Builder(activity).url(url).params(list).dialog(false).cache(6).callback(response).build().post();
    }

    // 提交实名认证
    public void commitRealName(HmActivity activity, String userName, String numberIdentity, String frontPhotoPath, String backPhotoPath, HttpServer.HttpResponse response) {
        // The two photo arguments are sent as plain strings under identityUrLZ and identityUrLF,
        // not as files. Actual file posting goes through uploadFile. marketId comes from the
        // stored login config.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("userName", userName));
        list.add(new HttpParamsBean("identity", numberIdentity));
        list.add(new HttpParamsBean("identityUrLZ", frontPhotoPath));
        list.add(new HttpParamsBean("identityUrLF", backPhotoPath));
        new Http.Builder(activity).dialog(true).url(ServerConfig.CLIENT_API + "/account-info/v1/real/commit").params(list).callback(response).build().post();
    }

    // 发送验证码
    public void requestVerifyCode(HmActivity activity, String phoneNumber, String token, String verifyCode, HttpServer.HttpResponse response) {
        // token is sent as img_code_key and verifyCode as img_code_value, the same pair of keys
        // getModifyPasswordCode uses. phoneNumber goes out as mobile.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("mobile", phoneNumber));
        list.add(new HttpParamsBean("img_code_value", verifyCode));
        list.add(new HttpParamsBean("img_code_key", token));
        // The built Http is held in a local and then posted. This behaves the same as the chained
        // calls elsewhere.
        Http builder = new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/register/v1/businesscode/get").params(list).callback(response).build();
        builder.post();
    }

    // 获取单据类型
    public void getInvoiceType(HmActivity activity, String orderCode, HttpServer.HttpResponse response) {
        // Uses the INVOICE_API base instead of CLIENT_API. The orderCode argument is sent under
        // the key invoiceType.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("invoiceType", orderCode));
        new Http.Builder(activity).url(ServerConfig.INVOICE_API + "/getInvoiceType").dialog(true).params(list).callback(response).build().post();
    }

    // 再来一单
    public void buyAgain(HmActivity activity, String orderNo, HttpServer.HttpResponse response) {
        // Sets an Accept header for v2, while most other calls here that set Accept ask for v1.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("orderNo", orderNo));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v2+json"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/buyAgain").params(list).callback(response).build().post();
    }

    // 获取搜索建议词
    public void getSuggestWords(HmActivity activity, HttpServer.HttpResponse response) {
        // The Accept header is always added. branchId is added only for a logged-in user, so a
        // logged-out request carries just the header.
        List list = new ArrayList<>();
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        if (LoginHelper.isLoggedIn(activity)) {
            list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        }
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v1/getSuggestWord").params(list).callback(response).dialog(false).build().post();
    }

    // 查询账户审核状态
    public void getAccountState(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Both values are read from LoginHelper on every call, so the request always reflects what
        // is stored at that moment.
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/account-info/v1/real/state").params(list).callback(response).build().post();
    }

    // 查询当前市场的认证状态
    public void getMarketAuthStatus(HmActivity activity, HttpServer.HttpResponse response) {
        // Sent with get(), unlike the POST calls to the other account-info paths.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/account-info/v1/authMarketStatus").params(list).callback(response).build().get();
    }

    // 查询购物车历史
    public void getShopCarHistory(Activity activity, HttpServer.HttpResponse response) {
        // This overload has no page, sets cache(6) and forces dialog on. The paged overload below
        // sets no cache option and takes dialog from isShow.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v2/getShopCarHistory").cache(6).dialog(true).params(list).callback(response).build().get();
    }

    // 查询购物车历史（分页）
    public void getShopCarHistory(Activity activity, boolean isShow, int page, HttpServer.HttpResponse response) {
        // Same path as the overload above, but it adds a page number and makes no cache call, so
        // each page is requested on its own.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v2/getShopCarHistory").dialog(isShow).params(list).callback(response).build().get();
    }

    // 删除一条购物车历史
    public void deleteShopCarHistory(Activity activity, String cacheId, String productId, HttpServer.HttpResponse response) {
        // Both cacheId and productId are posted. dialog is off for this single-entry delete, while
        // removeShopCarHistory and clearShopCarHistory turn it on.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("cacheId", cacheId));
        list.add(new HttpParamsBean("productId", productId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/deleteShopCarHistory").dialog(false).params(list).callback(response).build().post();
    }

    // 闪屏广告
    public void getSplashImage(Activity activity, HttpServer.HttpResponse response) {
        // When logged out, this returns before anything is built, and the response callback is
        // never invoked. The same guard appears in syncShopCarNums, getDialogs, getShopCarList,
        // getAddressList and getProductInfoCached.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/getSplashImage").dialog(false).params(list).callback(response).build().get();
    }

    // 查询可用余额和积分余额
    public void queryAmount(Activity activity, HttpServer.HttpResponse response) {
        // Empty list sent with get(), with dialog off.
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/queryAmount").dialog(false).params(list).callback(response).build().get();
    }

    // 同步购物车商品数量
    public void syncShopCarNums(Activity activity, HttpServer.HttpResponse response) {
        // Same login guard as getSplashImage. A logged-out call produces no request and no
        // callback.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        // Passes null to params instead of an empty list; it is the only call in this class that
        // does so.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/syncShopCarNums").dialog(false).params(null).callback(response).build().get();
    }

    // 条形码查询
    public void barCodeSearch(HmActivity activity, boolean isShow, String barcode, HttpServer.HttpResponse response) {
        // The Cookie header is built here by putting the fixed prefix in front of the stored
        // value; readMessage builds the same header directly on its connection. The header is
        // added before barCode.
        List list = new ArrayList<>();
        list.add(new HttpHeaderBean("Cookie", "hmer=" + LoginHelper.getLoginString(activity, "app_config_hmer")));
        list.add(new HttpParamsBean("barCode", barcode));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v1/barCodeSearch").dialog(isShow).params(list).callback(response).build().get();
    }

    // 查询当前可用折扣活动
    public void queryDiscountProgram(Activity activity, String shopCarType, HttpServer.HttpResponse response) {
        // shopCarType is passed through as given, with dialog(true) set on a GET.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("shopCarType", shopCarType));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/queryDiscountProgram").dialog(true).params(list).callback(response).build().get();
    }

    // 获取相关单据
    public void getOrderList(HmActivity activity, HttpServer.HttpResponse response) {
        // This INVOICE_API overload sends only the stored marketId. Compare the credit-service
        // overload that takes orderId.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.INVOICE_API + "/getOrderList").dialog(true).params(list).callback(response).build().post();
    }

    // 支付密码修改：step 2，传入verifyCode
    public void queryOrderListByStatus(HmActivity activity, String orderStatus, HttpServer.HttpResponse response) {
        // Delegates to modifyPayPassword with step "2" and passes orderStatus as the code
        // argument, so it is sent as verifyCode. password, billId and type are empty and are left
        // out. The request carries userId, step "2", inputMobile and verifyCode.
        modifyPayPassword(activity, "2", orderStatus, "", "", "", response);
    }

    // 删除购物车历史
    public void removeShopCarHistory(Activity activity, String shopCarType, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The shopCarType argument is sent under the key json.
        list.add(new HttpParamsBean("json", shopCarType));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v2/removeShopCarHistory").dialog(true).params(list).callback(response).build().post();
    }

    // 反馈-查询次数、剩余次数
    public void getFeedbackConfig(HmActivity activity, HttpServer.HttpResponse response) {
        // Carries only the v1 Accept header and no parameters.
        List list = new ArrayList<>();
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).dialog(true).url(ServerConfig.CLIENT_API + "/feedback/v1/conf").params(list).callback(response).build().post();
    }

    // 开票规格
    public void getInvoiceSpec(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Uses the INVOICE_API base with dialog off. Only marketId is sent.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.INVOICE_API + "/getInvoiceSpec").dialog(false).params(list).callback(response).build().post();
    }

    // 支付密码修改：step 4，传入payPwd
    public void queryOrderByCode(HmActivity activity, String orderCode, HttpServer.HttpResponse response) {
        // Delegates with step "4" and passes orderCode as the password argument, so it goes out as
        // payPwd. code, billId and type are empty and are omitted.
        modifyPayPassword(activity, "4", "", orderCode, "", "", response);
    }

    //查询数券
    public void queryCouponList(Activity activity, String shopCarType, HttpServer.HttpResponse response) {
        // shopCarType is sent as given, on a GET with dialog(true) set.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("shopCarType", shopCarType));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/coupon-service/v1/queryCouponList").dialog(true).params(list).callback(response).build().get();
    }

    // 我的页面
    public void getUserIndex(HmActivity context, boolean isShow, HttpServer.HttpResponse response) {
        // The parameter is named context but is an HmActivity. The key here is market_id with an
        // underscore, unlike the marketId used elsewhere, and the Accept header asks for v3.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("market_id", LoginHelper.getLoginString(context, "app_config_marketId")));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v3+json"));
        new Http.Builder(context).dialog(isShow).url(ServerConfig.CLIENT_API + "/user-service/v1/index").params(list).callback(response).build().post();
    }

    // 查询搜索路由策略
    public void getSearchRoutePolicy(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The policy key is a fixed string, so this method always fetches that one policy result.
        list.add(new HttpParamsBean("policyKey", "searchRoutePolicy"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/release-policy/v1/getPolicyResult").dialog(false).params(list).callback(response).build().get();
    }

    // 获取交易schema数据
    public void getTradeSchema(HmActivity activity, boolean isShow, String id, HttpServer.HttpResponse response) {
        // params is never called: id is appended to the FIN_API path instead. An id containing "/"
        // would therefore change the path itself.
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/trade/getSchemaData/" + id).dialog(isShow).callback(response).build().post();
    }

    // 切换市场token
    void switchToken(HmActivity activity, String marketId, HttpServer.HttpResponse response) {
        // Package-private, so only code in the same package can call it. Posts the new marketId to
        // the SSO_API base with the v1 Accept header.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", marketId));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/switchToken").params(list).callback(response).build().post();
    }

    // 首页
    public void getHomePage(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        // isLogin is "1" or "0" from the current login state. cache(6) is set, as on
        // getCategoryList, getBrandList, getRecommendInfo, getProductInfo and the first page of
        // searchProductsByCate.
        list.add(new HttpParamsBean("isLogin", LoginHelper.isLoggedIn(activity) ? "1" : "0"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v3/getHomePage").cache(6).dialog(false).params(list).callback(response).build().get();
    }

    // 准备下单
    public void prepareOrder(HmActivity activity, String totalFinalPrice, String couponCodes, String groupMode, String payType,
                             HttpServer.HttpResponse response) {
        List<HttpBean> list = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "". So totalPrice, couponCodes and use_award
        // are omitted in either case rather than sent empty.
        if (!TextUtils.isEmpty(totalFinalPrice)) {
            list.add(new HttpParamsBean("totalPrice", totalFinalPrice));
        }
        if (!TextUtils.isEmpty(couponCodes)) {
            list.add(new HttpParamsBean("couponCodes", couponCodes));
        }
        if (!TextUtils.isEmpty(groupMode)) {
            list.add(new HttpParamsBean("use_award", groupMode));
        }
        // pageFlag is always sent, even when payType is empty. The Accept header follows it.
        list.add(new HttpParamsBean("pageFlag", payType));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        // timeOut(20L) is set here, as in commitOrder.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v3/prepareOrder").timeOut(20L).params(list).callback(response).build().post();
    }

    // 领券接口
    public void getTicket(HmActivity activity, String typeMoney, String planId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The type is fixed at "4". planId is sent as ticketId and typeMoney as activityId. The
        // COUPON_API base is used with the web Accept variant.
        list.add(new HttpParamsBean("type", "4"));
        list.add(new HttpParamsBean("ticketId", planId));
        list.add(new HttpParamsBean("activityId", typeMoney));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.web+json"));
        new Http.Builder(activity).url(ServerConfig.COUPON_API + "/v3/ticket/get").params(list).callback(response).build().post();
    }

    // 交易明细
    public void getTradeList(HmActivity activity, String jhPayCode, String type, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        // page is fixed at "1" and limit at "1000", so the list is asked for in one request.
        // status and billId are added only when non-empty.
        list.add(new HttpParamsBean("page", "1"));
        list.add(new HttpParamsBean("limit", "1000"));
        if (!TextUtils.isEmpty(type)) {
            list.add(new HttpParamsBean("status", type));
        }
        if (!TextUtils.isEmpty(jhPayCode)) {
            list.add(new HttpParamsBean("billId", jhPayCode));
        }
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/trade/get_list").params(list).callback(response).dialog(true).build().post();
    }

    // 发送短信验证码
    public void sendSmsCode(HmActivity activity, String phone, String choice, String lastQrCode, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // choice goes out as key and lastQrCode as value, next to mobile, to the SSO_API base.
        list.add(new HttpParamsBean("mobile", phone));
        list.add(new HttpParamsBean("key", choice));
        list.add(new HttpParamsBean("value", lastQrCode));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/sendSmsCode").params(list).dialog(true).callback(response).build().post();
    }

    // 客户端弹框
    public void getDialogs(Activity activity, HttpServer.HttpResponse response) {
        // Same login guard as getSplashImage: when logged out, nothing is sent and the response is
        // never called.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v2/getDialogs").dialog(false).params(list).callback(response).build().get();
    }

    // 提交订单 进行推荐人校验
    public void commitOrder(HmActivity activity, String idemKey, String totalFinalprice, String couponCodes,
                            String deliveryFlag, String shopNote, String groupMode, String groupDeliverTime,
                            HttpServer.HttpResponse response) {
        // Fixed fields come first: market_id, deliveryFlag and idemKey. idemKey is sent even when
        // empty. Every later field is optional and is added only when it is neither null nor "".
        List<HttpBean> list = new ArrayList<>();
        // 市场id
        list.add(new HttpParamsBean("market_id", LoginHelper.getLoginString(activity, "app_config_marketId")));
        // 配送方式
        list.add(new HttpParamsBean("deliveryFlag", deliveryFlag));
        // 幂等校验
        list.add(new HttpParamsBean("idemKey", idemKey));
        // crm 推荐人
        String crmRepresentativeId = KSPreference.getValue(activity, "HPT_Config", "crm_representative_id", "");
        // KSPreference returns the "" default when the entry is absent. An unset recommender is
        // therefore skipped rather than sent as an empty value; the same holds for recommendTime
        // below.
        if (!TextUtils.isEmpty(crmRepresentativeId)) {
            list.add(new HttpParamsBean("recommender", crmRepresentativeId));
        }
        // crm 推荐时间
        String crmIdentityTime = KSPreference.getValue(activity, "HPT_Config", "crm_identity_time", "");
        if (!TextUtils.isEmpty(crmIdentityTime)) {
            list.add(new HttpParamsBean("recommendTime", crmIdentityTime));
        }
        // 数券券号
        if (!TextUtils.isEmpty(couponCodes)) {
            list.add(new HttpParamsBean("couponCodes", couponCodes));
        }
        // 订单备注
        if (!TextUtils.isEmpty(shopNote)) {
            list.add(new HttpParamsBean("shopNote", shopNote));
        }
        // 订单实收货款
        if (!TextUtils.isEmpty(totalFinalprice)) {
            list.add(new HttpParamsBean("totalFinalPrice", totalFinalprice));
        }
        // 拼团配送时间
        if (!TextUtils.isEmpty(groupDeliverTime)) {
            list.add(new HttpParamsBean("groupArriveTimes", groupDeliverTime));
        }
        // groupMode goes out as use_award, under the same key prepareOrder uses.
        if (!TextUtils.isEmpty(groupMode)) {
            list.add(new HttpParamsBean("use_award", groupMode));
        }
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        // timeOut(20L) is set, the same as on prepareOrder.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v3/commitOrder").timeOut(20L).params(list).callback(response).build().post();
    }

    // 记录单个条码
    public void recordBarcode(Activity activity, String scanResult, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // A single scanned code is posted under barCode with dialog(true).
        list.add(new HttpParamsBean("barCode", scanResult));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/barcode/v1/recordSingle").dialog(true).params(list).callback(response).build().post();
    }

    // 获取详细的个人信息
    public void getUserInfo(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // branchId and userId come from stored login values. The request is posted to the FIN_API
        // base.
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/user/info").params(list).callback(response).dialog(true).build().post();
    }

    // 登录
    public void loginByPassword(HmActivity activity, String loginType, String username, String password, HttpServer.HttpResponse response) {
        // TextUtils.equals is null-safe, so a null loginType falls through to the code key. For
        // example, loginType "2" sends the password argument as code.
        List list = new ArrayList<>();
        // 用户名
        list.add(new HttpParamsBean("loginName", username));
        // loginType为1时用password参数，否则用code参数
        String type = TextUtils.equals(loginType, "1") ? "password" : "code";
        list.add(new HttpParamsBean(type, password));
        // client comes from HmContext.getClient(), and service is a fixed URL string, the same one
        // loginDirect and loginDirectMobile send.
        list.add(new HttpParamsBean("client", HmContext.getClient()));
        list.add(new HttpParamsBean("service", "https://www.service.example"));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/login").params(list).dialog(true).callback(response).build().post();
    }

    // 创建交易
    public void createTrade(HmActivity activity, String id, String schmeId, HttpServer.HttpResponse response) {
        // userId, branchId and marketId come from stored login values. schmeId is sent as payList.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("orderId", id));
        list.add(new HttpParamsBean("payList", schmeId));
        // 此参数为唯一的 直接在客户端拿毫秒数表示
        list.add(new HttpParamsBean("schemaId", String.valueOf(System.currentTimeMillis())));
        // The schemaId is the call-time millisecond clock. createMixTrade takes schemaId from its
        // caller instead.
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/order/v3.1/trade/create").params(list).callback(response).build().post();
    }

    // 获取服务费+总金额
    public void getServiceFee(HmActivity activity, String uid, String market, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // uid is sent as payCode and market as amount. Both are passed through without conversion.
        list.add(new HttpParamsBean("payCode", uid));
        list.add(new HttpParamsBean("amount", market));
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/bill/service_fee").params(list).callback(response).dialog(true).build().post();
    }

    // 提交意见反馈
    public void commitFeedback(HmActivity activity, String type, String content, String filePath, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("type", type));
        list.add(new HttpParamsBean("content", content));
        // The attachment string is added under attachMents only when non-empty. It is sent as
        // text, not as a file.
        if (!TextUtils.isEmpty(filePath)) {
            list.add(new HttpParamsBean("attachMents", filePath));
        }
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).dialog(true).url(ServerConfig.CLIENT_API + "/feedback/v1/commit").params(list).callback(response).build().post();
    }

    // 通过tgt登录
    public void loginByTgt(HmActivity activity, String phone, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The phone argument is sent under the key tgt, on a GET with dialog(true).
        list.add(new HttpParamsBean("tgt", phone));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v2/loginByTgt").params(list).dialog(true).callback(response).build().get();
    }

    // 联想词搜索
    public void searchHint(Activity activity, String keyword, int ownerId, HttpServer.HttpResponse response) {
        // The keyword is URL-encoded before it reaches Http, so "a b" becomes "a+b". Every Java
        // platform must support UTF-8, so the catch is not expected to run. If it did, the keyword
        // would be missing from the request.
        List list = new ArrayList();
        try {
            list.add(new HttpParamsBean("keyword", URLEncoder.encode(keyword, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An ownerId of 0 is left out, as in getHotWords.
        if (ownerId != 0) {
            list.add(new HttpParamsBean("ownerId", String.valueOf(ownerId)));
        }
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v2/searchHint").dialog(false).params(list).callback(response).build().get();
    }

    // 修改密码 发送修改密码的验证码
    public void getModifyPasswordCode(HmActivity activity, String imageCode, String token, String mobile, HttpServer.HttpResponse response) {
        // Sends the same img_code_value and img_code_key pair as requestVerifyCode, plus mobile
        // and the v1 Accept header.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("img_code_value", imageCode));
        list.add(new HttpParamsBean("img_code_key", token));
        list.add(new HttpParamsBean("mobile", mobile));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/password-service/v1/modify/getCode").params(list).callback(response).dialog(true).build().post();
    }

    // 通过token直接登录（mobile接口）
    public void loginDirectMobile(Activity activity, String gyToken, String uid, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Sends the same parameters as loginDirect but to the loginDirectMobile path. gyToken goes
        // out as token and uid as gyuid.
        list.add(new HttpParamsBean("token", gyToken));
        list.add(new HttpParamsBean("gyuid", uid));
        list.add(new HttpParamsBean("service", "https://www.service.example"));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/loginDirectMobile").params(list).dialog(false).callback(response).build().post();
    }

    // 查询商品分类
    public void getCategoryList(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        // cache(6) is set with dialog off.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/category-info/v3/getCategoryList").dialog(false).cache(6).params(list).callback(response).build().get();
    }

    // 查询配送地址
    void getAddressManage(HmActivity activity, boolean isShow, HttpServer.HttpResponse response) {
        // Package-private. Sends marketId and the v1 Accept header, and isShow drives the dialog
        // option.
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/addressManage").params(list).dialog(isShow).callback(response).build().post();
    }

    // 领取赠品
    public void receiveGifts(Activity activity, String giftCode, String giftJson, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // giftCode is sent as activityId and giftJson as json.
        list.add(new HttpParamsBean("activityId", giftCode));
        list.add(new HttpParamsBean("json", giftJson));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/receiveGifts").dialog(true).params(list).callback(response).build().post();
    }

    // 满赠活动的赠品
    public void requestGiftActive(HmActivity activity, String activityId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // activityId only, on a GET with dialog(true).
        list.add(new HttpParamsBean("activityId", activityId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/giftActive").dialog(true).params(list).callback(response).build().get();
    }

    // 领取活动的优惠券
    public void requestReceiveCoupon(HmActivity activity, String id, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Only the coupon id is posted.
        list.add(new HttpParamsBean("id", id));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/coupon-service/v1/receiveCoupon").dialog(true).params(list).callback(response).build().post();
    }

    // 开店市场信息查询
    public void getMarketInfo(HmActivity activity, boolean show, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The list stays empty, so the market is identified only by what the server already knows.
        // show drives the dialog option.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/market/v1/info").params(list).dialog(show).callback(response).build().post();
    }

    // 扫商品码之后推荐商品
    public void recommendBySkuId(Activity activity, String productId, HttpServer.HttpResponse response) {
        List list = new ArrayList();
        // productId is sent under the key skuId.
        list.add(new HttpParamsBean("skuId", productId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/barcode/v1/recommendBySkuid").dialog(true).params(list).callback(response).build().get();
    }

    // 查询已填写的认证信息
    public void getAccountInfo(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList();
        // An empty GET with no dialog call.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/account-info/v1/getAccountInfo").params(list).callback(response).build().get();
    }

    // 通过token直接登录
    public void loginDirect(Activity activity, String gyToken, String uid, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Same three parameters as loginDirectMobile, posted to the loginDirect path with dialog
        // off.
        list.add(new HttpParamsBean("token", gyToken));
        list.add(new HttpParamsBean("gyuid", uid));
        list.add(new HttpParamsBean("service", "https://www.service.example"));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/loginDirect").params(list).dialog(false).callback(response).build().post();
    }

    // 配送地址（type为1）
    public void getAddressListDefault(Activity activity, HttpServer.HttpResponse response) {
        // Delegates with type 1, so getAddressList's login guard applies. A logged-out call sends
        // nothing.
        getAddressList(activity, 1, response);
    }

    /**
     * Package-private. userID is sent as codeNumber, storeName as marketName and districtCode as
     * districtId. marketId comes from stored login values, and the v1 Accept header is added; no
     * dialog option is set.
     */
    void openSubSupermarket(HmActivity mActivity, String userName, String mobile, String userID, String storeName,
                            String districtCode, String address, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(mActivity, "app_config_marketId")));
        list.add(new HttpParamsBean("userName", userName));
        list.add(new HttpParamsBean("mobile", mobile));
        list.add(new HttpParamsBean("codeNumber", userID));
        list.add(new HttpParamsBean("marketName", storeName));
        list.add(new HttpParamsBean("districtId", districtCode));
        list.add(new HttpParamsBean("address", address));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(mActivity).url(ServerConfig.CLIENT_API + "/market/v1/openSubSupermarket").params(list).callback(response).build().post();
    }

    // 开店查询市场信息
    public void getAreaInfo(HmActivity mActivity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Only marketId is posted, with no dialog option.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(mActivity, "app_config_marketId")));
        new Http.Builder(mActivity).url(ServerConfig.CLIENT_API + "/market/v1/getAreaInfo").params(list).callback(response).build().post();
    }

    // 到货通知
    public void notifyStock(Activity activity, String productId, int opType, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // opType is the int converted to text, on a GET with dialog off.
        list.add(new HttpParamsBean("productId", productId));
        list.add(new HttpParamsBean("opType", String.valueOf(opType)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v1/notifyStock").dialog(false).params(list).callback(response).build().get();
    }

    // 商品推荐
    public void getRecommendList(Activity activity, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // page is converted to text. dialog is off.
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v2/getRecommendList").dialog(false).params(list).callback(response).build().get();
    }

    // 创建交易
    public void createMixTrade(HmActivity activity, String total, String makCode, String jhPayCode,
                               String extJson, String businessCode, String schemaId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // branchId, userId and marketId come from stored login values. jhPayCode is sent as
        // payType and again inside payList below.
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("payType", jhPayCode));
        // 未传入时使用用户id
        if (TextUtils.isEmpty(makCode)) {
            makCode = LoginHelper.getLoginString(activity, "app_config_userId");
        }
        // After the fallback above, serviceNo is never empty unless the stored userId is empty
        // too.
        list.add(new HttpParamsBean("serviceNo", makCode));
        list.add(new HttpParamsBean("money", total));
        list.add(new HttpParamsBean("userType", LoginHelper.getLoginString(activity, "app_config_userType")));
        list.add(new HttpParamsBean("businessCode", businessCode));
        list.add(new HttpParamsBean("extJson", extJson));
        list.add(new HttpParamsBean("schemaId", schemaId));
        // payList holds a one-element JSON array built with fastjson. For example, total "25.00"
        // and jhPayCode "X1" give [{"payCode":"X1","amount":"25.00"}]; the key order depends on
        // fastjson's map. total is also sent on its own as money.
        JSONArray paylist = new JSONArray();
        JSONObject thirdInfo = new JSONObject();
        thirdInfo.put("payCode", jhPayCode);
        thirdInfo.put("amount", total);
        paylist.add(thirdInfo);
        String payListStr = paylist.toJSONString();
        list.add(new HttpParamsBean("payList", payListStr));
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/trade/mix_create").params(list).callback(response).dialog(true).build().post();
    }

    // 通过支付流水号查询支付结果
    public void getPayResult(Activity activity, String serialNumber, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // serialNumber is sent under the key orderNo.
        list.add(new HttpParamsBean("orderNo", serialNumber));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/pay-service/v1/getPayResult").dialog(false).params(list).callback(response).build().get();
    }

    // 清空购物车历史
    public void clearShopCarHistory(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Clearing uses a GET with an empty list and dialog(true).
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/clearShopCarHistory").dialog(true).params(list).callback(response).build().get();
    }

    // 获取订单状态
    public void getOrderStatusDetail(Activity activity, String orderNo, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId and orderNo are sent on a GET with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("orderNo", orderNo));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/orderStatus/v1/detail").dialog(false).params(list).callback(response).build().get();
    }

    // 订单详情
    public void getOrderDetail(Activity activity, boolean isShow, String orderId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // orderId only; isShow drives the dialog option.
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/orderDetail").dialog(isShow).params(list).callback(response).build().get();
    }

    // 按状态查询订单
    public void getOrdersByStatus(Activity activity, boolean isShow, int orderStatus, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // orderStatus and page are ints converted to text, posted alongside the stored marketId.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("orderStatus", String.valueOf(orderStatus)));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/getOrderList").dialog(isShow).params(list).callback(response).build().post();
    }

    // 取消订单
    public void cancelOrder(Activity activity, String orderId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // orderId is posted with dialog(true).
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/cancelOrder").dialog(true).params(list).callback(response).build().post();
    }

    // 重新支付
    public void repayOrder(Activity activity, String orderNo, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // orderNo is posted with dialog(true).
        list.add(new HttpParamsBean("orderNo", orderNo));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/repayOrder").dialog(true).params(list).callback(response).build().post();
    }

    // 订单商品清单
    public void getOrderGoods(Activity activity, String orderId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // A GET that carries orderId, with dialog(true).
        list.add(new HttpParamsBean("orderId", orderId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/orderGoods").dialog(true).params(list).callback(response).build().get();
    }

    // 配送车辆与门店位置
    public void getMapAddress(Activity activity, String orderNo, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // A GET that carries orderNo, with dialog(true).
        list.add(new HttpParamsBean("orderNo", orderNo));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/orderStatus/v1/mapAddress").dialog(true).params(list).callback(response).build().get();
    }

    // 提交订单评价
    public void commitEvaluation(Activity activity, String orderId, String json, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The evaluation body is passed as one json string next to orderId.
        list.add(new HttpParamsBean("orderId", orderId));
        list.add(new HttpParamsBean("json", json));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/commitEvaluation").dialog(true).params(list).callback(response).build().post();
    }

    // 获取购物车商品列表
    public void getShopCarList(Activity activity, boolean isShow, HttpServer.HttpResponse response) {
        // Same login guard as getSplashImage: a logged-out call gets no request and no callback.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v3/getShopCarList").dialog(isShow).params(list).callback(response).build().get();
    }

    // 查询货主信息
    public void getOwnerInfo(Activity activity, int ownerId, HttpServer.HttpResponse response) {
        List<HttpBean> list = new ArrayList<>();
        // ownerId is always sent, including 0, unlike getHotWords and searchHint.
        list.add(new HttpParamsBean("ownerId", String.valueOf(ownerId)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/owner/v1/ownerInfo").dialog(true).params(list).callback(response).build().get();
    }

    // 申请开票
    public void applyInvoice(HmActivity activity, String companyName, String companyNumber, String companyPhone,
                             String companyEmail, String invoiceContent, String orderType, String orderList,
                             String totalPrice, String receiverPhone, String receiverAddress, String companyAccount,
                             String bankName, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Most arguments are renamed on the wire: companyName becomes invoiceTitle, companyNumber
        // taxNumber, companyPhone telephone, orderType invoiceType and totalPrice invoiceMoney.
        // marketId comes from stored login values.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("invoiceTitle", companyName));
        list.add(new HttpParamsBean("taxNumber", companyNumber));
        list.add(new HttpParamsBean("telephone", companyPhone));
        list.add(new HttpParamsBean("eMail", companyEmail));
        list.add(new HttpParamsBean("invoiceContent", invoiceContent));
        list.add(new HttpParamsBean("invoiceType", orderType));
        list.add(new HttpParamsBean("orderList", orderList));
        list.add(new HttpParamsBean("invoiceMoney", totalPrice));
        list.add(new HttpParamsBean("phone", receiverPhone));
        list.add(new HttpParamsBean("address", receiverAddress));
        list.add(new HttpParamsBean("bankname", companyAccount));
        list.add(new HttpParamsBean("bankcard", bankName));
        new Http.Builder(activity).url(ServerConfig.INVOICE_API + "/applyInvoice").dialog(true).params(list).callback(response).build().post();
    }

    // 商品详情的推荐信息
    public void getRecommendInfo(Activity activity, String goodId, int pageType, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // pageType is sent as type. cache(6) is set with dialog off.
        list.add(new HttpParamsBean("productId", goodId));
        list.add(new HttpParamsBean("type", String.valueOf(pageType)));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v2/getRecommendInfo").cache(6).dialog(false).params(list).callback(response).build().get();
    }

    // 按货主查询数券列表
    public void getTicketListByOwner(Activity activity, int ownerId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The owner's ticket list is requested by POST with ownerId as text.
        list.add(new HttpParamsBean("ownerId", String.valueOf(ownerId)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/coupon-service/v1/ticket/ticketListByOwnerId").dialog(true).params(list).callback(response).build().post();
    }

    // 支付密码修改：step 1，传入图形验证码key和值
    public void queryOrdersByBill(HmActivity activity, String billId, String type, HttpServer.HttpResponse response) {
        // Delegates with step "1". billId is sent as imgCodeKey and type as imgCodeValue. code and
        // password are empty, so verifyCode and payPwd are absent.
        modifyPayPassword(activity, "1", "", "", billId, type, response);
    }

    // 支付密码修改：step 3，传入payPwd
    public void queryOrdersByType(HmActivity activity, String orderType, HttpServer.HttpResponse response) {
        // Delegates with step "3" and passes orderType as the password argument, so it is sent as
        // payPwd.
        modifyPayPassword(activity, "3", "", orderType, "", "", response);
    }

    // 通过wordCode查询代表
    public void getRepresentativeByWordCode(Activity activity, String content, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // content goes out as wordCode, by POST with dialog off.
        list.add(new HttpParamsBean("wordCode", content));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/wordPass/v1/getRepresentatByWordCode").dialog(false).params(list).callback(response).build().post();
    }

    // 查询配送地址
    public void getAddressList(Activity activity, int limitData, HttpServer.HttpResponse response) {
        // When logged out, nothing is sent and the response is never called.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        List<HttpBean> list = new ArrayList<>();
        list.add(new HttpParamsBean("type", String.valueOf(limitData)));
        // mobile is read from the hm_login_inputName stored key, not from app_config_mobile.
        // limitData is sent as type.
        list.add(new HttpParamsBean("mobile", LoginHelper.getLoginString(activity, "hm_login_inputName")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/getAddressList").dialog(false).params(list).callback(response).build().get();
    }

    // 开票历史
    public void getInvoiceStatus(HmActivity activity, String invoiceContent, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // invoiceContent is sent as type and page as pageNum. pageSize uses the shared field,
        // which is "10".
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("type", invoiceContent));
        list.add(new HttpParamsBean("pageNum", String.valueOf(page)));
        list.add(new HttpParamsBean("pageSize", pageSize));
        new Http.Builder(activity).url(ServerConfig.INVOICE_API + "/getInvoiceStatus").dialog(true).params(list).callback(response).build().post();
    }

    // 查询页面内容配置
    public void getContentInfo(Activity activity, String channel, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // channel is sent as pageId, on a GET with dialog off.
        list.add(new HttpParamsBean("pageId", channel));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/getContentInfo").dialog(false).params(list).callback(response).build().get();
    }

    // 营业执照认证
    public void certifyBusiness(HmActivity activity, String shopName, String licenceCode, String licencePhoto, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId comes from stored login values. The licence photo is sent as a string under
        // businessImg, not as a file.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("businessName", shopName));
        list.add(new HttpParamsBean("businessCode", licenceCode));
        list.add(new HttpParamsBean("businessImg", licencePhoto));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).dialog(true).url(ServerConfig.CLIENT_API + "/account-info/v1/certification").params(list).callback(response).dialog(false).build().post();
    }

    // 通过流水号查订单
    public void getPayInfo(Activity activity, String orderId, int orderedTime, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // orderedTime is converted to text and sent as needCloseOrder.
        list.add(new HttpParamsBean("orderNo", orderId));
        list.add(new HttpParamsBean("needCloseOrder", String.valueOf(orderedTime)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/pay-service/v1/getPayInfo").dialog(true).params(list).callback(response).build().get();
    }

    // 查询满赠活动信息
    public void getGiveLadder(Activity activity, String type, String json, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // json is sent as shopCarType and type as promotionId.
        list.add(new HttpParamsBean("shopCarType", json));
        list.add(new HttpParamsBean("promotionId", type));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/getGiveLadder").dialog(true).params(list).callback(response).build().get();
    }

    // 查询历史账单
    public void getOrderListByPage(HmActivity activity, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // limit is the shared pageSize "10", and status is fixed at "-2". Only page varies between
        // calls.
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        list.add(new HttpParamsBean("limit", pageSize));
        list.add(new HttpParamsBean("status", "-2"));
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/bill/get_list").params(list).callback(response).dialog(true).build().post();
    }

    // 通过条码查询
    public void searchBarcode(Activity activity, String barcode, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // barCode is posted to the barcode search path, and isShow drives the dialog option.
        list.add(new HttpParamsBean("barCode", barcode));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/barcode/v1/search").dialog(isShow).params(list).callback(response).build().post();
    }

    // 删除条码扫描记录
    public void removeBarcodeRecord(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Removal is a POST with an empty list and dialog(true).
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/barcode/v1/recodeRemove").dialog(true).params(list).callback(response).build().post();
    }

    // 检查应用更新
    public void checkAppUpdate(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Both version values are read from H5Manager's current config on each call. diff is fixed
        // at "0".
        list.add(new HttpParamsBean("appversion", H5Manager.getInstance().getCurrentConfigValue("appversion")));
        list.add(new HttpParamsBean("updateversion", H5Manager.getInstance().getCurrentConfigValue("version")));
        list.add(new HttpParamsBean("diff", "0"));
        // 登录后附带用户信息
        if (LoginHelper.isLoggedIn(activity)) {
            // The user fields below are read only when logged in, so a logged-out check carries
            // just the three version parameters.
            list.add(new HttpParamsBean("marketid", LoginHelper.getLoginString(activity, "app_config_marketId")));
            list.add(new HttpParamsBean("userid", LoginHelper.getLoginString(activity, "app_config_userId")));
            list.add(new HttpParamsBean("uesrname", LoginHelper.getLoginString(activity, "app_config_mobile")));
            list.add(new HttpParamsBean("username", LoginHelper.getLoginString(activity, "app_config_mobile")));
            list.add(new HttpParamsBean("level", LoginHelper.getLoginString(activity, "app_config_level")));
            list.add(new HttpParamsBean("branchid", LoginHelper.getLoginString(activity, "app_config_branchId")));
            list.add(new HttpParamsBean("usertype", LoginHelper.getLoginString(activity, "app_config_userType")));
            list.add(new HttpParamsBean("storehouse", LoginHelper.getLoginString(activity, "app_config_storeId")));
        }
        // The update check is posted to the H5_API base with dialog off.
        new Http.Builder(activity).url(ServerConfig.H5_API + "/v1/app/update").params(list).callback(response).dialog(false).build().post();
    }

    /**
     * dialog is fixed off, and the isShow argument goes to isBackground instead.
     */
    public void getMask(Activity activity, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/getMask").dialog(false).params(list).isBackground(isShow).callback(response).build().get();
    }

    // 通用请求方法
    public void sendRequest(HmActivity mActivity, String apiAction, String method, Map<String, Object> headerParams, Map<String, Object> params, String showLoading, HttpServer.HttpResponse response) {
        // apiAction is used as the whole URL, with no ServerConfig prefix. A null headerParams or
        // params map is skipped, as is any entry whose value is null. Other values become strings
        // through toString, so an Integer 5 is sent as "5".
        List<HttpBean> list = new ArrayList<>();
        if (headerParams != null) {
            for (Map.Entry<String, Object> entry : headerParams.entrySet()) {
                if (entry.getValue() != null) {
                    list.add(new HttpHeaderBean(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> paramsMap : params.entrySet()) {
                if (paramsMap.getValue() != null) {
                    list.add(new HttpParamsBean(paramsMap.getKey(), paramsMap.getValue().toString()));
                }
            }
        }
        // isWebView "1" is added after the caller's entries on every generic request.
        list.add(new HttpParamsBean("isWebView", "1"));
        // dialog is true only when showLoading is exactly "1". Null, "0" and "true" all turn it
        // off.
        Http http = new Http.Builder(mActivity).url(apiAction).params(list).callback(response).dialog(TextUtils.equals(showLoading, "1")).build();
        // The method is compared ignoring case, so "post" works. Any value other than POST or GET
        // builds the Http but sends nothing, and the callback never fires.
        if ("POST".equalsIgnoreCase(method)) {
            http.post();
        } else if ("GET".equalsIgnoreCase(method)) {
            http.get();
        }
    }

    // 发送纯body请求
    public void sendRawRequest(Activity activity, String uri, String method, Map<String, String> headerParams, String contentType, String body, String showLoading, HttpServer.HttpResponse response) {
        // Only header entries come from the map, and null values are skipped. The payload is the
        // raw body string with the caller's contentType.
        List<HttpBean> list = new ArrayList<>();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                String value = entry.getValue();
                if (value != null) {
                    list.add(new HttpHeaderBean(entry.getKey(), value));
                }
            }
        }

        list.add(new HttpParamsBean("isWebView", "1"));
        Http http = new Http.Builder(activity).url(uri).params(list).callback(response).dialog(TextUtils.equals(showLoading, "1")).body(body).contentType(contentType).build();
        // POST uses postBody, so the raw body is sent; GET uses get. Any other method sends
        // nothing.
        if ("POST".equalsIgnoreCase(method)) {
            http.postBody();
        } else if ("GET".equalsIgnoreCase(method)) {
            http.get();
        }
    }

    // 检查密码
    public void checkPassword(HmActivity activity, String password, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The password is posted under password with the v1 Accept header.
        list.add(new HttpParamsBean("password", password));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/password-service/v1/checkPassword").params(list).callback(response).dialog(true).build().post();
    }

    // 修改密码
    public void modifyPassword(HmActivity activity, String phoneNumber, String code, String newPassword, String confirmPassword, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Both new-password fields are sent as newpassword and newpasswords. Nothing here compares
        // them, so any mismatch is left to the server.
        list.add(new HttpParamsBean("mobile", phoneNumber));
        list.add(new HttpParamsBean("code", code));
        list.add(new HttpParamsBean("newpassword", newPassword));
        list.add(new HttpParamsBean("newpasswords", confirmPassword));
        list.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/password-service/v1/modify").params(list).callback(response).dialog(true).build().post();
    }

    // 登出
    public void logout(Activity activity) {
        List list = new ArrayList<>();
        // No callback is set, so the caller never learns the outcome. The stored cookie value is
        // sent as the cookie parameter.
        list.add(new HttpParamsBean("cookie", LoginHelper.getLoginString(activity, "app_config_hmer")));
        new Http.Builder(activity).url(ServerConfig.SSO_API + "/v1/logout").params(list).dialog(true).build().post();
    }

    // 支付方式
    public void getPayMethodList(HmActivity activity, String id, String type, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // queryType is fixed at "1". id is sent as orderId and type as orderType, next to four
        // stored login values.
        list.add(new HttpParamsBean("queryType", "1"));
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("branchId", LoginHelper.getLoginString(activity, "app_config_branchId")));
        list.add(new HttpParamsBean("orderType", type));
        list.add(new HttpParamsBean("userType", LoginHelper.getLoginString(activity, "app_config_userType")));
        list.add(new HttpParamsBean("orderId", id));
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/order/get_paymethod_list").params(list).callback(response).dialog(true).build().post();
    }

    // 读消息
    public void readMessage(final Context context, final String messageId) {
        // Runs on a new raw Thread and returns at once. There is no callback, and failures are
        // only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HttpBean> datas = new ArrayList<>();
                datas.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(context, "app_config_marketId")));
                datas.add(new HttpParamsBean("messageId", messageId));
                // Sign.sign returns the list to send, and that result is what gets serialized.
                // Entries added by signing therefore appear in the body.
                datas = Sign.sign(context, datas);
                StringBuilder stringBuilder = new StringBuilder();
                // Each pair is joined as key=value& with no URL encoding.
                for (HttpBean data : datas) {
                    stringBuilder.append(data.key);
                    stringBuilder.append("=");
                    stringBuilder.append(data.value);
                    stringBuilder.append("&");
                }
                // Removes the trailing "&". For example, "a=1&b=2&" becomes "a=1&b=2".
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                HttpsURLConnection connection = null;
                try {
                    URL url = new URL(ServerConfig.CLIENT_API + "/message/v1/readMessage");
                    // The cast assumes an https URL. Any other scheme throws ClassCastException,
                    // which the catch below handles.
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // 15000 ms gives a 15-second limit for connecting and another 15 seconds for
                    // reading.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Cookie", "hmer=" + LoginHelper.getLoginString(context, "app_config_hmer"));
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // getOutputStream opens the connection, so the later connect() has no further
                    // effect. getBytes() uses the platform default charset.
                    OutputStream os = connection.getOutputStream();
                    os.write(stringBuilder.toString().getBytes());
                    os.flush();
                    os.close();
                    connection.connect();
                    // 不读取响应内容
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    // getInputStream above waits for the response. For a status of 400 or higher
                    // it throws IOException, so control goes to the catch. The reader is closed
                    // without reading.
                    reader.close();
                } catch (Exception e) {
                    // Any failure is only printed. The message's read state is not retried or
                    // reported.
                    e.printStackTrace();
                } finally {
                    // disconnect runs in finally, so the connection is released on both success
                    // and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();
    }

    // 修改、设置支付密码
    public void modifyPayPassword(HmActivity activity, String step, String code,
                                  String password, String billId, String type, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // userId and inputMobile are read from stored login values, and step is always sent.
        // payPwd, verifyCode, imgCodeKey and imgCodeValue are added only when non-empty, so each
        // wrapper's empty arguments drop out.
        list.add(new HttpParamsBean("userId", LoginHelper.getLoginString(activity, "app_config_userId")));
        if (!TextUtils.isEmpty(password)) {
            list.add(new HttpParamsBean("payPwd", password));
        }
        list.add(new HttpParamsBean("step", step));
        list.add(new HttpParamsBean("inputMobile", LoginHelper.getLoginString(activity, "app_config_mobile")));
        if (!TextUtils.isEmpty(code)) {
            list.add(new HttpParamsBean("verifyCode", code));
        }
        if (!TextUtils.isEmpty(billId)) {
            list.add(new HttpParamsBean("imgCodeKey", billId));
        }
        if (!TextUtils.isEmpty(type)) {
            list.add(new HttpParamsBean("imgCodeValue", type));
        }
        // The request is posted to the FIN_API pwd path with no dialog option.
        new Http.Builder(activity).url(ServerConfig.FIN_API + "/pwd/modify").params(list).callback(response).build().post();
    }

    /**
     * 按分类查商品列表
     *
     * @param activity
     * @param category1Id cateId
     * @param category2Id brandId
     * @param orderType   排序类型
     * @param page        页码，第1页使用缓存
     * @param filterValue 筛选值
     * @param props       screenTraceID
     * @param response    callback
     */
    public void searchProductsByCate(Activity activity, String category1Id, String category2Id, int orderType, int page, String filterValue, String props, HttpServer.HttpResponse response) {
        // category1Id is sent as cateId and category2Id as brandId. marketId comes from stored
        // login values.
        List<HttpBean> list = new ArrayList<>();
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("cateId", category1Id));
        list.add(new HttpParamsBean("brandId", category2Id));
        // 排序类型
        list.add(new HttpParamsBean("orderBy", String.valueOf(orderType)));
        // 页码
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        if (!TextUtils.isEmpty(filterValue)) {
            list.add(new HttpParamsBean("searchTags", filterValue));
        }
        // screenTraceID is always sent, even when props is null or empty, unlike searchTags above.
        list.add(new HttpParamsBean("screenTraceID", props));
        // The starting value 6 is overwritten in both branches. Page 1 keeps 6, and page 2 or
        // higher gets 0, which is passed to cache().
        int cacheHours = 6;
        if (page == 1) {
            // 只有第1页使用缓存
            cacheHours = 6;
        } else {
            cacheHours = 0;
        }
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/category-info/v3/getProductList").dialog(false).cache(cacheHours).params(list).callback(response).build().get();
    }

    /**
     * 加减购物车
     *
     * @param activity
     * @param productId 商品id
     * @param skuId     bargin
     * @param updateNum 加减数量
     * @param ignoreNum ignoreStock
     * @param unit      promotionId，为空时传0
     * @param response  callback
     */
    public void updateCart(Activity activity, String productId, String skuId, int updateNum, String ignoreNum, String unit, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // 商品Id
        list.add(new HttpParamsBean("productId", productId));
        // skuId is sent as bargin and ignoreNum as ignoreStock.
        list.add(new HttpParamsBean("bargin", skuId));
        // 加减数量
        list.add(new HttpParamsBean("num", String.valueOf(updateNum)));
        list.add(new HttpParamsBean("ignoreStock", ignoreNum));
        // An empty or null unit falls back to "0", so promotionId is never empty.
        list.add(new HttpParamsBean("promotionId", TextUtils.isEmpty(unit) ? "0" : unit));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/updateShopCar").dialog(false).params(list).callback(response).build().get();
    }

    // 查询品牌列表
    public void getBrandList(Activity activity, String category1Id, HttpServer.HttpResponse response) {
        List list = new ArrayList();
        // An empty or null category1Id is sent as "0". cache(6) is set with no dialog call.
        list.add(new HttpParamsBean("cateId", TextUtils.isEmpty(category1Id) ? "0" : category1Id));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/category-info/v1/getBrandList").params(list).cache(6).callback(response).build().get();
    }

    // 加减购物车
    public void updateShopCarV2(Activity activity, boolean isShow, String updateItemList, String ignoreNum, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // updateItemList is sent under the key json, by POST.
        list.add(new HttpParamsBean("json", updateItemList));
        list.add(new HttpParamsBean("ignoreStock", ignoreNum));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v2/updateShopCar").dialog(isShow).params(list).callback(response).build().post();
    }

    // 查询商品信息 缓存的
    public void getProductInfoCached(Activity activity, String skuId, String skuId2, String unit) {
        // When logged out, this returns without a request.
        if (!LoginHelper.isLoggedIn(activity)) {
            return;
        }
        List list = new ArrayList<>();
        list.add(new HttpParamsBean("productId", skuId));
        list.add(new HttpParamsBean("bargin", skuId2));
        list.add(new HttpParamsBean("promotionId", TextUtils.isEmpty(unit) ? "0" : unit));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        // No callback is set, so the caller gets no result back. It differs from getProductInfo
        // only in interceptRequestByCache(true), dialog off and the missing callback.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v2/getProductInfo").cache(6).dialog(false).params(list).interceptRequestByCache(true).build().get();
    }

    // 查询商品信息
    public void getProductInfo(Activity activity, String skuId, String skuId2, String unit, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Same path and parameters as getProductInfoCached, with cache(6), dialog(true) and the
        // caller's response.
        list.add(new HttpParamsBean("productId", skuId));
        list.add(new HttpParamsBean("promotionId", TextUtils.isEmpty(unit) ? "0" : unit));
        list.add(new HttpParamsBean("bargin", skuId2));
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v2/getProductInfo").cache(6).dialog(true).params(list).callback(response).build().get();
    }

    // 收藏商品/取消收藏
    public void collectGoods(Activity activity, String goodId, int type, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // type is sent as opType, on a GET with dialog off.
        list.add(new HttpParamsBean("goodId", goodId));
        list.add(new HttpParamsBean("opType", String.valueOf(type)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/collect").dialog(false).params(list).callback(response).build().get();
    }

    // 按编码搜索商品
    public void searchGoods(Activity activity, boolean isShow, String searchCode, boolean reset, int page, int sortType, int sortOrder, HttpServer.HttpResponse response) {
        // Forwards with an empty correctKey. Note the changed argument order: page, sortType and
        // sortOrder come before reset in search.
        search(activity, isShow, searchCode, "", page, sortType, sortOrder, reset, response);
    }

    // 搜索商品: a word or code; correctKey (the corrected word a first page gave) continues on it; reset lets the word be corrected
    public void search(Activity activity, boolean isShow, String searchCode, String correctKey, int page, int sortType, int sortOrder, boolean reset, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Every parameter is always sent, including an empty correctKey. searchCode is not
        // URL-encoded here, unlike in searchProducts and searchHint. reset is sent as "1" or "0".
        list.add(new HttpParamsBean("searchCode", searchCode));
        list.add(new HttpParamsBean("correctKey", correctKey));
        list.add(new HttpParamsBean("reset", reset ? "1" : "0"));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        list.add(new HttpParamsBean("sortType", String.valueOf(sortType)));
        list.add(new HttpParamsBean("sortOrder", String.valueOf(sortOrder)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v1/searchGoods").dialog(isShow).params(list).callback(response).build().get();
    }

    // 联想词 of the older search page: the goods' names that hold the word
    public void getHintWords(Activity activity, String keyword, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // keyword goes out as given, without URL encoding, to the v1 hint path. searchHint encodes
        // it and uses v2.
        list.add(new HttpParamsBean("keyword", keyword));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v1/searchHint").dialog(false).params(list).callback(response).build().get();
    }

    // 商品搜索
    public void searchProducts(Activity activity, boolean isShow, String content, int sortMode, int page, String province, int ownerId, String searchTags, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // 搜索关键字
        try {
            // Encoded with UTF-8 as in searchHint. If encoding ever failed, keyword would be left
            // out.
            list.add(new HttpParamsBean("keyword", URLEncoder.encode(content, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 排序类型
        list.add(new HttpParamsBean("orderBy", String.valueOf(sortMode)));
        // 页码
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        // An ownerId of 0 is omitted. searchTags and province are added only when non-empty, and
        // province is sent as brandId.
        if (ownerId != 0) {
            list.add(new HttpParamsBean("ownerId", String.valueOf(ownerId)));
        }
        if (!TextUtils.isEmpty(searchTags)) {
            list.add(new HttpParamsBean("searchTags", searchTags));
        }
        if (!TextUtils.isEmpty(province)) {
            list.add(new HttpParamsBean("brandId", province));
        }
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v2/searchProducts").dialog(isShow).params(list).callback(response).build().get();
    }

    // 选择优惠方案
    public void chooseDiscountProgram(Activity activity, String type, String discountid, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // type is sent as shopCarType and discountid as discountProgramId.
        list.add(new HttpParamsBean("shopCarType", type));
        list.add(new HttpParamsBean("discountProgramId", discountid));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/chooseDiscountProgram").dialog(true).params(list).callback(response).build().get();
    }

    // 确认下单点击
    public void allowCommitOrder(Activity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // An empty GET with dialog(true).
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/allowCommitOrder").dialog(true).params(list).callback(response).build().get();
    }

    // 支付
    public void payOrder(Activity activity, String orderNo, String payPwd, int orderAmount, String payType, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // This overload posts orderNo, password and payTypes to pay-service v2. The other payOrder
        // uses pay-service v1 keys.
        list.add(new HttpParamsBean("orderNo", orderNo));
        list.add(new HttpParamsBean("password", payPwd));
        list.add(new HttpParamsBean("payTypes", payType));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/pay-service/v2/payOrder").dialog(true).params(list).callback(response).build().post();
    }

    // 默认搜索 关键字给空
    public void searchProductsDefault(Activity activity, boolean isShow, int content, int page, int sortMode, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // 搜索关键字
        list.add(new HttpParamsBean("keyword", ""));
        // 排序类型
        list.add(new HttpParamsBean("orderBy", String.valueOf(content)));
        // 页码
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        // sortMode is sent as ownerId even when it is 0, unlike searchProducts. content is sent as
        // orderBy and page as page.
        list.add(new HttpParamsBean("ownerId", String.valueOf(sortMode)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/search-service/v2/searchProducts").dialog(isShow).params(list).callback(response).build().get();
    }

    // 购物车选中商品修改
    public void selectCartItems(Activity activity, boolean isShow, String selectStr, int isSelected, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // 选中下标
        list.add(new HttpParamsBean("indexs", selectStr));
        // 是否选中
        list.add(new HttpParamsBean("isSelected", String.valueOf(isSelected)));
        // selectStr goes out as indexs and isSelected as its int text.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/shop-car/v1/selected").dialog(isShow).params(list).callback(response).build().post();
    }

    // 下单页商品列表
    public void prepareOrderProduct(Activity activity, boolean isShow, int groupId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // 组id
        list.add(new HttpParamsBean("groupId", String.valueOf(groupId)));
        // groupId is sent as text, and isShow drives the dialog option.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/order-service/v1/prepareOrderProduct").dialog(isShow).params(list).callback(response).build().post();
    }

    // 根据条码查询售后商品信息
    public void getGoodsByBarcode(Activity activity, String content, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The key here is the lower-case barcode, unlike the barCode used by the other barcode
        // calls.
        list.add(new HttpParamsBean("barcode", content));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/afterSale-service/v3/getGoodsInfoByBarcode").dialog(isShow).params(list).callback(response).build().get();
    }

    // 查询条码扫描记录
    public void recordBarcodeList(Activity activity, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // An empty GET; isShow drives the dialog option.
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/barcode/v1/record").dialog(isShow).params(list).callback(response).build().get();
    }

    // 文件上传 createWritableUrl
    public void createWritableUrl(Activity activity, int type, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // type is converted to text and sent as fileTypeCode, with dialog off.
        list.add(new HttpParamsBean("fileTypeCode", String.valueOf(type)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/createWritableUrl").dialog(false).params(list).callback(response).build().post();
    }

    // 文件上传
    public void uploadFile(Activity activity, String url, String path, HashMap<String, File> fileHashMap, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // url is used as the whole URL. The file map is attached with file() and sent through
        // postFile, with an empty parameter list.
        new Http.Builder(activity).url(url).dialog(false).params(list).file(fileHashMap).contentType(path).callback(response).build().postFile();
    }

    // 会员专区
    public void getVipArea(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Only marketId, on a GET with dialog(true).
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/vipArea").dialog(true).params(list).callback(response).build().get();
    }

    // 会员积分明细
    public void getVipDetail(HmActivity activity, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // page is added as text with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/vipDetail").dialog(false).params(list).callback(response).build().get();
    }

    // 秒杀列表
    public void getFlashSaleList(HmActivity activity, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId only; isShow drives the dialog option.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/flashSaleList").dialog(isShow).params(list).callback(response).build().get();
    }

    // 品牌秒杀
    public void getBrandSeckill(HmActivity activity, String contentSeqId, String activityId, String contentId, String columnId, String branchColumnId, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // The five ids are sent as given next to marketId, and isShow drives the dialog option.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("contentSeqId", contentSeqId));
        list.add(new HttpParamsBean("activityId", activityId));
        list.add(new HttpParamsBean("contentId", contentId));
        list.add(new HttpParamsBean("columnId", columnId));
        list.add(new HttpParamsBean("branchColumnId", branchColumnId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/brandSeckill").dialog(isShow).params(list).callback(response).build().get();
    }

    // 专题商品
    public void getSubjectGoods(HmActivity activity, String contentSeqId, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // contentSeqId and page are sent with marketId, dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("contentSeqId", contentSeqId));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/getSubjectGoods").dialog(false).params(list).callback(response).build().get();
    }

    // 套餐详情
    public void getPackageDetail(HmActivity activity, String packageId, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // packageId is sent with marketId, with dialog(true).
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("packageId", packageId));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v1/packageDetail").dialog(true).params(list).callback(response).build().get();
    }

    // 组合套餐所选商品的价格
    public void getPackagePrice(HmActivity activity, String packageId, String goodIds, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // goodIds is one string, so several chosen ids have to be joined into it by the caller.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("packageId", packageId));
        list.add(new HttpParamsBean("goodIds", goodIds));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/product-service/v1/packagePrice").dialog(true).params(list).callback(response).build().get();
    }

    // 品牌活动
    public void getBrandCampaign(HmActivity activity, String brandFlag, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // brandFlag is sent with marketId, with dialog(true).
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("brandFlag", brandFlag));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/brandCampaign").dialog(true).params(list).callback(response).build().get();
    }

    // 常购清单
    public void getBuyHistory(HmActivity activity, boolean isShow, int page, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // page and marketId are sent; isShow drives the dialog option.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/buyHistory").dialog(isShow).params(list).callback(response).build().get();
    }

    // 收藏列表
    public void getCollectList(HmActivity activity, int page, boolean isShow, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // Only page is sent, with no marketId; isShow drives the dialog option.
        list.add(new HttpParamsBean("page", String.valueOf(page)));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/collectList").dialog(isShow).params(list).callback(response).build().get();
    }

    // 首页推荐商品
    public void requestMainRecommendGoods(HmActivity activity, HttpServer.HttpResponse response) {
        // Delegates unchanged, so the main-page recommendation uses the same request as
        // requestRecommendGoods.
        requestRecommendGoods(activity, response);
    }

    // 推荐商品
    public void requestRecommendGoods(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId only, with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/user-service/v1/recommendGoods").dialog(false).params(list).callback(response).build().get();
    }

    // 首页模块（旧版首页）
    public void requestHomeData(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId only, on a GET with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/activity-service/v1/getHomeData").dialog(false).params(list).callback(response).build().get();
    }

    // 待领取的优惠券
    public void requestCouponCenterList(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId only, on a GET with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/coupon-service/v1/couponCenter").dialog(false).params(list).callback(response).build().get();
    }

    // 优惠券状态
    public void requestCouponStatus(HmActivity activity, HttpServer.HttpResponse response) {
        List list = new ArrayList<>();
        // marketId only, on a GET with dialog off.
        list.add(new HttpParamsBean("marketId", LoginHelper.getLoginString(activity, "app_config_marketId")));
        new Http.Builder(activity).url(ServerConfig.CLIENT_API + "/coupon-service/v1/couponStatus").dialog(false).params(list).callback(response).build().get();
    }
}
