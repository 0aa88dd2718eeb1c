/*
 * Account balance screen. After a login check it builds two award rows, wires the top-up and
 * header buttons, and requests brand balances once; onResume requests the account balance on every
 * return. Both requests answer through HttpServer callbacks that parse JSON with fastjson and fill
 * the rows, the main amount, or a horizontal list of brand entries. Clicks on award-row buttons,
 * the header's right text and the top-up button go through onClick, which opens another screen and
 * reports each click to a click aspect through a join point built once per class.
 */
package com.vallania.ordersystem.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.vallania.ordersystem.bean.AccountBalanceBean;
import com.vallania.ordersystem.bean.BrandBalance;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.DecimalCalc;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.text.DecimalFormat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Animation
@Header(cText = "账户余额", rText = "余额明细")
public class AccountMoneyActivity extends HptBaseActivity implements View.OnClickListener {

    /**
     * 昨日奖励
     */
    public static final int YESTERDAY_AWARD_ID = 0x01;

    /**
     * 可用奖励
     */
    public static final int USABLE_AWARD_ID = 0x02;

    /**
     * 昨日奖励和可用奖励的tag
     */
    public static final String TAG_DETAIL = "明细", TAG_RECEIVE = "领券";

    /**
     * 点击统计的切入点
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    @Id(value = R.id.account_money)
    private TextView accountMoneyView;

    @Id(value = R.id.account_top_up)
    private TextView topUpView;

    @Id(value = R.id.account_container)
    private LinearLayout itemContainer;

    @Id(value = R.id.account_brand_container)
    private LinearLayout brandContainer;

    @Id(value = R.id.brand_title)
    private TextView brandTitleView;

    @Id(value = R.id.brand_layout)
    private HorizontalScrollView brandScrollView;

    /**
     * Last parsed balance; after a successful load its amount fields hold formatted display
     * strings instead of the raw values.
     */
    private AccountBalanceBean accountBalance;

    static {
        initJoinPoints();
    }

    /**
     * 初始化点击统计的切入点
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AccountMoneyActivity.java", AccountMoneyActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.vallania.ordersystem.activity.AccountMoneyActivity", "android.view.View", "v",
                "", "void"), 74);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in is sent to login, and the method returns before the layout
        // is set or any request starts.
        if (!LoginHelper.isLoggedIn(this)) {
            LoginHelper.navigateToLogin(this, true, 0);
            return;
        }
        setContentView(R.layout.activity_account_money);
        // Rows start at 0.00 and get real values from loadAccountBalance(); the ids given here are
        // how setItemMoney() finds them.
        addAwardItem(YESTERDAY_AWARD_ID, "昨日奖励(元)", "0.00", TAG_DETAIL);
        addAwardItem(USABLE_AWARD_ID, "可用奖励", "0.00", TAG_RECEIVE);
        topUpView.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        // Brand balances load only here, not in onResume, so entries are appended once per
        // activity instance.
        loadBrandBalance();
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is made before the click is handled, so the finally block can pass it
            // to the aspect even when navigation throws.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            try {
                switch (view.getId()) {
                    case R.id.account_item_button:
                        String tag = (String) view.getTag();
                        // The tag is the text set by addAwardItem, so it must equal TAG_DETAIL or
                        // TAG_RECEIVE for either branch to fire.
                        if (tag.equals(TAG_DETAIL)) {
                            goIntent(AwardDetailActivity.class);
                        }
                        if (tag.equals(TAG_RECEIVE)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.t63));
                            bundle.putString("h5Uri", H5UrlProvider.getH5Url(this));
                            bundle.putString("right_text", getString(R.string.t64));
                            goIntent(WebViewActivity.class, bundle);
                        }
                        break;
                    case R.id.title_right_text:
                        goIntent(BalanceHistoryActivity.class);
                        break;
                    case R.id.account_top_up:
                        goIntent(RechargeActivity.class);
                        break;

                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            // Any throwable from the body or the aspect is rethrown as is, checked ones included,
            // without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the figures after the user returns from recharge or
        // other screens.
        loadAccountBalance();
    }

    /**
     * 加载账户余额
     */
    private void loadAccountBalance() {
        ApiClient.getInstance().getAccountBalance(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String body) {
                accountBalance = JSON.parseObject(body, AccountBalanceBean.class);
                // Only status 0 updates the screen; any other status leaves the previous figures
                // in place.
                if (accountBalance.status == 0) {
                    DecimalFormat format = new DecimalFormat("0.00");
                    // Each amount is passed with "100" to DecimalCalc.divide and formatted with
                    // pattern 0.00, which keeps two decimals and a leading zero, e.g. a quotient
                    // of 0.5 shows as 0.50.
                    accountBalance.content.money = format.format(DecimalCalc.divide(accountBalance.content.money, String.valueOf(100)));
                    accountBalance.content.amount_usable = format.format(DecimalCalc.divide(accountBalance.content.amount_usable, String.valueOf(100)));
                    accountBalance.content.yinterest = format.format(DecimalCalc.divide(accountBalance.content.yinterest, String.valueOf(100)));
                    accountMoneyView.setText(accountBalance.content.money);
                    setItemMoney(YESTERDAY_AWARD_ID, accountBalance.content.yinterest);
                    setItemMoney(USABLE_AWARD_ID, accountBalance.content.amount_usable);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 加载品牌账户余额
     */
    private void loadBrandBalance() {
        ApiClient.getInstance().getBrandBalance(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String body) {
                try {
                    // The brand section is shown before parsing; any exception while parsing or
                    // building entries hides it again.
                    showView(brandScrollView, brandTitleView);
                    BrandBalance brandBalance = JSON.parseObject(body, BrandBalance.class);
                    if (brandBalance.status == 0) {
                        // A null content list adds no entries but leaves the section visible.
                        if (brandBalance.content != null) {
                            for (BrandBalance.BrandContentItem item : brandBalance.content) {
                                new BrandItem(AccountMoneyActivity.this).setBrandName(item.companyName).setBrandMoney(item.money).addTo(brandContainer);
                            }
                        }
                    }
                } catch (Exception e) {
                    hideGone(brandTitleView, brandScrollView);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showToast(message);
            }
        });
    }


    /**
     * 添加奖励的item
     *
     * @param id       item的id
     * @param title    标题
     * @param money    账户金额
     * @param tagValue 按钮的tag和文字
     */
    private void addAwardItem(int id, String title, String money, String tagValue) {
        // Inflating with no parent means the LayoutParams below must be set explicitly before the
        // view is added.
        View itemView = View.inflate(this, R.layout.item_account_money, null);
        // This row id is what setItemMoney() later looks up; the two ids used, 0x01 and 0x02, must
        // stay distinct.
        itemView.setId(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px10), 0, 0);
        itemView.setLayoutParams(layoutParams);
        TextView titleView = (TextView) itemView.findViewById(R.id.account_item_title);
        TextView moneyView = (TextView) itemView.findViewById(R.id.account_item_money);
        TextView buttonView = (TextView) itemView.findViewById(R.id.account_item_button);
        // The same string serves as both tag and button label, and onClick compares the tag
        // against the TAG_ constants.
        buttonView.setTag(tagValue);
        buttonView.setOnClickListener(this);
        titleView.setText(title);
        moneyView.setText(money);
        buttonView.setText(tagValue);
        itemContainer.addView(itemView);
    }

    /**
     * 赋值
     *
     * @param id    被赋值的view
     * @param money 要赋的值
     */
    private void setItemMoney(int id, String money) {
        // Finds the row by the id given in addAwardItem, then finds its money text; the row must
        // already have been added.
        TextView moneyView = (TextView) findViewById(id).findViewById(R.id.account_item_money);
        moneyView.setText(money);
    }

    /**
     * 不经包装地重新抛出异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable leaves
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * 品牌的item
     */
    private static class BrandItem {

        private View rootView;

        /**
         * Each instance inflates its own row, so one BrandItem adds exactly one view.
         */
        public BrandItem(Context context) {
            rootView = View.inflate(context, R.layout.item_brand, null);
        }

        /**
         * 设置品牌名称
         *
         * @param name 品牌名称
         * @return 品牌的item
         */
        public BrandItem setBrandName(String name) {
            // Returning this below lets the name, the amount and addTo be chained in one
            // expression.
            TextView nameView = (TextView) rootView.findViewById(R.id.brand_name);
            nameView.setText(name);
            return this;
        }

        /**
         * 设置品牌金额
         *
         * @param money 品牌金额
         * @return 品牌的item
         */
        public BrandItem setBrandMoney(String money) {
            TextView moneyView = (TextView) rootView.findViewById(R.id.brand_money);
            moneyView.setText(money);
            return this;
        }

        /**
         * 把item添加到LinearLayout上
         *
         * @param container LinearLayout
         */
        public void addTo(LinearLayout container) {
            container.addView(rootView);
        }
    }
}
