/*
 * Runs the account recharge screen: it shows the balance, lets the user pick a preset amount or
 * type one, and choose Alipay, WeChat or bank payment, then creates a server order and hands it to
 * the chosen channel. Control runs onClick → submitRecharge → createOrder → payByAlipay,
 * openWebPage or payByWechat. The bit flag in payMethod, set by selectPayType, picks the branch,
 * and the recharge field carries the order id on to queryPayResult. The Alipay result comes back
 * through PayResultHandler, which confirms a success with the server. BaseApplication.payState and
 * wechatPayResult are static fields that other app code also reads and writes.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.AlipayResult;
import com.vallania.ordersystem.alipay.AlipayTask;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.AccountBalanceBean;
import com.vallania.ordersystem.bean.Recharge;
import com.vallania.ordersystem.bean.RechargeAlipay;
import com.vallania.ordersystem.pay.PayConfigManager;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.wechat.PayChecker;
import com.kz.common.NumberUtils;
import com.vallania.ordersystem.util.SpanUtils;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KInputMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@Animation
@Header(cText = "")
public class RechargeActivity extends HptBaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Only MSG_PAY_RESULT is handled by PayResultHandler; any other message id falls into its
     * default branch and is ignored.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_QUERY_ORDER = 2;
    private final static int PAY_TYPE_ALIPAY = 0;
    private final static int PAY_TYPE_WECHAT = 1;
    private final static int PAY_TYPE_BANK = 2;
    private final static int PAY_TYPE_OTHER = 3;
    /**
     * Preset amounts double as the position argument of selectAmount, so selectAmount(AMOUNT_5000)
     * both highlights the second tile and writes 5000 into the input; AMOUNT_NONE (0) matches no
     * case and only clears the highlight.
     */
    private final static int AMOUNT_2000 = 2000;
    private final static int AMOUNT_5000 = 5000;
    private final static int AMOUNT_10000 = 10000;
    private final static int AMOUNT_20000 = 20000;
    private final static int AMOUNT_NONE = 0;
    @Id(R.id.activity_layout_bank)
    private LinearLayout bankLayout;
    @Id(R.id.recharge_rbtn_alipay)
    private ImageView alipayRadio;
    @Id(R.id.activity_layout_alipay)
    private LinearLayout alipayLayout;
    @Id(R.id.traceroute_rootview)
    private LinearLayout rootView;
    @Id(R.id.recharge_btn_topay)
    private Button payButton;
    private ImageView toastImage;

    private TextView toastText;

    /**
     * Created in onCreate; submitRecharge calls prepare() on it before a WeChat order is created,
     * and payByWechat later gives it the prepay id and starts payment.
     */
    private PayChecker wechatPayHelper;
    private View toastView;
    private Toast toast;

    /**
     * Latest server response for the order; createOrder fills it and openWebPage replaces it, and
     * queryPayResult reads recharge.user.orderid and refuses to query unless status is 0.
     */
    private Recharge recharge;
    private PayResultHandler payResultHandler;
    @Id(R.id.recharge_balance)
    private TextView balanceText;
    @Id(R.id.recharge_edt_money)
    private TextView moneyText;
    @Id(R.id.recharge_select1)
    private RelativeLayout selectLayout1;
    @Id(R.id.recharge_select2)
    private RelativeLayout selectLayout2;
    @Id(R.id.recharge_select3)
    private RelativeLayout selectLayout3;
    @Id(R.id.recharge_select4)
    private RelativeLayout selectLayout4;
    @Id(R.id.select1)
    private TextView amountText1;
    @Id(R.id.select2)
    private TextView amountText2;
    @Id(R.id.select3)
    private TextView amountText3;
    @Id(R.id.select4)
    private TextView amountText4;
    @Id(R.id.recharge_select_tag1)
    private ImageView selectTag1;
    @Id(R.id.recharge_select_tag2)
    private ImageView selectTag2;
    @Id(R.id.recharge_select_tag3)
    private ImageView selectTag3;
    @Id(R.id.recharge_select_tag4)
    private ImageView selectTag4;
    @Id(R.id.recharge_rbtn_wchat)
    private ImageView wechatRadio;
    @Id(R.id.activity_layout_wchat)
    private LinearLayout wechatLayout;
    @Id(R.id.recharge_rbtn_bank)
    private ImageView bankRadio;
    /**
     * Holds one payment bit (8, 0x10 or 0x20) or 0 for none; submitRecharge treats 0 as "no method
     * chosen".
     */
    private int payMethod = 0;
    private int selectedAmount = AMOUNT_5000;
    /**
     * Integer amount of the recharge being paid, written by submitRecharge and again by the pay
     * callbacks from their amount string.
     */
    private int amount = 0;
    /**
     * Cleared in onDestroy so queryPayResult stops re-issuing failed status queries once the
     * screen is gone.
     */
    private boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        // Keeps the keyboard closed on entry even though the amount field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The handler is built before any payment can start, because payByAlipay passes it to
        // AlipayTask for the result callback.
        payResultHandler = new PayResultHandler();

        wechatPayHelper = new PayChecker(this);
        titleRightText.setText(getString(R.string.t109));
        titleRightText.setVisibility(View.VISIBLE);
        toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The toast view must be inflated before initViews, which looks up toast_img and
        // toast_text inside it; reversing these calls would make those lookups fail.
        toastView = View.inflate(this, R.layout.toast, null);
        toast.setView(toastView);
        initViews();
        initAmountFilter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
        // x & ~x is always 0, so this clears any previously chosen payment method.
        payMethod &=~ payMethod;
        selectAmount(0);//重定义显示状态
        // Position 3 matches no case in selectPayType, so every radio is drawn unselected and
        // payMethod stays 0; the user must choose a method again each time the screen resumes.
        selectPayType(3);
    }

    /**
     * 控件实例化
     */
    private void initViews() {
        toastImage = (ImageView) toastView.findViewById(R.id.toast_img);
        toastText = (TextView) toastView.findViewById(R.id.toast_text);

        titleRightText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        selectLayout1.setOnClickListener(this);
        selectLayout2.setOnClickListener(this);
        selectLayout3.setOnClickListener(this);
        selectLayout4.setOnClickListener(this);
        rootView.setOnClickListener(this);
        moneyText.setOnFocusChangeListener(this);
        moneyText.addTextChangedListener(this);

        amountText1.setText(SpanUtils.format(amountText1.getText().toString(), amountText1.getText().toString().indexOf("") + 1, amountText1.getText().toString().indexOf(""), ""));
        amountText2.setText(SpanUtils.format(amountText2.getText().toString(), amountText2.getText().toString().indexOf("") + 1, amountText2.getText().toString().indexOf(""), ""));
        amountText3.setText(SpanUtils.format(amountText3.getText().toString(), amountText3.getText().toString().indexOf("") + 1, amountText3.getText().toString().indexOf(""), ""));
        amountText4.setText(SpanUtils.format(amountText4.getText().toString(), amountText4.getText().toString().indexOf("") + 1, amountText4.getText().toString().indexOf(""), ""));
    }

    /**
     * Installs one filter on the amount field that either accepts the typed characters unchanged
     * (return null) or drops them (return "").
     */
    void initAmountFilter() {
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {

                try {
        /*说明:
         * charSequence:代表输入的内容
         * spanned:代表原本输入框所有内容
         * 只要根据spanned判断"."是否是第一位输入的,是,就不显示,否,就显示
         */
                    if (TextUtils.isEmpty(spanned) && (TextUtils.equals(charSequence, ".") || TextUtils.equals(charSequence, "0"))) {
                        return "";
                    } else {
                        if (!TextUtils.isEmpty(spanned.toString()) && !TextUtils.isEmpty(charSequence)) {
                            // The new characters are appended to the existing text and parsed as
                            // an int: existing "9999" plus "9" gives 99999 and is kept, while
                            // "99999" plus "1" gives 999991, exceeds the limit, shows a toast and
                            // is dropped.
                            int integer = Integer.parseInt(spanned.toString() + charSequence);
                            if (integer > 99999) {
                                showToast(getString(R.string.t110));
                                return "";
                            }
                        }
                    }
                } catch (Exception e) {
                    // 无法解析为整数的输入不予显示
                    return "";
                }
                // Anything that reaches here, including the first digit typed into an empty field,
                // is kept as entered.
                return null;
            }
        };
        moneyText.setFilters(inputFilters);
    }

    /**
     * 查询用户账户余额
     */
    private void loadBalance() {
        // Called from onResume, so the balance is fetched again each time the screen becomes
        // visible.
        ApiClient.getInstance().getAccountBalance(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                AccountBalanceBean response = JSON.parseObject(json, AccountBalanceBean.class);
                // A non-zero status leaves the previous balance text untouched and shows nothing.
                if (response.status == 0) {
                    // Each of the three values is passed with 100 to DecimalCalc.divide and
                    // printed with pattern 0.00, which always gives two decimals, e.g. 1234.5
                    // prints as 1234.50; only money is shown.
                    DecimalFormat df = new DecimalFormat("0.00");
                    response.content.money = df.format(DecimalCalc.divide(response.content.money, String.valueOf(100)));
                    response.content.amount_usable = df.format(DecimalCalc.divide(response.content.amount_usable, String.valueOf(100)));
                    response.content.yinterest = df.format(DecimalCalc.divide(response.content.yinterest, String.valueOf(100)));
                    balanceText.setText(response.content.money);
                }
            }

            @Override
            public void onFailed(int id, String error) {
                showToast(error);
            }
        });
    }

    /**
     * 向服务器提交充值请求
     */
    private void submitRecharge() {
        // Validation runs in a fixed order: payment method first, then amount, so an empty amount
        // is not reported until a method is chosen.
        String money = moneyText.getText().toString().trim();

        if (payMethod == 0) {
            // The missing-method message uses the custom centered toast with its own icon, unlike
            // the later plain showToast calls.
            toastImage.setBackgroundResource(R.drawable.tan);
            toastText.setText("请选择支付方式");
            toast.show();
            return;
        } else {
            if(TextUtils.isEmpty(money)){//金额为空
                showToast("");
                amount = 0;
            }else {
                // The text is parsed as a double and passed through NumberUtils.formatInteger
                // before Integer.parseInt, so the value sent to the server is an int string.
                amount =Integer.parseInt(NumberUtils.formatInteger(Double.parseDouble(money)));
            }
            // Covers both the empty field (amount forced to 0 above) and any text that yields zero
            // or less.
            if (amount <= 0) {
                showToast("充值金额需大于0");
                return;
            }
        }

        // The WeChat helper is prepared before the order request is sent, ahead of payByWechat
        // giving it a prepay id.
        if ((payMethod & 0x10) == 0x10) {
            wechatPayHelper.prepare();
        }

        String gifMoney = "0.0";
        // The bonus amount is always sent as "0.0"; only the typed or preset amount varies.
        createOrder(gifMoney, amount + "");
    }

    /**
     * 获取充值订单相关信息
     */
    private void createOrder(String gifMoney, final String amount) {
        // On a null response or a non-zero status the callback returns without telling the user,
        // and no payment channel is opened.
        ApiClient.getInstance().createRechargeOrder(this, gifMoney, amount, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                recharge = JSON.parseObject(json, Recharge.class);
                if (recharge == null || recharge.status != 0) {
                    return;
                }
                String payWayName = PayConfigManager.getInstance().getPayType(payMethod);
                // Bit 8 goes to Alipay and bit 0x20 to the web payment page; every other value, in
                // practice 0x10, takes the WeChat branch.
                if ((payMethod & 8) == 8) {
                    payByAlipay(payWayName, recharge.user.orderid, amount);// 生成订单的订单号
                } else if ((payMethod & 0x20) == 0x20) {
                    openWebPage(payWayName, recharge.user.orderid, amount);
                } else {
                    // payState is set to "1" before the WeChat request, and payByWechat raises it
                    // to "4" once a prepay id arrives; queryPayResult shows its result toast only
                    // in state "4".
                    BaseApplication.payState = "1";
                    payByWechat(payWayName, recharge.user.orderid, amount);
                }
                // The recharge is tracked once the order exists, whichever channel was chosen and
                // before that channel reports any result.
                Sensor.trackRecharge(RechargeActivity.this, amount, PayConfigManager.getInstance().getPayName(payMethod));
            }

            @Override
            public void onFailed(int id, String error) {
                showToast("");
            }
        });
    }

    /**
     * Asks the server to pay the order and opens the returned, URL-decoded address in
     * WebViewActivity; a failed request does nothing.
     */
    private void openWebPage(String payType, String orderId, String amount) {
        ApiClient.getInstance().payOrder(this, orderId, "", Integer.parseInt(amount), payType, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                // This reply replaces the order response held in recharge, which queryPayResult
                // later reads.
                recharge = JSON.parseObject(json, Recharge.class);
                RechargeActivity.this.amount = Integer.parseInt(amount);
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                String locationNavigationUrl = "";
                try {
                    // The content field arrives URL-encoded; if decoding throws, the address stays
                    // empty and the empty-address toast below is shown instead.
                    locationNavigationUrl = URLDecoder.decode(recharge.content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(locationNavigationUrl)){
                    showToast("");
                }else{
                    bundle.putString("", locationNavigationUrl);
                    goIntent(WebViewActivity.class, bundle);
                }
            }

            @Override
            public void onFailed(int id, String error) {
            }
        });
    }


    /**
     * Gaining focus lifts the keyboard and clears any preset highlight, since the user is about to
     * type a custom amount; losing focus hides the keyboard.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            KInputMethod.up(this, moneyText);
            selectAmount(0);
        } else {
            KInputMethod.dowm(this, moneyText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start,
                                  int count, int after) {

    }

    /**
     * Any edit, typed or set by selectAmount, clears the preset tile backgrounds and tags through
     * selectAmount(0).
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        selectAmount(0);
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /**
     * 根据充值金额信息调用支付宝充值接口
     *
     * @param payType 支付方式
     * @param orderId 订单号
     * @param amount  充值金额
     */
    private void payByAlipay(String payType, final String orderId, String amount) {
        // The server's reply supplies the Alipay url; when it has no order id of its own, the
        // order id from createOrder is used instead.
        ApiClient.getInstance().payOrder(this, orderId, "", Integer.parseInt(amount), payType, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                RechargeAlipay rechargeAlipay = JSON.parseObject(json, RechargeAlipay.class);
                RechargeActivity.this.amount = Integer.parseInt(amount);
                // AlipayTask gets payResultHandler, and PayResultHandler handles MSG_PAY_RESULT
                // messages carrying the raw result string.
                new AlipayTask("", RechargeActivity.this, payResultHandler, TextUtils.isEmpty(rechargeAlipay.content.orderid) ? orderId : rechargeAlipay.content.orderid, RechargeActivity.this.amount + "", rechargeAlipay
                        .content.url).pay();
            }

            @Override
            public void onFailed(int id, String error) {

            }
        });
    }


    /**
     * 根据充值金额信息调用微信充值接口
     *
     * @param payType 支付方式
     * @param orderId 订单号
     * @param amount  充值金额
     */
    private void payByWechat(String payType, String orderId, String amount) {
        // Only status "0" starts WeChat payment; any other status, a malformed reply or a failed
        // request leaves payState at "1" and shows nothing.
        ApiClient.getInstance().wechatPayOrder(this, payType, orderId, amount, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("status");
                    if (status.equals("0")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("content");
                        String prepayid = jsonObject2.getString("prepay_id");
                        wechatPayHelper.setPrepayId(prepayid);
                        // State "4" marks that WeChat payment has really been started, which
                        // queryPayResult checks before choosing a toast.
                        BaseApplication.payState = "4";
                        wechatPayHelper.pay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int id, String error) {

            }
        });
    }


    /**
     * 轮询查询充值是否成功
     */
    void queryPayResult() {
        // Without a successful order response there is no order id to query, so nothing is sent.
        if (recharge == null || recharge.status != 0) {
            return;
        }
        ApiClient.getInstance().queryOrderStatus(this, false, recharge.user.orderid, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int id, String json) {
                try {
                    String status = new JSONObject(json).getString("status");
                    String content = new JSONObject(json)
                            .getString("content");
                    // The screen closes only when both status and content are "0"; any other reply
                    // ends the check without retrying.
                    if (TextUtils.equals(status,"0") && TextUtils.equals(content,"0")) {
                        if (TextUtils.equals(BaseApplication.payState, "4")) {
                            // For a WeChat payment the toast icon follows
                            // BaseApplication.wechatPayResult, 0 giving the success icon; payState
                            // is then cleared so the toast is not shown twice.
                            if (BaseApplication.wechatPayResult == 0) {
                                toastImage.setBackgroundResource(R.drawable.dui);
                                toastText.setText("");
                                BaseApplication.payState = "";
                                toast.show();
                            } else {
                                toastImage.setBackgroundResource(R.drawable.cuo);
                                toastText.setText("");
                                BaseApplication.payState = "";
                                toast.show();
                            }
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int id, String error) {
                // A failed query is re-sent at once, with no delay or limit, for as long as the
                // activity has not been destroyed.
                if (isActive)
                    queryPayResult();
            }
        });
    }

    /**
     * 支付方式选择状态改变
     *
     * @param position pos指定支付方式的位置
     */
    private void selectPayType(int position) {
        // All three radios are reset and payMethod cleared first, so at most one method is ever
        // selected; a position outside 0–2 leaves none selected.
        alipayRadio.setBackgroundResource(R.drawable.recharge_pay_normal);
        wechatRadio.setBackgroundResource(R.drawable.recharge_pay_normal);
        bankRadio.setBackgroundResource(R.drawable.recharge_pay_normal);
        payMethod&=~payMethod;
        // 支付方式以位标记保存：8 支付宝，0x10 微信，0x20 银行
        switch (position) {
            case PAY_TYPE_ALIPAY:
                alipayRadio.setBackgroundResource(R.drawable.recharge_pay_press);
                payMethod |= 8;
                break;
            case PAY_TYPE_WECHAT:
                wechatRadio.setBackgroundResource(R.drawable.recharge_pay_press);
                payMethod |= 0x10;
                break;
            case PAY_TYPE_BANK:
                bankRadio.setBackgroundResource(R.drawable.recharge_pay_press);
                payMethod |= 0x20;
                break;
        }
    }

    /**
     * 充值金额选择状态改变
     *
     * @param position pos指定选中金额的位置
     */
    private void selectAmount(int position) {
        // Every tile is reset first, so at most one preset is highlighted; the position is the
        // amount itself, not an index, and 0 or any other value only clears.
        selectLayout1.setBackgroundResource(R.drawable.recharge_select_normal);
        selectLayout2.setBackgroundResource(R.drawable.recharge_select_normal);
        selectLayout3.setBackgroundResource(R.drawable.recharge_select_normal);
        selectLayout4.setBackgroundResource(R.drawable.recharge_select_normal);

        selectTag1.setVisibility(View.INVISIBLE);
        selectTag2.setVisibility(View.INVISIBLE);
        selectTag3.setVisibility(View.INVISIBLE);
        selectTag4.setVisibility(View.INVISIBLE);

        switch (position) {
            case AMOUNT_2000:
                selectLayout1
                        .setBackgroundResource(R.drawable.recharge_select_press);
                selectedAmount = AMOUNT_2000;
                moneyText.setText("2000");
                selectTag1.setVisibility(View.VISIBLE);
                break;
            case AMOUNT_5000:
                selectLayout2
                        .setBackgroundResource(R.drawable.recharge_select_press);
                selectedAmount = AMOUNT_5000;
                moneyText.setText("5000");
                selectTag2.setVisibility(View.VISIBLE);
                break;
            case AMOUNT_10000:
                selectLayout3
                        .setBackgroundResource(R.drawable.recharge_select_press);
                selectedAmount = AMOUNT_10000;
                moneyText.setText("10000");
                selectTag3.setVisibility(View.VISIBLE);
                break;
            case AMOUNT_20000:
                selectLayout4
                        .setBackgroundResource(R.drawable.recharge_select_press);
                selectedAmount = AMOUNT_20000;
                moneyText.setText("20000");
                selectTag4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle is used only by the title-bar help link; other branches ignore it.
        Bundle bundle = new Bundle();
        int j = v.getId();
        if (j == R.id.activity_layout_alipay) {
            selectPayType(PAY_TYPE_ALIPAY);
        } else if (j == R.id.activity_layout_wchat) {
            selectPayType(PAY_TYPE_WECHAT);
        } else if (j == R.id.activity_layout_bank) {
            selectPayType(PAY_TYPE_BANK);
        } else if (j == R.id.recharge_select1) {
            selectAmount(AMOUNT_2000);
        } else if (j == R.id.title_right_text) {
            bundle.putString("", "https://res.shop.example/html/recharge.html");
            bundle.putString("title", "");
            goIntent(WebViewActivity.class, bundle);
        } else if (j == R.id.recharge_select2) {
            selectAmount(AMOUNT_5000);
        } else if (j == R.id.recharge_select3) {
            selectAmount(AMOUNT_10000);
        } else if (j == R.id.recharge_select4) {
            selectAmount(AMOUNT_20000);
        } else if (j == R.id.traceroute_rootview) {
            // Tapping the empty root area hides the keyboard that the amount field opened.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else if (j == R.id.recharge_btn_topay) {
            // The pay button is disabled for 3000 ms after each tap, even when validation fails,
            // to stop repeated taps from creating duplicate orders in that window.
            submitRecharge();
            payButton.setEnabled(false);
            // The Handler is created on the UI thread, so the re-enable runnable also runs there
            // and may touch the button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payButton.setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the retry loop in queryPayResult from running after the screen is gone.
        isActive = false;
    }

    /**
     * 支付结果Handler
     */
    private class PayResultHandler extends Handler {
        /**
         * Runs on the thread that created it in onCreate, so it may update views directly.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // The message object is the raw Alipay result string, which AlipayResult
                    // parses before its status is read.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();

                    // A "9000" status is still checked against the server through queryPayResult
                    // before the screen closes; "8000" only shows a notice and waits.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        toastImage.setBackgroundResource(R.drawable.cuo);
                        toastText.setText("");
                        toast.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
