/*
 * Drives a merchant-center screen that shows either a logged-out prompt or the user's account
 * summary, order badges, credit status and a grid of function shortcuts, and routes each tap to a
 * native activity, a Flutter page or a web page. onFallbackLogin binds this fragment as the click
 * handler, builds the grid and starts loadPersonCenter; that success handler fills the views and
 * then calls loadQueryAmount. Those two responses are stored in personCenterContent and
 * accessNewSystem, which onClick reads later to choose its targets. onDirectLogin shows the
 * logged-out layout and binds TrackedClickListener to most views instead of this fragment.
 */
package com.vallania.ordersystem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.CashierActivity;
import com.vallania.ordersystem.activity.CreditAccountActivity;
import com.vallania.ordersystem.activity.CtmFbActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.SettingActivity;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ChatHelper;
import com.vallania.ordersystem.app.CouponNavigator;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.TrackedClickListener;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.FunctionItem;
import com.vallania.ordersystem.bean.HrdTokenBean;
import com.vallania.ordersystem.bean.PersonCenterContent;
import com.vallania.ordersystem.bean.QueryAmountBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.hyphenate.chat.ChatClient;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import common.util.money.MoneyFormatter;

@HuiminSensorsPageData(pageDisplayName = "商户中心", pageId = "person_center")
@SensorsDataFragmentTitle(title = "商户中心")
public class PersonCenterFragmentNew extends LoginStrategyFragment implements View.OnClickListener {
    public static final int TYPE_1 = 1; // 代表待发货
    public static final int TYPE_2 = 2; // 代表待收货
    public static final int TYPE_3 = 3; // 代表待评价
    public static final int TYPE_4 = 4; // 代表退货/售后

    /**
     * Last parsed user-index response, null until loadPersonCenter first parses one. The display,
     * 惠管家, 惠融贷 and legacy credit branches of onClick return early while it is null.
     */
    private PersonCenterContent personCenterContent;

    @Id(R.id.person_center_normal)
    private View normalLayout;
    @Id(R.id.person_center_no_login)
    private View noLoginLayout;
    @Id(R.id.person_center_no_login_login)
    private View noLoginLoginButton;
    @Id(R.id.person_center_setting)
    private View settingButton;
    @Id(R.id.person_center_message)
    private View messageButton;
    @Id(R.id.person_center_title)
    private TextView titleText;
    @Id(R.id.person_center_level)
    private ImageView levelImage;
    @Id(R.id.person_center_account)
    private View accountView;
    @Id(R.id.person_center_collect)
    private View collectView;
    @Id(R.id.person_center_recommend)
    private View recommendView;
    @Id(R.id.person_center_display)
    private View displayView;
    @Id(R.id.person_center_allOrder)
    private View allOrderView;
    @Id(R.id.person_center_prepay)
    private View prepayView;
    @Id(R.id.person_center_presend)
    private View presendView;
    @Id(R.id.person_center_prereceive)
    private View prereceiveView;
    @Id(R.id.person_center_evaluation)
    private View evaluationView;
    @Id(R.id.person_center_backGood)
    private View backGoodView;
    @Id(R.id.person_center_prepay_num)
    private TextView prepayNumText;
    @Id(R.id.person_center_presend_num)
    private TextView presendNumText;
    @Id(R.id.person_center_prereceive_num)
    private TextView prereceiveNumText;
    @Id(R.id.person_center_evaluation_num)
    private TextView evaluationNumText;
    @Id(R.id.person_center_backGood_num)
    private TextView backGoodNumText;
    @Id(R.id.person_center_money)
    private TextView moneyText;
    @Id(R.id.person_center_coupon)
    private TextView couponText;
    @Id(R.id.person_center_integral)
    private TextView integralText;
    @Id(R.id.person_center_huihua)
    private TextView huihuaText;
    @Id(R.id.person_center_money_layout)
    private View moneyLayout;
    @Id(R.id.person_center_coupon_layout)
    private View couponLayout;
    @Id(R.id.person_center_integral_layout)
    private View integralLayout;
    @Id(R.id.person_center_huihua_tip)
    private View huihuaTipView;
    @Id(R.id.person_center_huihuaStatus)
    private ImageView huihuaStatusImage;
    @Id(R.id.personCenterHuihuaNormal)
    private View huihuaNormalView;
    @Id(R.id.personCenterHuihuaError)
    private View huihuaErrorView;
    @Id(R.id.person_center_huihua_status)
    private TextView huihuaStatusText;
    @Id(R.id.person_center_huihua_layout)
    private View huihuaLayout;
    @Id(R.id.person_center_function_area)
    private ViewGroup functionArea;
    @Id(R.id.iv_avatar)
    private ImageView avatarView;
    @Id(R.id.rl_root)
    private LinearLayout rootLayout;

    /**
     * Rebuilt from scratch by each buildFunctionItems call, so repeated login callbacks never
     * stack duplicate cells.
     */
    private List<FunctionItem> functionItems = new ArrayList<>();

    @Id(R.id.person_center_allTrade)
    private View allTradeView;

    /**
     * Passed to getUserIndex as its fromCache flag, so that flag stays true until a user-index
     * response comes back with status 0.
     */
    private boolean firstLoad = true;

    private static final int COLUMN_COUNT = 3;
    private int creditStatusValue;
    /**
     * Starts at 0 and changes only when loadQueryAmount succeeds. In onClick, 1 sends the cashier
     * and credit taps to web pages; 0 keeps credit on CreditAccountActivity; any other value sends
     * credit to the web page but cashier to CashierActivity.
     */
    private int accessNewSystem;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Only inside MainActivity does the root get top padding equal to the status bar height,
        // which keeps its content below the status bar.
        if (activity instanceof MainActivity) {
            int statusBarHeight = SystemHelper.getStatusBarHeight((Context) activity);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        // The credit entry is forced visible here, whichever login hook ran.
        huihuaLayout.setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Created for every tap but filled only by the legacy credit, 惠管家 and 惠融贷 branches before
        // goIntent.
        Bundle bundle = new Bundle();
        // Every branch that returns early calls trackViewOnClick first, because the return skips
        // the shared call after the switch. Keep that pairing when adding branches, or those taps
        // go untracked.
        switch (v.getId()) {
            case R.id.iv_avatar:
                Sensor.personCenter((HmActivity) mActivity, "头像点击");
                goIntent(AccountInfoActivity.class);
                break;

            case R.id.person_center_allTrade:
                //交易记录
                Sensor.personCenter((HmActivity) mActivity, "交易记录");
                PageRouter.openFlutterPageByUrl("hpt://record");
                break;
            case R.id.person_center_cashier: // 急速收银
                Sensor.personCenter((HmActivity) mActivity, "急速收银");
                // Once the amount query reports accessNewSystem 1, the cashier opens the
                // quickCheckout web page; otherwise, including before that query finishes, it
                // opens CashierActivity.
                if (accessNewSystem == 1) {
                    new WebViewLauncher(mActivity).setPath("quickCheckout").show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                goIntent(CashierActivity.class);
                break;
            case R.id.person_center_money_layout:
                Sensor.personCenter((HmActivity) mActivity, "账户余额");
                // A logged-out user is sent to login instead of the wallet page; the analytics
                // event above is still recorded.
                if (!LoginHelper.isLoggedIn(mActivity)) {
                    LoginHelper.loginWithPreCheck(mActivity, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                new WebViewLauncher(mActivity).setPath("wallet").show();
                break;
            case R.id.person_center_coupon_layout:
                Sensor.personCenter((HmActivity) mActivity, "优惠券");
                CouponNavigator.openCouponList((HmActivity) mActivity);
                break;
            case R.id.person_center_integral_layout:
                Sensor.personCenter((HmActivity) mActivity, "积分");
                new WebViewLauncher(mActivity).setPath("integral").show();
                break;
            case R.id.person_center_huihua_layout:
                // Unlike the other entries, the credit entry checks login before recording its
                // analytics event, so logged-out taps send no "信用账户" event.
                if (!LoginHelper.isLoggedIn(mActivity)) {
                    LoginHelper.loginWithPreCheck(mActivity, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Sensor.personCenter((HmActivity) mActivity, "信用账户");
                // Legacy path: with no content, no creditInfo, or userStatus 1 or 4, the user gets
                // toast t1439. Otherwise CreditAccountActivity opens with the formatted balance in
                // the userBalance extra.
                if (accessNewSystem == 0) {
                    if (personCenterContent == null || personCenterContent.creditInfo == null
                            || personCenterContent.creditInfo.userStatus == 1
                            || personCenterContent.creditInfo.userStatus == 4) {
                        showToast(R.string.t1439);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    bundle.putString("userBalance", MoneyFormatter.toDisplayText(MoneyFormatter.formatAmount(personCenterContent.amount)));
                    goIntent(CreditAccountActivity.class, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Reached only when accessNewSystem is not 0.
                new WebViewLauncher(mActivity).setPath("credit").show();
                break;
            case R.id.person_center_vip:
            case R.id.person_center_level: // 会员特权
                Sensor.personCenter((HmActivity) mActivity, "会员特权");
                new WebViewLauncher(mActivity).setPath("merchant/member").show();
                break;
            case R.id.person_center_services: // 客服与反馈
                Sensor.personCenter((HmActivity) mActivity, "客服与反馈");
                goIntent(CtmFbActivity.class);
                break;
            case R.id.person_center_onLine: // 在线客服
                Sensor.personCenter((HmActivity) mActivity, "在线客服");
                SensorParamsBean bean = new SensorParamsBean();
                bean.customerServiceEnterEvent_enter = "商户中心";
                Sensor.customerEnter(mActivity, bean); // 客服入口点击
                // With no chat client, nothing opens. A client that was never logged in first
                // registers and logs in, and the session opens in that callback. An already
                // logged-in client opens the session at once.
                if (ChatClient.getInstance() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    ChatHelper.registerAndLogin(mActivity, new ChatHelper.ChatListener() {
                        @Override
                        public void onComplete() {
                            ChatHelper.openChatSession((HmActivity) mActivity);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ChatHelper.openChatSession((HmActivity) mActivity);
                break;
            case R.id.person_center_message: // 消息中心
                Sensor.personCenter((HmActivity) mActivity, "消息中心");
                new WebViewLauncher(mActivity).setUrl(AppConstants.getMessageCenterUrl()).show();
                break;
            case R.id.person_center_account: // 账户管理
                Sensor.personCenter((HmActivity) mActivity, "账户管理");
                goIntent(AccountInfoActivity.class);
                break;
            case R.id.person_center_collect: // 我的收藏
                Sensor.personCenter((HmActivity) mActivity, "我的收藏");
                new WebViewLauncher(mActivity).setPath("merchant/favlist").show();
                break;
            case R.id.person_center_bank: // 惠立贷
                Sensor.personCenter((HmActivity) mActivity, "惠立贷");
                new WebViewLauncher(mActivity).setHtmlFileName("bank.html").setPath("mbank/UserAuth").show();
                break;
            case R.id.person_center_bank3: // 惠管家
                Sensor.personCenter((HmActivity) mActivity, "惠管家");
                if (personCenterContent == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The 惠管家 web page needs the hgjAuth block from the user index. Its content
                // becomes the url extra, and the page title is hidden.
                HrdTokenBean hgjAuth = personCenterContent.hgjAuth;
                if (hgjAuth == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                bundle.putString("url", hgjAuth.content);
                bundle.putBoolean("hide_title", true);
                goIntent(HmWebViewActivity.class, bundle);
                break;
            case R.id.person_center_diancaiji: // 电彩保证金
                Sensor.personCenter((HmActivity) mActivity, "电彩保证金");
                new WebViewLauncher(mActivity).setPath("merchant/lotteryMachine").show();
                break;
            case R.id.person_center_bank2: // 惠融贷
                Sensor.personCenter((HmActivity) mActivity, "惠融贷");
                if (personCenterContent == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A missing token is replaced with an empty bean on the shared content, so the
                // reads of content and status below cannot fail. Later taps reuse that bean.
                if (personCenterContent.hrdToken == null) {
                    personCenterContent.hrdToken = new HrdTokenBean();
                }
                String url = String.format("https://sandbox.insight-api.100credit.com/index?tokenId=%s#/",
                        personCenterContent.hrdToken.content);
                // Any non-zero token status shows AppConstants.AWAIT_URL; only status 0 shows the
                // page built from the token id.
                bundle.putString("url", personCenterContent.hrdToken.status != 0 ? AppConstants.AWAIT_URL : url);
                bundle.putBoolean("hide_title", true);
                goIntent(HmWebViewActivity.class, bundle);
                break;
            case R.id.person_center_recommend: // 有奖推荐
                Sensor.personCenter((HmActivity) mActivity, "有奖推荐");
                new WebViewLauncher(mActivity).setPath("merchant/prizerecommend").setHideTitle(true).show();
                break;
            case R.id.person_center_display: // 商户经营看板
                // The dashboard opens only after the user index has loaded, although the launch
                // itself uses nothing from it.
                if (personCenterContent == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                new WebViewLauncher(mActivity).setPath("businessCenter").show();
                break;
            case R.id.person_center_allOrder: // 全部订单
                // The type parameter selects the order list. 5 is all orders, 8 is awaiting
                // payment, and 1, 2 and 3 match TYPE_1 to TYPE_3. The refund page below uses 4,
                // matching TYPE_4.
                new WebViewLauncher(mActivity)
                        .setPath("merchant/order")
                                .putParam("type", 5)
                                .show();
                break;
            case R.id.person_center_prepay: // 待付款
                Sensor.personCenter((HmActivity) mActivity, "待支付");
                new WebViewLauncher(mActivity).setPath("merchant/order").putParam("type", 8).show();
                break;
            case R.id.person_center_presend: // 待发货
                new WebViewLauncher(mActivity).setPath("merchant/order").putParam("type", 1).show();
                break;
            case R.id.person_center_prereceive: // 待收货
                Sensor.personCenter((HmActivity) mActivity, "待收货");
                new WebViewLauncher(mActivity).setPath("merchant/order").putParam("type", 2).show();
                break;
            case R.id.person_center_evaluation: // 待评价
                Sensor.personCenter((HmActivity) mActivity, "待评价");
                new WebViewLauncher(mActivity).setPath("merchant/order").putParam("type", 3).show();
                break;
            case R.id.person_center_backGood: // 退换货/售后
                Sensor.personCenter((HmActivity) mActivity, "退货");
                new WebViewLauncher(mActivity).setPath("refund").putParam("type", 4).show();
                break;
            case R.id.person_center_setting:
                Sensor.personCenter((HmActivity) mActivity, "设置");
                goIntent(SettingActivity.class);
                break;
            // Bound to this fragment in both login states, so it always reaches the login check.
            case R.id.person_center_no_login_login:
                Sensor.personCenter((HmActivity) mActivity, "去登录");
                LoginHelper.loginWithPreCheck(mActivity, 0);
                break;

            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the layout's root LayoutParams are ignored; the suppress
        // annotation silences the lint warning for that.
        return inflater.inflate(R.layout.fragment_person_center, null);
    }


    /**
     * 信用账户显示状态
     */
    private void refreshCreditView() {
        // Reads personCenterContent without a null check; its only caller is loadPersonCenter,
        // after parsing. The status image starts hidden and is shown again only by the cases
        // below.
        huihuaStatusImage.setVisibility(View.GONE);
        if (personCenterContent.creditInfo != null) {
            // remainAmount is rewritten in place on the stored content, so later readers see the
            // formatted value. creditType 2 forces it to "0".
            personCenterContent.creditInfo.remainAmount = MoneyFormatter.formatAmount(personCenterContent.creditInfo.remainAmount);
            if (personCenterContent.creditInfo.creditType == 2) {
                personCenterContent.creditInfo.remainAmount = "0";
            }
            // A frozen account (userStatus 2) pops this dialog on every refresh. Its right button
            // opens CreditAccountActivity.
            if (personCenterContent.creditInfo.userStatus == 2) {
                new HptDefaultDialog.Builder((HmActivity) mActivity)
                        .setTitle(R.string.t672)
                        .setLeftDismissButton()
                        .setRightButton(R.string.t673, new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                goIntent(CreditAccountActivity.class);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .setRightRedColor()
                        .create().show();
            }
            huihuaText.setText(getString(R.string.t380, personCenterContent.creditInfo.remainAmount));
            int userStatus = personCenterContent.creditInfo.userStatus;
            // Worked cases: userStatus 0 or 3 keeps the icon hidden, 1 or 4 shows
            // person_credit_icon, and 2 first gets that icon and then has it replaced by
            // icon_dongjie below.
            if (userStatus != 0 && userStatus != 3) {
                huihuaStatusImage.setImageResource(R.drawable.person_credit_icon);
                huihuaStatusImage.setVisibility(View.VISIBLE);
            }
            if (personCenterContent.creditInfo.userStatus == 2) {
                huihuaStatusImage.setImageResource(R.drawable.icon_dongjie);
                huihuaStatusImage.setVisibility(View.VISIBLE);
            }
        } else { // 无信用账户
            // Without creditInfo, the credit icon is always shown.
            huihuaStatusImage.setImageResource(R.drawable.person_credit_icon);
            huihuaStatusImage.setVisibility(View.VISIBLE);
        }
    }

    private void loadQueryAmount() {
        // Runs after each successful user-index load. A non-zero status only toasts, leaving
        // accessNewSystem and creditStatusValue as they were.
        ApiClient.getInstance().queryAmount(mActivity, new AuthFailureResponse() {
            @Override
            public void onSucceed(int statusCode, String rawData, int callbackId) {
                ParseResult result = JsonParser.parse(rawData, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                QueryAmountBean bean = JSON.parseObject(result.json, QueryAmountBean.class);
                // refreshAmounts runs first so the user-index values fill the views. The block
                // below then overwrites the money and credit texts when accessNewSystem is 1;
                // reversing the order would lose that override.
                refreshAmounts();

                if (bean != null) {
                    accessNewSystem = bean.accessNewSystem;
                    creditStatusValue = bean.creditStatus;
                    if (bean.accessNewSystem == 1) {
                        huihuaStatusImage.setVisibility(View.GONE);
                        moneyText.setText(getString(R.string.t380, bean.totalAmount));
                        huihuaText.setText(getString(R.string.t380, bean.creditAmount));

                        // creditStatus 1 or 3 shows the normal credit view. Status 0 shows the
                        // error view with "未开通", and any other value shows "已停用".
                        if (bean.creditStatus == 1 || bean.creditStatus == 3) {
                            huihuaNormalView.setVisibility(View.VISIBLE);
                            huihuaErrorView.setVisibility(View.GONE);
                        } else {
                            huihuaNormalView.setVisibility(View.GONE);
                            huihuaErrorView.setVisibility(View.VISIBLE);
                            huihuaStatusText.setText(bean.creditStatus == 0 ? "未开通" : "已停用");
                        }
                    }
                }
            }
        });

    }

    private void refreshAmounts() {
        // Skips all updates until the user index has been parsed at least once.
        if (personCenterContent == null) {
            return;
        }
        if (personCenterContent.marketRealAuthStatus != null) {
            // The market name is the default title; realAuth status 2 replaces it with the
            // username.
            titleText.setText(personCenterContent.marketRealAuthStatus.superMarketname);
            if (personCenterContent.marketRealAuthStatus.status == 2) {
                titleText.setText(personCenterContent.marketRealAuthStatus.username);
            }
        }
        moneyText.setText(getString(R.string.t380, MoneyFormatter.toDisplayText(MoneyFormatter.formatAmount(personCenterContent.amount))));
        couponText.setText(String.valueOf(personCenterContent.canUseTicketTotal));
        // An empty or null score shows "0".
        integralText.setText(TextUtils.isEmpty(personCenterContent.marketScore) ? "0" : personCenterContent.marketScore);
    }

    private void refreshVipLevel() {
        // 等级 0~3 对应 vip_level_1~vip_level_4
        int vipLevel = -1;
        try {
            vipLevel = Integer.parseInt(LoginHelper.getLoginString(mActivity, "app_config_level"));
        } catch (Exception e) {
            // ignore it
        }
        if (vipLevel == 0) {
            levelImage.setImageResource(R.drawable.vip_level_1);
        } else if (vipLevel == 1) {
            levelImage.setImageResource(R.drawable.vip_level_2);
        } else if (vipLevel == 2) {
            levelImage.setImageResource(R.drawable.vip_level_3);
        } else if (vipLevel == 3) {
            levelImage.setImageResource(R.drawable.vip_level_4);
        }
        // The level image is clickable in every case, including when no level image was set.
        levelImage.setOnClickListener(this);
    }

    private void refreshOrderStatus() {

        // With no marketOrderStatusNum, the badges keep whatever state they had.
        if (personCenterContent.marketOrderStatusNum != null) {
            // A badge is visible only when its count is non-empty and not "0". For example, "3"
            // shows "3", while "0" or null hides it. The text is set even for hidden badges.
            prepayNumText.setVisibility(!TextUtils.isEmpty(personCenterContent.marketOrderStatusNum.unpaidNum) && !TextUtils.equals(personCenterContent.marketOrderStatusNum.unpaidNum, "0") ? View.VISIBLE : View.GONE);
            presendNumText.setVisibility(!TextUtils.isEmpty(personCenterContent.marketOrderStatusNum.send) && !TextUtils.equals(personCenterContent.marketOrderStatusNum.send, "0") ? View.VISIBLE : View.GONE);
            prereceiveNumText.setVisibility(!TextUtils.isEmpty(personCenterContent.marketOrderStatusNum.recipient) && !TextUtils.equals(personCenterContent.marketOrderStatusNum.recipient, "0") ? View.VISIBLE : View.GONE);
            evaluationNumText.setVisibility(!TextUtils.isEmpty(personCenterContent.marketOrderStatusNum.evaluatNum) && !TextUtils.equals(personCenterContent.marketOrderStatusNum.evaluatNum, "0") ? View.VISIBLE : View.GONE);
            backGoodNumText.setVisibility(!TextUtils.isEmpty(personCenterContent.marketOrderStatusNum.cancelNum) && !TextUtils.equals(personCenterContent.marketOrderStatusNum.cancelNum, "0") ? View.VISIBLE : View.GONE);

            prepayNumText.setText(personCenterContent.marketOrderStatusNum.unpaidNum);
            presendNumText.setText(personCenterContent.marketOrderStatusNum.send);
            prereceiveNumText.setText(personCenterContent.marketOrderStatusNum.recipient);
            evaluationNumText.setText(personCenterContent.marketOrderStatusNum.evaluatNum);
            backGoodNumText.setText(personCenterContent.marketOrderStatusNum.cancelNum);
        }
    }

    @Override
    protected void onDirectLogin() {
        // Logged-out state: the no-login layout replaces the normal one. The tip is made invisible
        // rather than gone, so it still occupies space.
        showView(noLoginLayout);
        hideGone(normalLayout);
        hideInVisiable(huihuaTipView);
        // Most views get a fresh TrackedClickListener instead of this fragment, so onClick's
        // routing does not run for them in this state.
        bindClickListeners(new TrackedClickListener());
        buildFunctionItems(new TrackedClickListener());
    }

    @Override
    protected void onFallbackLogin() {
        // Steps run in this order: swap the layouts, bind this fragment, start the asynchronous
        // user-index load, then rebuild the grid. The grid does not wait for the load.
        hideGone(noLoginLayout);
        showView(normalLayout);
        // 绑定点击事件
        bindClickListeners(this);
        // 加载用户信息
        loadPersonCenter(firstLoad);
        buildFunctionItems(this);
    }

    private void bindClickListeners(View.OnClickListener listener) {
        // The setting and login buttons always go to this fragment, and the no-login layout always
        // gets a TrackedClickListener, whatever listener is passed in.
        settingButton.setOnClickListener(this);
        noLoginLoginButton.setOnClickListener(this);
        noLoginLayout.setOnClickListener(new TrackedClickListener());

        messageButton.setOnClickListener(listener);
        accountView.setOnClickListener(listener);
        collectView.setOnClickListener(listener);
        recommendView.setOnClickListener(listener);
        displayView.setOnClickListener(listener);
        allOrderView.setOnClickListener(listener);
        prepayView.setOnClickListener(listener);
        presendView.setOnClickListener(listener);
        prereceiveView.setOnClickListener(listener);
        evaluationView.setOnClickListener(listener);
        backGoodView.setOnClickListener(listener);
        moneyLayout.setOnClickListener(listener);
        couponLayout.setOnClickListener(listener);
        integralLayout.setOnClickListener(listener);
        huihuaLayout.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);
        allTradeView.setOnClickListener(listener);
    }

    private void buildFunctionItems(View.OnClickListener listener) {
        // Clearing prevents duplicate cells when a login hook runs again.
        if (functionItems.size() > 0) {
            functionItems.clear();
        }
        int level = -1;
        try {
            level = Integer.parseInt(LoginHelper.getLoginString(mActivity, "app_config_level"));
        } catch (Exception e) {
            // ignore exception
        }

        // The online-service, feedback and 惠立贷 cells always appear. 电彩保证金 is added only when the
        // stored branch id equals "54" or "59", so there are 3 or 4 real items.
        functionItems.add(new FunctionItem(R.id.person_center_onLine, R.string.t828,
                R.drawable.person_center_online, listener));

        // 客服与反馈
        functionItems.add(new FunctionItem(R.id.person_center_services, R.string.t26,
                R.drawable.person_center_services, listener));
        // 电彩保证金
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_branchId"), "54") ||
                TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_branchId"), "59")) {
            functionItems.add(new FunctionItem(R.id.person_center_diancaiji, R.string.t1456,
                    R.drawable.person_center_diancaiji, listener));
        }

        // 惠立贷
        functionItems.add(new FunctionItem(R.id.person_center_bank, R.string.t44, R.drawable.person_center_bank, listener));

        // 用空项补满最后一行
        int iLoop = COLUMN_COUNT - functionItems.size() % COLUMN_COUNT;
        if (iLoop == COLUMN_COUNT) {
            iLoop = 0;
        }
        for (int i = 0; i < iLoop; i++) {
            functionItems.add(new FunctionItem());
        }

        // Old rows are dropped so a rebuild replaces the grid instead of adding to it.
        functionArea.removeAllViews();

        LinearLayout functionRowLayout = null;
        for (int i = 0; i < functionItems.size(); i++) {
            // A new horizontal row starts at every index divisible by 3. Index 0 always starts
            // one, so the row is never null when a cell is added.
            if (i % COLUMN_COUNT == 0) {
                functionRowLayout = new LinearLayout(mActivity);
                functionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                functionArea.addView(functionRowLayout);
            }
            functionRowLayout.addView(createFunctionView(functionItems.get(i)));
        }
    }

    private void loadPersonCenter(final boolean fromCache) {
        // The success handler toasts on a non-zero status and returns. firstLoad then stays true
        // and no amount query is made.
        ApiClient.getInstance().getUserIndex((HmActivity) mActivity, fromCache, new AuthHttpResponse((HmActivity) mActivity) {
            @Override
            public void onSucceed(int statusCode, String rawData, int callbackId) {
                ParseResult result = JsonParser.parse(rawData, "content");
                // The content is replaced before the status check, so a failed response still
                // overwrites personCenterContent with whatever it parses to.
                personCenterContent = JSON.parseObject(result.json, PersonCenterContent.class);
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                firstLoad = false;
                // View refreshes run only while the fragment is added and visible, but
                // loadQueryAmount below runs either way.
                if (isAdded() && isVisible()) {
                    refreshVipLevel();
                    refreshOrderStatus();
                    refreshCreditView();
                }
                loadQueryAmount();
            }
        });
    }

    private View createFunctionView(FunctionItem item) {
        // Each cell takes the item's id, so grid taps land in the matching onClick case when the
        // listener is this fragment.
        TextView textView = new TextView(mActivity);
        textView.setId(item.id);

        // Zero width with weight 1 splits each row equally among its three cells, including blank
        // padding cells. The margins and paddings here are raw pixels.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.weight = 1;
        textViewLayoutParams.bottomMargin = 0;
        textViewLayoutParams.topMargin = 50;

        textView.setCompoundDrawablePadding(10);
        textView.setLayoutParams(textViewLayoutParams);
        Drawable drawable = getResources().getDrawable(item.res);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 40, 0, 40);
        textView.setText(item.name);
        textView.setTextSize(13);
        textView.setCompoundDrawablePadding(30);
        // Visibility comes from the item itself, which is how padding cells can differ from real
        // ones.
        textView.setVisibility(item.visiable);
        textView.setOnClickListener(item.onClickListener);

        return textView;
    }
}
