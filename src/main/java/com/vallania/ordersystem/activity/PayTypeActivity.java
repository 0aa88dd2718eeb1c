/*
 * Shows the payment choices for one order, collects the user's selection as a bit mask, works out
 * how much of the price is left after coupons and balance, and starts the matching payment. The
 * order arrives as a PayInfoBean intent extra and is rounded and turned into a list of PayMethod
 * views in onCreate. Each selection change runs back through onPayMethodsChanged and
 * recalculateAmount. The pay button sends an OrderApi request, and its callback hands off to
 * startPayment, which picks one PayExecutor and runs it through StrategyContext. When payment
 * finishes, onPayStateChanged or onResume route to a result screen, a price dialog, a lottery
 * prompt or the order detail, with lastActivity (1 or 2) choosing the branch at every step.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.StrategyContext;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.dialog.ConfirmDialog2;
import com.vallania.ordersystem.dialog.DeleteConfirmDialog;
import com.vallania.ordersystem.dialog.InfoDialog;
import com.vallania.ordersystem.dialog.PasswordDialog;
import com.vallania.ordersystem.dialog.PriceConfirmDialog;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.bean.CommitOrderCoupon;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.pay.OrderApi;
import com.vallania.ordersystem.pay.BalancePayMethod;
import com.vallania.ordersystem.pay.BrandPayMethod;
import com.vallania.ordersystem.pay.CashCouponMethod;
import com.vallania.ordersystem.pay.CashPayMethod;
import com.vallania.ordersystem.pay.CouponPayMethod;
import com.vallania.ordersystem.pay.EntityPayMethod;
import com.vallania.ordersystem.pay.FundPayMethod;
import com.vallania.ordersystem.pay.HuihuaPayMethod;
import com.vallania.ordersystem.pay.LotteryHost;
import com.vallania.ordersystem.pay.OnlinePayMethod;
import com.vallania.ordersystem.pay.PayExecutor;
import com.vallania.ordersystem.pay.PayMethod;
import com.vallania.ordersystem.pay.PayPresenter;
import com.vallania.ordersystem.pay.PayTypeHost;
import com.vallania.ordersystem.pay.PayConfigManager;
import com.vallania.ordersystem.pay.ProvisionalPayMethod;
import com.vallania.ordersystem.pay.ScanPayMethod;
import com.vallania.ordersystem.pay.TradePayMethod;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.pay.PayChecker;
import com.kz.util.DecimalUtil;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KLog;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host for the PayMethod views (PayTypeHost), as the PayExecutor callback, and as the
 * listener for the lottery dialog, so several pay classes call back into this one screen.
 */
@Animation
@Header(cText = "")
public class PayTypeActivity extends HptBaseActivity implements View.OnClickListener,
        DeleteConfirmDialog.DeleteConfirmListener,
        DeleteConfirmDialog.LotteryCloseListener,
        PayTypeHost, PayExecutor.PayExecutorCallback, LotteryHost {

    public static final boolean DEBUG = false;

    public static final String TAG = "PayTypeActivity";

    /**
     * The values of payInfo.lastActivity that the class branches on; any other value matches none
     * of the branches in pay, redirectAfterPay or onPayStateChanged.
     */
    public static final int LAST_ACTIVITY_ORDER = 1;
    public static final int LAST_ACTIVITY_HUIHUA = 2;

    public static final int LAST_ACTIVITY_DEFAULT = LAST_ACTIVITY_ORDER;

    /**
     * onCreate reads this extra and dereferences it at once, so whoever starts this activity must
     * supply a PayInfoBean under this key.
     */
    public static final String EXTRA_PAY_INFO = "payInfo";

    @Id(R.id.pay_type_container)
    private LinearLayout payTypeContainer;

    @Id(R.id.pay_type_button)
    private Button payButton;

    @Id(R.id.pay_type_good_title_price)
    private TextView goodTitlePrice;

    @Id(R.id.pay_type_good_title_orderid)
    private TextView goodTitleOrderId;

    private ConfirmDialog2 paymentChoiceDialog;
    private ConfirmDialog2 backDialog;

    private PriceConfirmDialog priceDialog;
    public String payTitle;

    private List<PayMethod> payMethods;

    /**
     * Bits of the current selection, rebuilt from zero on each selection change. startPayment maps
     * 2 or 4 to OnlinePayMethod, 8 to TradePayMethod, 0x10 to ProvisionalPayMethod, 0x20 to
     * ScanPayMethod, 0x40 to FundPayMethod and 0x80 to PayPresenter; bit 2 is the balance.
     */
    private int selectedPayFlags;
    /**
     * A copy of selectedPayFlags taken when the button is clicked; the request callbacks and
     * startPayment read this copy, not the live selection.
     */
    private int payTypeMask;

    private PayInfoBean payInfo;

    /**
     * 预支付ID
     */
    private String prepayId;

    /**
     * 交易及扫码支付结果
     */
    private PayResultBean payResult;

    /**
     * The rounded show price saved before any deduction; showPriceConfirm displays it unless the
     * 0x40 bit is set.
     */
    private double originalPrice;

    /**
     * The amount left to pay after coupons and balance, kept as a string, never negative, and "0"
     * once fully covered; it stays null until the first selection change.
     */
    public String payAmount;

    /**
     * The part of the price covered by the balance, i.e. the smaller of the balance and the amount
     * still due; "0" when the balance is not selected.
     */
    private String amountMoney;

    private PayExecutor payExecutor;

    /**
     * Two fixed decimals for display, e.g. 12.5 becomes "12.50".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    private StrategyContext strategyContext;

    private PayChecker payChecker;
    /**
     * Set true in onResume and cleared only in onDestroy, so it stays true while the activity is
     * paused; the delayed order-status re-check stops once the activity is destroyed.
     */
    private boolean isResumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);

        payMethods = new ArrayList<PayMethod>();

        payButton.setOnClickListener(this);
        // Resets the shared result code to -1, which matches neither 0 nor 10, so onResume does
        // not act on the result of an earlier payment.
        BaseApplication.payResultCode = -1;

        payChecker = new PayChecker(this);
        strategyContext = new StrategyContext();

        paymentChoiceDialog = new ConfirmDialog2(this)
                .setMessage(getString(R.string.t672))
                .build();

        paymentChoiceDialog.getLeftButton()
                .setText(getString(R.string.t43));

        paymentChoiceDialog.getRightButton()
                .setText(getString(R.string.t673));

        // Only a click on dialog_btn3 does anything here: it opens PaymentActivity.
        paymentChoiceDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn3:
                        goIntent(PaymentActivity.class);
                        break;
                }
            }

        });

        payInfo = (PayInfoBean) getIntent().getSerializableExtra(EXTRA_PAY_INFO);
        // Balance, show price and coupon price pass through DecimalUtil.twotoDingWei as strings,
        // and the first two are parsed back to double. Double.parseDouble throws if that helper
        // returns a non-numeric string.
        payInfo.balance = Double.parseDouble(DecimalUtil.twotoDingWei(String.valueOf(payInfo.balance)));
        payInfo.showPrice = Double.parseDouble(DecimalUtil.twotoDingWei(String.valueOf(payInfo.showPrice)));
        payInfo.couponPrice = DecimalUtil.twotoDingWei(payInfo.couponPrice);

        if(payInfo.huihua!=null)
        {
            payInfo.huihua.remainingAmount=DecimalUtil.twotoDingWei(payInfo.huihua.remainingAmount);
            payInfo.huihua.amount=DecimalUtil.twotoDingWei(payInfo.huihua.amount);
            payInfo.huihua.rateAmount=DecimalUtil.twotoDingWei(payInfo.huihua.rateAmount);
            payInfo.huihua.tWeekPaymentMny=DecimalUtil.twotoDingWei(payInfo.huihua.tWeekPaymentMny);
            // Status 2 shows the choice dialog as soon as the screen opens; setupPayMethods also
            // greys out the matching pay method for this same status.
            if(payInfo.huihua.status==2)
            {
                paymentChoiceDialog.show();
            }
        }
        priceDialog = new PriceConfirmDialog(this);

        backDialog = new ConfirmDialog2(this)
                .setMessage(getString(R.string.t613))
                .build();

        // The back dialog is shown only from finishOrConfirm in the lastActivity 2 flow;
        // dialog_btn2 leaves to the order detail.
        backDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn2:
                        goOrderDetail();
                        break;
                }
            }
        });

        List<String> payTypes = payInfo.paytype;

        // With a null or empty pay type list, setupPayMethods never runs and payMethods stays
        // empty; the screen shows a toast and closes after one second.
        if (payTypes != null && payTypes.size() != 0) {
            // 金额
            payButton.setText(getString(R.string.t448, priceFormat.format(payInfo.showPrice)));
            // 金额标题
            goodTitlePrice.setText(getString(R.string.t380, priceFormat.format(payInfo.showPrice)));
            // 订单号
            goodTitleOrderId.setText(getString(R.string.t441, payInfo.orderId));

            originalPrice = payInfo.showPrice;

            setupPayMethods(payTypes);

            // 标题栏左侧按钮点击事件
            titleLeftImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The title-bar back button in the order flow (1) closes through noAnimFinish.
                    // Other flows go through finishOrConfirm, which is also what the system back
                    // key uses.
                    if (payInfo.lastActivity != PayTypeActivity.LAST_ACTIVITY_ORDER) {
                        finishOrConfirm();
                    } else {
                        noAnimFinish();
                    }
                }
            });
        } else {
            // A Handler built without a Looper binds to the current thread's looper; here that is
            // the main thread that runs onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showToast(getString(R.string.t447));
                    finish();
                }

            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        finishOrConfirm();
    }

    private void finishOrConfirm() {
        // In flow 2 leaving needs confirmation, and the isShowing check stops the dialog from
        // being stacked by repeated back presses.
        if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
            if (!backDialog.isShowing()) {
                backDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The mask is copied and stored in the PayConfigManager singleton before any check, so it
        // is updated even when this click is then rejected.
        payTypeMask = selectedPayFlags;
        KLog.i(TAG, "" + Integer.toBinaryString(payTypeMask));
        PayConfigManager.getInstance().setPayType(payTypeMask);
        switch (v.getId()) {
            case R.id.pay_type_button:
                // 如果没有选择任何支付方式
                if (payTypeMask == 0) {
                    showToast(getString(R.string.t449));
                } else {
                    // 仅选择余额支付且余额不足时提示
                    double compare;
                    // A mask of exactly 2 means the balance alone. Example: showPrice 50 and
                    // balance 30 leave payAmount 20, so compare is 20 > 0 and the toast stops the
                    // payment. If payAmount cannot be parsed, compare becomes 0 and the check
                    // passes.
                    if (payTypeMask == 2) {
                        try {
                            compare = Double.parseDouble(payAmount);
                        } catch (Exception e) {
                            compare = 0;
                        }
                        if (payInfo.showPrice > payInfo.balance && compare > 0) {
                            // For a lastActivity value other than 1 or 2 the toast text stays
                            // empty.
                            String msg5 = "";
                            if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
                                msg5 = getString(R.string.t451);
                            }
                            if (payInfo.lastActivity == LAST_ACTIVITY_ORDER) {
                                msg5 = getString(R.string.t675);
                            }
                            showToast(msg5);
                            return;
                        }
                    }
                    // 支付前校验
                    if ((payTypeMask & 0x10) == 0x10) {
                        // Payments with the 0x10 bit must pass PayChecker.canPay before any
                        // password dialog or request.
                        if (!payChecker.canPay()) {
                            return;
                        }
                    }
                    // 使用余额时先弹出密码确认框
                    if ((payTypeMask & 2) == 2) {
                        // When the balance is part of the selection, the password dialog comes
                        // first; cancelling it dismisses the dialog without paying.
                        showConfirmAndPay();
                    } else {
                        pay();
                    }
                }
                break;
        }
    }

    @Override
    public void onPayMethodsChanged(List<PayMethod> pays) {
        KLog.i(TAG, "pays:" + pays);
        // Subtracting the value from itself clears every bit before the selected methods are added
        // back.
        selectedPayFlags -= selectedPayFlags;
        // 按所选支付方式累计标志位
        for (PayMethod at : pays) {
            String payname = at.getKey();
            if (payname.contains("")) {
                selectedPayFlags |= 2;
            }
            if (payname.contains("")) {
                //校验汇花可用额度
                if(Double.parseDouble(payInfo.huihua.remainingAmount)<payInfo.showPrice){
                    showToast(getString(R.string.t674));
                    at.getCheckBox().setChecked(false);
                    return;
                }
                selectedPayFlags |= 0x80;
            }
            if (payname.contains("")) {
                selectedPayFlags |= 4;
            }
            if (payname.contains("")) {
                selectedPayFlags |= 8;
            }
            if (payname.contains("")) {
                selectedPayFlags |= 0x10;
            }
            if (payname.contains("")) {
                selectedPayFlags |= 0x20;
            }
            if (payname.contains("")) {
                selectedPayFlags |= 0x40;
            }
        }
        // recalculateAmount may replace selectedPayFlags with 2 when nothing is left to pay.
        recalculateAmount();

        if (Double.parseDouble(payAmount) == 0) {
            payButton.setText(getString(R.string.t452));
        } else {
            // The full-price text t448 is used only when no deduction applies. Example: showPrice
            // 80 with balance 30 selected gives payAmount 50, which is shown as "50.00" with t453.
            int pay_type_txt = (Double.parseDouble(payAmount) == payInfo.showPrice) ? R.string.t448 : R.string.t453;
            payButton.setText(getString(pay_type_txt, priceFormat.format(Double.parseDouble(payAmount))));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isResumed =true;
        // 从第三方支付返回后根据支付结果处理
        if (TextUtils.equals(BaseApplication.payType, "3") && payInfo.lastActivity == 2) {
            if (BaseApplication.payResultCode == 0) {
                redirectAfterPay(this);
            }
            if (BaseApplication.payResultCode == 10) {
                showPayErrorDialog();
            }
        }
        if (TextUtils.equals(BaseApplication.payType, "3") && payInfo.lastActivity == 1) {
            if (BaseApplication.payResultCode == 0) {
                redirectAfterPay(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isResumed = false;
    }

    @Override
    public ViewGroup getContainer() {
        return payTypeContainer;
    }

    @Override
    public List<PayMethod> getPayMethods() {
        return payMethods;
    }

    @Override
    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    @Override
    public void onPayStateChanged(PayInfoBean payInfo) {
        KLog.i("");
        if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
            // In flow 2 the 0x80 bit does nothing here, the 0x40 bit goes straight to the price
            // dialog, and every other selection first checks the order status in redirectAfterPay.
            if ((payTypeMask & 0x80) == 0x80) {
                // 不做任何操作
            } else if ((payTypeMask & 0x40) == 0x40) {
                showPriceConfirm(this);
            } else {
                redirectAfterPay(this);
            }
        }
        if (payInfo.lastActivity == LAST_ACTIVITY_ORDER) {
            redirectAfterPay(this);
        }
    }

    private void setupPayMethods(List<String> payTypes) {
        // Methods are added in display order: balance, the credit method when its status is 0 or
        // 2, company coupons in flow 2, then cash, brand, entity and cash coupon. The string
        // passed to each constructor is its pay type code.
        payMethods.add(new BalancePayMethod(this, "2"));

        HuihuaPayMethod type2PayMethod = null;

        if (payInfo.huihua != null && (payInfo.huihua.status == 0 || payInfo.huihua.status == 2)) {
            type2PayMethod = new HuihuaPayMethod(this, "6");
            payMethods.add(type2PayMethod);
        }

        if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
            PayConfigManager.getInstance().fromCommitOrder = true;
            // In flow 2 the order-commit screen is closed through mActivityServer and
            // PayConfigManager records that payment came from committing an order.
            mActivityServer.finish(CommitOrderActivity.class);
            // 第三方店铺优惠券
            addCompanyCoupons();
        }
        if (payInfo.lastActivity == LAST_ACTIVITY_ORDER) {
            PayConfigManager.getInstance().fromCommitOrder = false;
        }

        CashPayMethod type4PayMethod = new CashPayMethod(this, "4");
        payMethods.add(type4PayMethod);


        BrandPayMethod type3PayMethod = new BrandPayMethod(this, "3");
        payMethods.add(type3PayMethod);

        payMethods.add(new EntityPayMethod(this, "5"));
        payMethods.add(new CashCouponMethod(this, "1"));

        // Every method gets this activity as host and the same payTypes list, which is
        // payInfo.paytype itself.
        for (PayMethod payMethod : payMethods) {
            payMethod.setHost(this);
            payMethod.setPayTypes(payTypes);
        }

        /**
         * 汇花状态为2时禁用该支付方式
         */
        if (payInfo.huihua != null && payInfo.huihua.status == 2 && type2PayMethod != null) {
            // Code "6" is removed from payInfo.paytype and the credit method is greyed out with
            // the t676 text.
            payInfo.paytype.remove("6");
            type2PayMethod.setDisabledStyle(R.color.cADADAD, R.string.t676);
        }
    }

    private void startPayment() {
        // When the selection has not changed since the click and nothing is left to pay, the
        // payment is treated as balance only.
        if ((selectedPayFlags == payTypeMask) && (Double.parseDouble(payAmount) <= 0)) {
            // 应付金额为0时仅按余额支付处理
            payTypeMask = 2;
        }

        // Each later bit check replaces payExecutor, so when several bits are set the highest one
        // wins. Example: mask 0x42 runs FundPayMethod with title t246. At least one bit from 2 to
        // 0x80 must be set, because payExecutor is used unconditionally at the end.
        if ((payTypeMask & 2) == 2
                || (payTypeMask & 4) == 4) {
            payTitle = getString(R.string.t245);
            payExecutor = new OnlinePayMethod(this, payInfo);
        }

        if ((payTypeMask & 8) == 8) {
            payTitle = getString(R.string.t71);
            TradePayMethod tradePayMethod = new TradePayMethod(this, payInfo);
            tradePayMethod.setPayResult(payResult);
            payExecutor = tradePayMethod;
        }

        if ((payTypeMask & 0x10) == 0x10) {
            payTitle = getString(R.string.t70);
            ProvisionalPayMethod provisionalPay = new ProvisionalPayMethod(this, payInfo);
            provisionalPay.setPrepayId(prepayId);
            payExecutor = provisionalPay;
        }

        if ((payTypeMask & 0x20) == 0x20) {
            payTitle = getString(R.string.t95);
            ScanPayMethod scanPayMethod = new ScanPayMethod(this, payInfo);
            scanPayMethod.setPayResult(payResult);
            payExecutor = scanPayMethod;
        }

        if ((payTypeMask & 0x40) == 0x40) {
            payTitle = getString(R.string.t246);
            payExecutor = new FundPayMethod(this, payInfo);
        }

        // This branch leaves payTitle as it was.
        if ((payTypeMask & 0x80) == 0x80) {
            payExecutor = new PayPresenter(this, payInfo);
        }

        payExecutor.setCallback(this);
        strategyContext.execute(payExecutor);
    }

    /**
     * 计算实际所需金额payAmount及余额支付金额amountMoney
     */
    public void recalculateAmount() {
        // Works from showPrice each time, so repeated calls do not deduct twice.
        payAmount = String.valueOf(payInfo.showPrice);
        amountMoney ="0";
        // Coupon deduction applies only in flow 2 when company amounts exist. It sums the selected
        // coupons of every CouponPayMethod, e.g. 10 + 5 off a price of 100 leaves 85.
        if (payInfo.lastActivity == 2 && payInfo != null && payInfo.amount_company != null && !payInfo.amount_company.isEmpty()) {
            List<CommitOrderCoupon> couponInfo = new ArrayList<CommitOrderCoupon>();
            for (final PayMethod payMethod : payMethods) {
                if (payMethod instanceof CouponPayMethod) {
                     couponInfo.addAll(((CouponPayMethod)payMethod).getSelectedCoupons());
                }
            }
            double couponTot = 0;
            if (!couponInfo.isEmpty()) {
                for (CommitOrderCoupon item : couponInfo) {
                    couponTot = DecimalCalc.add(Double.parseDouble(item.price), couponTot);
                }
            }
            payAmount=String.valueOf(DecimalCalc.subtract(payAmount, DecimalUtil.twotoDingWei(String.valueOf(couponTot))));
        }
        // Continuing the example with a balance of 30: amountMoney becomes 30 and payAmount 55.
        // With a balance of 200, amountMoney takes the 85 still due and payAmount goes negative,
        // then is clamped below.
        if ((selectedPayFlags & 2) == 2) {
            amountMoney =payInfo.balance>Double.parseDouble(payAmount)?payAmount:String.valueOf(payInfo.balance);
            payAmount = String.valueOf(DecimalCalc.subtract(payAmount, String.valueOf(payInfo.balance)));
        }
        payAmount = Double.parseDouble(payAmount) <= 0 ? "0" : payAmount;
        if (Double.parseDouble(payAmount) == 0) {
            // When nothing is left to pay, the whole selection is replaced by the balance bit
            // alone.
            selectedPayFlags = 2;
        }
        // The results are written into the shared PayInfoBean so the executors, which receive
        // payInfo, see the same amounts.
        payInfo.amount = payAmount;
        payInfo.amount_money = amountMoney;
    }

    private void showConfirmAndPay() {
        final PasswordDialog dialog = new PasswordDialog(PayTypeActivity.this);
        dialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(String password) {
                dialog.dismiss();
                pay();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void pay() {
        if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
            // In flow 2, when openHuihuaOrderIfNeeded returns true, no request is sent from here.
            if(openHuihuaOrderIfNeeded()) return;
            // Sends the deducted payAmount, the balance share and the chosen company coupon ids;
            // ParsedPayCallback continues with startPayment.
            OrderApi.payOrder(this, payTypeMask, payInfo.orderId, payAmount, amountMoney, getSelectedCompanyIds(), new ParsedPayCallback());
        }

        if (payInfo.lastActivity == LAST_ACTIVITY_ORDER) {
            // The local variable hides the field, so flow 1 always requests the full show price
            // and ignores any deduction.
            String payAmount = String.valueOf(payInfo.showPrice);
            OrderApi.payWithAmount(this, payInfo.orderId, payTypeMask, payAmount, new PayCallback());
        }
    }

    // 支付完成后检查订单状态
    private void redirectAfterPay(HmActivity context) {
        // Flow 1 opens the repayment result screen with the order id under "orderid" and closes
        // this one.
        if (payInfo.lastActivity == LAST_ACTIVITY_ORDER) {
            String orderId = payInfo.orderId;
            Bundle bundle = new Bundle();
            bundle.putString("orderid", orderId);
            goIntent(HuihuaRepaymentResultActivity.class, bundle);
            noAnimFinish();
        }

        if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
            // Flow 2 asks the server for the order status. Status 0 leads to the price dialog; any
            // other status shows the server's content in an InfoDialog, where both buttons lead to
            // the order detail.
            OrderApi.checkOrderStatus(context, payInfo.orderId, new OrderApi.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    if (payInfo.lastActivity == LAST_ACTIVITY_HUIHUA) {
                        ParseResult result = JsonParser.parse(response, "content");
                        if (result.status == 0) {
                            showPriceConfirm(context);
                        } else {
                            InfoDialog infoDialog = new InfoDialog(PayTypeActivity.this, result.json, getString(R.string.t461));
                            infoDialog.setListener(new InfoDialog.InfoDialogListener() {
                                @Override
                                public void onConfirm() {
                                    goOrderDetail();
                                }

                                @Override
                                public void onCancel() {
                                    goOrderDetail();
                                }
                            });
                            infoDialog.show();
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // 检查order status 失败: checked again after 3 s while the screen lives, as
                    // PayStatusPoller does.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isResumed) {
                                redirectAfterPay(PayTypeActivity.this);
                            }
                        }
                    }, 3000L);
                }
            });
        }
    }

    private void showPriceConfirm( final HmActivity activity) {
        ActivityNavigator.finishOthers(PayTypeActivity.this);
        double price = originalPrice;

        // With the 0x40 bit the dialog shows the balance share instead of the original price, e.g.
        // 30 rather than 100.
        if ((payTypeMask & 0x40) == 0x40) {
            price =  Double.parseDouble(amountMoney);
        }
        // The dialog cannot be cancelled, so confirming is the only way on, and that leads to the
        // lottery check.
        priceDialog.setCancelable(false);
        priceDialog
                .setCouponPrice(DecimalUtil.formatPrice(payInfo.couponPrice))
                .setPayPrice(DecimalUtil.formatAmount(price))
                .setPayTitle(payTitle)
                .setOnConfirmClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLotteryDialog(activity);
                    }
                })
                .show();
    }

    //校验当天抽奖次数
    private void showLotteryDialog(final HmActivity activity) {
        OrderApi.checkLotteryChance(activity, new OrderApi.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ParseResult result = JsonParser.parse(response, "content");

                // Status 0 offers the lottery, and this activity handles the dialog's close and
                // confirm events through openLotteryPage and onLotteryCancelled; any other status
                // goes to the order detail.
                if (result.status == 0) {
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity);
                    dialog.setMessage("恭喜\n您今天获得一次抽奖机会\n一天只有一次哦~");
                    dialog.hideTitle();
                    dialog.setLeftButton("", "");
                    dialog.setRightButton("", "");
                    dialog.setCloseListener((DeleteConfirmDialog.LotteryCloseListener) PayTypeActivity.this);
                    dialog.setDeleteConfirmListener((DeleteConfirmDialog.DeleteConfirmListener) PayTypeActivity.this);
                    dialog.show();
                } else {
                    goOrderDetail();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void openLotteryPage() {
        // Opens the lottery page in WebViewActivity with its title hidden, then closes this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.t28));
        bundle.putBoolean("hide_title", true);
        bundle.putString("", "https://activity.store.example/lottery");
        goIntent(WebViewActivity.class, bundle);
        finish();
    }

    @Override
    public void onLotteryCancelled() {
        goOrderDetail();
    }

    private void goOrderDetail() {
        Bundle bundle = new Bundle();
        // The order detail screen reads the id under "orderId", with a capital I, unlike the
        // "orderid" key used for the repayment result screen.
        bundle.putString("orderId", payInfo.orderId);
        goIntent(OrderDetailActivity.class, bundle);
        noAnimFinish();
    }

    private boolean openHuihuaOrderIfNeeded() {
        // Returns true whenever flow 2 has the 0x80 bit, even when nothing is opened. Example:
        // remainingAmount 50 against showPrice 80 opens nothing, and pay() still sends no request.
        if(payInfo.lastActivity ==LAST_ACTIVITY_HUIHUA && (payTypeMask & 0x80) == 0x80) {
            if(Double.parseDouble(payInfo.huihua.remainingAmount)>=payInfo.showPrice)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("payInfo", payInfo);
                goIntent(HuihuaOrderActivity.class, bundle);
            }
            return true;
        }
        return false;
    }


    private void showPayErrorDialog() {
        // Both buttons lead to the order detail, so this dialog cannot leave the user on the pay
        // screen.
        InfoDialog infoDialog = new InfoDialog(this, getString(R.string.t460), getString(R.string.t461));
        infoDialog.setListener(new InfoDialog.InfoDialogListener() {
            @Override
            public void onConfirm() {
                goOrderDetail();
            }

            @Override
            public void onCancel() {
                goOrderDetail();
            }
        });
        infoDialog.show();
    }

    /**
     * 添加第三方店铺优惠券购物券
     */
    private void addCompanyCoupons() {
        if (payInfo.amount_company != null && !payInfo.amount_company.isEmpty()) {
            for (int i = 0; i < payInfo.amount_company.size(); i++) {
                String companyid = payInfo.amount_company.get(i).companyid;
                String company_name = payInfo.amount_company.get(i).company_name;
                // Each coupon method key is the company id and name joined by "_", e.g. id "12"
                // and name "Shop" give "12_Shop". Only the first company gets the pinpaiquan tag
                // drawable and the t247 text.
                companyid = companyid + "_" + company_name;
                String text2 = getString(R.string.t444,company_name,priceFormat.format(Double.parseDouble(DecimalUtil.twotoDingWei(payInfo.amount_company.get(i).price))));
                int tagDrawable=-1;
                String tagText="";
                if(i==0)
                {
                    tagDrawable=R.drawable.pinpaiquan;
                    tagText=getString(R.string.t247);
                }
                CouponPayMethod companyCouponPayMethod = new CouponPayMethod(this,companyid,tagDrawable,tagText, false,false);
                companyCouponPayMethod.displayText=text2;
                payMethods.add(companyCouponPayMethod);
            }
        }
    }

    /**
     * Returns "" when there are no company amounts. Otherwise it joins, with "|", the key part
     * between the first and second underscore of each checked method found; for "12_Shop" and
     * "7_Mall" that gives "Shop|Mall".
     */
    private String getSelectedCompanyIds() {
        String ids ="";
        if (payInfo.amount_company != null && !payInfo.amount_company.isEmpty()) {
            StringBuilder result = new StringBuilder();
            for(PayMethod method : getPayMethods()) {
                PayMethod payMethod = method.findByKey("");
                if (payMethod != null && payMethod.getCheckBox().isChecked()) {
                    String key = payMethod.getKey();
                    result.append(key.split("_")[1]).append("|");
                }
            }
            // Drops the trailing "|" left by the loop; an empty builder is left as it is.
            if(result.length()>0) {
                result.deleteCharAt(result.length() - 1);
            }
            ids = result.toString();
        }
        return ids;
    }

    private class ParsedPayCallback implements OrderApi.OrderCallback {

        @Override
        public void onResponse(String response) {
            // A non-zero status shows the server message, and status 9100 also moves to the
            // logistics detail and closes this screen.
            ParseResult result = JsonParser.parse(response, "content");
            if (result.status != 0) {
                showToast(result.msg);
                if (result.status == 9100) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", payInfo.orderId);
                    goIntent(LogisticalDetailActivity.class, bundle);
                    finish();
                }
            } else {
                try {
					/*
					 * 交易支付
					 */
                    if ((payTypeMask & 8) == 8) {
                        try {
                            ParseResult data = JsonParser.parse(response, "content>res>content");
                            payResult = JSON.parseObject(data.json, PayResultBean.class);
                        } catch (Exception err) {

                        }
                    }
					/*
					 * 需要prepayid的支付
					 */
                    if ((payTypeMask & 0x10) == 0x10) {
                        try {
                            ParseResult data = JsonParser.parse(response, "content>res>content");
                            prepayId = JSON.parseObject(data.json, PayResultBean.class).tradeCode;
                        } catch (Exception err) {

                        }
                    }

                    /*
					 * 扫码支付
					 */

                    if ((payTypeMask & 0x20) == 0x20) {
                        try {
                            ParseResult data = JsonParser.parse(response, "content>res>content");
                            payResult = JSON.parseObject(data.json, PayResultBean.class);
                        } catch (Exception err) {

                        }
                    }
                    // startPayment runs inside the try, so an exception it throws is only printed.
                    startPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class PayCallback implements OrderApi.OrderCallback {

        @Override
        public void onResponse(String response) {

            // This flow parses the reply with fastjson into a BaseEntity and reads its status and
            // msg fields, rather than using JsonParser.
            BaseEntity baseEntity = JSON.parseObject(response, BaseEntity.class);
            if (baseEntity.status != 0) {
                showToast(baseEntity.msg);
                if (baseEntity.status == 9100) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", payInfo.orderId);
                    goIntent(LogisticalDetailActivity.class, bundle);
                    finish();
                }
            } else {
                try {

					/*
					 * 交易支付
					 */
                    if ((payTypeMask & 8) == 8) {
                        try {
                            payResult = new PayResultBean();
                            // For trade payment, the order id comes from content.orderid and the
                            // trade code from content.url.
                            payResult.tradeId = new JSONObject(response).getJSONObject("content").getString("orderid");
                            payResult.tradeCode = new JSONObject(response).getJSONObject("content").getString("url");
                        } catch (Exception err) {

                        }
                    }
                    /*
					 * 需要prepayid的支付
					 */
                    if ((payTypeMask & 0x10) == 0x10) {
                        try {
                            // For payments that need a prepay id, it is read from
                            // content.prepay_id.
                            prepayId = new JSONObject(response).getJSONObject("content").getString("prepay_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    /*
                     * 扫码支付
					 */
                    if ((payTypeMask & 0x20) == 0x20) {
                        // For scan payment, content is a URL-encoded string decoded as UTF-8. This
                        // branch has no inner try, so a parse error here skips startPayment and is
                        // only printed by the outer catch.
                        payResult = new PayResultBean();
                        payResult.tradeId = payInfo.orderId;
                        payResult.tradeCode = URLDecoder.decode(new JSONObject(response).getString("content"), "utf-8");
                    }
                    startPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
