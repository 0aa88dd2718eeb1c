/*
 * Runs the checkout screen for one order, whose number arrives as the "orderNo" intent extra.
 * loadPayTypes fetches the payment options, sizes the selectedPayCodes slots and calls
 * refreshViews, which rebuilds one row per option; tapping a row goes through togglePayItem and
 * redraws everything. The submit button runs onClick, which checks password rules and then calls
 * submitPay, which posts the order and hands off to the external payment launcher chosen by the
 * code in slot 0. External flows set payFlag to 1 so that onResume opens the result page when the
 * user returns, and a WXPayEvent can overwrite that flag first.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.agreement.NoPasswordDialog;
import com.vallania.ordersystem.agreement.NoPayPwdDialog;
import com.vallania.ordersystem.agreement.NoPayPwdFendianDialog;
import com.vallania.ordersystem.agreement.PayDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BaseDialog;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.PayOrderResultBean;
import com.vallania.ordersystem.bean.PayTypeResultBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.WXPayEvent;
import com.vallania.ordersystem.helper.PayLauncher;
import com.vallania.ordersystem.pay.OrderSdk;
import com.vallania.ordersystem.popup.PayPwdPopup;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.util.DensityUtils;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付收银台
 */
@Animation
@Header(cText = "支付收银台")
public class PayTypeActivityNew extends HptBaseActivity implements View.OnClickListener {

    /**
     * Replaced on every successful loadPayTypes; null until the first load parses, and onClick,
     * submitPay, getPayAmount and refreshViews all return early while it is null.
     */
    private PayTypeResultBean payTypeResult;    // 支付信息

    /**
     * Read once in onCreate and sent with every request, launch and page route.
     */
    private String orderNo;

    @Id(R.id.payPrice)
    private TextView payPriceView;      // 订单支付金额
    @Id(R.id.orderNo)
    private TextView orderNoView;   // 订单号
    @Id(R.id.onlinePrice)
    private TextView onlinePriceView;   // 联机支付
    @Id(R.id.cashDeliveryPrice)
    private TextView cashDeliveryPriceView;   // 货到付款
    @Id(R.id.cashDeliveryPriceLayout)
    private ViewGroup cashDeliveryPriceLayout;    // 货到付款布局
    @Id(R.id.cashDeliveryPriceLine)
    private View cashDeliveryPriceLine;     // 货到付款分割
    @Id(R.id.hmPayGroup)
    private ViewGroup hmPayGroup;
    @Id(R.id.otherPayGroup)
    private ViewGroup otherPayGroup;
    @Id(R.id.payTypeBtm)
    private Button payTypeButton;
    @Id(R.id.payGroupLine)
    private View payGroupLine;

    /**
     * 已选的支付方式编码
     */
    private int[] selectedPayCodes;
    /**
     * 支付任务弹窗
     */
    private PayDialog payTaskDialog;

    /**
     * onResume treats 1 as "an external payment was launched, show the result" and resets it to -1
     * so the result page opens only once per launch.
     */
    private int payFlag = -1;   // 回调状态：成功=1

    /**
     * 获取当前已选择的支付编码
     */
    private int getSelectedPayCode(){
        // In both the one-slot and two-slot layouts the answer is slot 0, which in two-slot mode
        // holds the non-balance method, so with only code 1 picked this returns 0.
        if(this.selectedPayCodes.length == 1){
            return selectedPayCodes[0];
        }
        if(selectedPayCodes.length == 2){
            return selectedPayCodes[0];
        }
        return 0;
    }

    /**
     * 拼接支付方式
     */
    private String joinPayTypes() {
        // Empty slots are kept, so two slots {0, 1} give "0,1" and one slot {4} gives "4".
        List<String> ss = new ArrayList<>();
        for(int item : this.selectedPayCodes){
            ss.add(String.valueOf(item));
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ss.size(); i++) {
            sb.append(ss.get(i)).append(",");
        }
        // The array always has at least one slot, so a trailing comma always exists at index 1 or
        // later and is removed; an empty array would give "" and skip this branch.
        if(sb.lastIndexOf(",") > 0){
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetail(){
        // The Flutter page receives the order number under the same "orderNo" key used elsewhere.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        PageRouter.openFlutterPageByUrl("hpt://order_detail_page", map);
        noAnimFinish();
    }

    /**
     * Code 1 is the balance method; the two-slot layout reserves slot 1 for it.
     */
    private boolean hasBalancePay() {
        for (int item: selectedPayCodes) {
            if (item == 1)
                return true;
        }
        return false;
    }

    private boolean hasPayCode6() {
        for (int item: selectedPayCodes) {
            if (item == 6)
                return true;
        }
        return false;
    }


    private boolean hasWechatPay() {
        for (int item: selectedPayCodes) {
            if (item == 10)
                return true;
        }
        return false;
    }

    /**
     * True as soon as any slot holds a positive code; drives the submit button in one-slot mode.
     */
    private boolean hasAnySelected() {
        boolean isSelected = false;
        for (int item: selectedPayCodes) {
            if (item > 0) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * True when every slot is 0 or 1, meaning the balance is the only method picked (or nothing
     * is).
     */
    private boolean hasOnlyBalanceOrNone() {
        for (int item: selectedPayCodes) {
            if (item != 0 && item != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the title bar's back icon: the left button leaves the screen, the
        // right one only closes the dialog.
        new HptDefaultDialog.Builder(this)
                .setTitle(R.string.t1601)
                .setContent(R.string.t1602)
                .setCancelable(false)
                .setLeftButton(R.string.t1603, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayTypeActivityNew.this.finish();
                    }
                })
                .setRightDismissButton(R.string.t1604)
                .setRightRedColor()
                .create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_new);
        orderNo = getIntent().getStringExtra("orderNo");
        // Paired with the unregister in onDestroy; needed so onWxPayEvent can update payFlag.
        EventBus.getDefault().register(this);

        payTaskDialog = new PayDialog(this);

        // The first load passes 0 as the task-skip flag; the dialog's first button reloads with 1.
        loadPayTypes(0);

        payTaskDialog.setListener(new PayDialog.OnButtonClickListener(){
            @Override
            public void onClick(int index) {
                // Index 1 reloads the options with the skip flag, which rebuilds the slots and the
                // list; index 2 leaves for the order detail page.
                if (index == 1) {
                    loadPayTypes(1);
                }
                if (index == 2) {
                    openOrderDetail();
                    payTaskDialog.dismiss();
                }
            }
        });
        payTypeButton.setOnClickListener(this);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HptDefaultDialog.Builder(PayTypeActivityNew.this)
                        .setTitle(R.string.t1601)
                        .setContent(R.string.t1602)
                        .setCancelable(false)
                        .setLeftButton(R.string.t1603, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PayTypeActivityNew.this.finish();
                            }
                        })
                        .setRightDismissButton(R.string.t1604)
                        .setRightRedColor()
                        .create().show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("支付收银台 onResume payFlag =" + payFlag);
        // Any external flow that set payFlag to 1 ends here on return; a WXPayEvent received
        // earlier may have replaced the value, in which case the user stays on this screen.
        if(payFlag == 1){
            payFlag = -1;
            openPayResult();
        }
    }

    /**
     * 请求服务器加载支付方式等信息
     * @param payTaskSkip 任务跳过标识
     */
    private void loadPayTypes(int payTaskSkip){
        ApiClient.getInstance().getPayInfo(PayTypeActivityNew.this, orderNo, payTaskSkip, new AuthFailureResponse() {
            @Override
            public void onSucceed(int total, String json, int countPage) {
                // The "content" part of the reply is parsed; a null result leaves the previous
                // state untouched.
                ParseResult p = JsonParser.parse(json, "content");
                payTypeResult = JSON.parseObject(p.json, PayTypeResultBean.class);
                if(payTypeResult == null){
                    return;
                }
                // 初始化已选支付编码
                selectedPayCodes = new int[payTypeResult.allowMultiplePay == 1 ? 2 : 1];
                refreshViews(false);
                // Closing first keeps a reload from stacking a second copy of the task dialog.
                if(payTaskDialog.isShowing()){
                    payTaskDialog.dismiss();
                }
                if(payTypeResult.hasPayTask == 1){
                    payTaskDialog.show();
                }
            }
        });
    }

    /**
     * 跳转到支付结果页
     */
    private void openPayResult() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        goIntent(PayResultActivity.class, bundle);
        noAnimFinish();
    }

    private String getPayAmount() {
        String payAmount = "0";
        if (payTypeResult == null) {
            return payAmount;
        }
        // The amount still to pay online: onlinePrice, minus balanceAmount when code 1 is
        // selected, floored at "0". Example: 50 with balance 20 gives 30; 50 with balance 80 gives
        // -30, returned as "0".
        payAmount = payTypeResult.onlinePrice;
        if (hasBalancePay()) {
            payAmount = String.valueOf(DecimalCalc.subtract(payAmount, payTypeResult.balanceAmount));
        }
        // 余额支付可能完全抵扣支付金额
        return Double.parseDouble(payAmount) <= 0 ? "0" : payAmount;
    }

    /**
     * 刷新所有界面数据
     */
    private void refreshViews(boolean isSwitch) {
        if(this.payTypeResult == null){
            return;
        }
        payPriceView.setText("￥" + this.payTypeResult.orderPrice);
        orderNoView.setText(this.payTypeResult.orderNo);
        onlinePriceView.setText(this.payTypeResult.onlinePrice);
        cashDeliveryPriceView.setText("￥" + this.payTypeResult.cashDeliveryPrice);
        // Only an empty string or the exact text "0" hides the cash-on-delivery row; "0.00" would
        // still show it.
        boolean isVisible = TextUtils.isEmpty(this.payTypeResult.cashDeliveryPrice) || "0".equals(this.payTypeResult.cashDeliveryPrice) ? false : true;
        cashDeliveryPriceLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        cashDeliveryPriceLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // Both groups are cleared and rebuilt from payList on every refresh, so each row and its
        // listeners are recreated after each toggle.
        hmPayGroup.removeAllViews();
        otherPayGroup.removeAllViews();

        for (PayTypeResultBean.PayItem item : payTypeResult.payList) {
            // Items with isHmPay 1 go to the first group without dividers; items with 0 go to the
            // second, each followed by a 0.7dp divider; other values are not shown.
            if (item.isHmPay == 1) {
                hmPayGroup.addView(createPayItemView(item, isSwitch));
            }
            if (item.isHmPay == 0) {
                otherPayGroup.addView(createPayItemView(item, isSwitch));

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.cEEEEEE));
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 0.7f)));
                otherPayGroup.addView(line);
            }
        }
        // The first group and its separator line are hidden together when no item landed in it.
        hmPayGroup.setVisibility(hmPayGroup.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        payGroupLine.setVisibility(hmPayGroup.getChildCount() == 0 ? View.GONE : View.VISIBLE);


        payTypeButton.setText("提交支付");
        // One slot: any pick enables submitting. Two slots: slot 0 must hold a method, so {0, 1}
        // (balance alone) keeps the button disabled while {4, 1} enables it.
        if(this.selectedPayCodes.length == 1){
            payTypeButton.setEnabled(hasAnySelected());
        }
        if(selectedPayCodes.length == 2){
            payTypeButton.setEnabled(selectedPayCodes[0] > 0 ? true: false);
        }
        payTypeButton.setBackgroundResource(payTypeButton.isEnabled() ? R.drawable.selector_02 : R.drawable.shape_disable_btn_bg);
    }


    @Override
    public void onClick(View v) {
        if (this.payTypeResult == null) //stay on this page
            return;
        // Code 10 bypasses the password checks and submitPay: after the WeChat install check and
        // analytics, it opens the mini program with the joined codes, the order number and the
        // host cookie in the path.
        if (hasWechatPay()) {
            if (!PayLauncher.isWeChatInstalled(this)) {
                showToast("微信未安装, 请选择其他支付方式");
                return;
            }
            //神策埋点
            SensorParamsBean sensorParams = new SensorParamsBean();
            sensorParams.payOrderEvent_orderId = orderNo;
            sensorParams.payOrderEvent_payType = joinPayTypes();
            Sensor.payOrder(PayTypeActivityNew.this, sensorParams);
            Sensor.payOrderDetail(PayTypeActivityNew.this, sensorParams);

            // Set before leaving the app so onResume opens the result page on return.
            payFlag = 1;    // 如果调微信支付，为了区分多次支付结果，就要先重置为回调中状态
            PayLauncher.launchMiniProgramDefault(this,"pages/accountPage/pay?payTypes="+joinPayTypes()+"&orderNo="+orderNo+"&"+ CookieHelper.getHostCookie());
            return;
        }

        // Codes 1 and 6 require a payment password; with none set, the user is sent to set one and
        // payment stops here.
        if (hasBalancePay() || hasPayCode6()) {
            // 检查是否已设置支付密码
            if (this.payTypeResult.accessNewSystem == 1) {
                if (this.payTypeResult.hasPayPassword == 0) {
                    NoPasswordDialog dlg = new NoPasswordDialog(this);
                    dlg.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            new WebViewLauncher(PayTypeActivityNew.this).setPath("payword/config").show();
                            noAnimFinish();
                        }
                    });
                    dlg.show();
                    return;
                }
            } else {
                if (this.payTypeResult.hasPayPassword == 0) {
                    if (this.payTypeResult.isMaster == 1) {
                        (new NoPayPwdDialog(this)).show();
                    } else {
                        (new NoPayPwdFendianDialog(this)).show();
                    }
                    return;
                }
            }
        }

        // With a password present, the popup collects it and submitPay runs with the entered
        // value; every other case submits with an empty password.
        if (hasBalancePay() || hasPayCode6()) {
            if(this.payTypeResult.hasPayPassword == 1){
                final PayPwdPopup payPwdPopup = new PayPwdPopup(this);
                payPwdPopup.setMode(this.payTypeResult.accessNewSystem);
                payPwdPopup.setFromPage(this.payTypeResult.isMaster);
                payPwdPopup.setOnPwdInputListener(new PayPwdPopup.OnPwdInputListener() {
                    @Override
                    public void onPwdInput(String pwd) {
                        submitPay(pwd);
                    }
                });
                payPwdPopup.show();
                return;
            }
        }
        submitPay("");
    }

    /**
     * 二次确认提交支付
     */
    private void submitPay(String payPassword) {
        if (this.payTypeResult == null) {
            return;
        }
        // Balance-only payments that the balance cannot cover are refused before any request.
        // Example: onlinePrice 50, balance 20, slots {1} gives 30 still due, so the toast shows.
        if (hasBalancePay() && hasOnlyBalanceOrNone() && Double.parseDouble(getPayAmount()) > 0) {
            showToast("余额不足，请您再选择其他支付方式继续支付");
            return;
        }
        // The fourth argument is 1 when code 1 is among the picks; the joined string sends all
        // slots, including empty ones as 0.
        ApiClient.getInstance().payOrder(PayTypeActivityNew.this, orderNo, payPassword, hasBalancePay() ? 1 : 0, joinPayTypes(), new AuthFailureResponse() {
            @Override
            public void onSucceed(int total, String json, int countPage) {
                ParseResult p = JsonParser.parse(json, "content");
                // A non-zero status shows the server message and stops here; no launcher runs.
                if (p.status != 0) {
                    showToast(p.msg);
                    return;
                }
                //神策埋点
                SensorParamsBean sensorParams = new SensorParamsBean();
                sensorParams.payOrderEvent_orderId = orderNo;
                Sensor.payOrder(PayTypeActivityNew.this, sensorParams);
                Sensor.payOrderDetail(PayTypeActivityNew.this, sensorParams);

                PayOrderResultBean orderInfo = JSON.parseObject(p.json, PayOrderResultBean.class);
                // Only slot 0 decides the follow-up: codes 1, 2 and 6 need no external app and
                // open the result page at once.
                int payCode = getSelectedPayCode();
                if (payCode == 1 || payCode == 2 || payCode == 6) {
                    openPayResult();
                }
                // 支付宝支付
                if (payCode == 4) {
                    if(OrderSdk.isAlipayInstalled(PayTypeActivityNew.this)){
                        // With payChannel 2 the payment goes through payWithUnionPay instead of
                        // the Alipay SDK, so payFlag is set for onResume to pick up.
                        if(orderInfo.payChannel == 2){
                            payFlag = 1;
                            PayLauncher.payWithUnionPay((Activity) PayTypeActivityNew.this, orderInfo.orderInfo);
                            return;
                        }
                        PayLauncher.payWithAlipay(PayTypeActivityNew.this, orderInfo.orderInfo, new PayLauncher.AlipayResultCallback() {
                            @Override
                            public void onAlipayResult(Activity activity,String successWhat) {
                                // Only "9000" opens the result page and "6001" closes the screen;
                                // "8000" shows string t462 and any other value leaves the user
                                // here.
                                if (TextUtils.equals(successWhat, "9000")) {
                                    openPayResult();
                                }
                                if (TextUtils.equals(successWhat, "8000")) {
                                    showToast(getString(R.string.t462));
                                }
                                if (TextUtils.equals(successWhat, "6001")) {
                                    noAnimFinish();
                                }
                            }
                        });
                    } else {
                        showToast("支付宝未安装, 请选择其他支付方式");
                    }
                }
                // 微信支付
                if (payCode == 3) {
                    if(PayLauncher.isWeChatInstalled(PayTypeActivityNew.this)){
                        // Set before either branch so that the mini program path and the app
                        // payment both lead to the result page in onResume.
                        payFlag = 1;    // 如果调微信支付，为了区分多次支付结果，就要先重置为回调中状态

                        // payChannel 2 routes through the mini program named by wxUserName,
                        // carrying orderInfo; other channels pass orderInfo to payWithWeChat.
                        if(orderInfo.payChannel == 2){
                            PayLauncher.launchMiniProgram(PayTypeActivityNew.this, orderInfo.wxUserName, orderInfo.orderInfo);
                            return;
                        }
                        PayLauncher.payWithWeChat((Activity) PayTypeActivityNew.this, orderInfo.orderInfo);
                    } else {
                        showToast("微信未安装, 请选择其他支付方式");
                    }
                }
                // No install check here; payFlag is set so the result page opens on return.
                if (payCode == 5) {
                    payFlag = 1;
                    PayLauncher.payWithUnionPay(PayTypeActivityNew.this, orderInfo.orderInfo);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WXPayEvent event) {
        // Runs on the main thread; the event's flag replaces payFlag, which onResume then reads,
        // so any value other than 1 stops the result page from opening.
        if (event != null) {
            payFlag = event.payFlag;
        }
    }

    // *****************  pay option item view **************************

    private View createPayItemView(final PayTypeResultBean.PayItem item, boolean isSwitch) {
        // Inflated fresh on each refresh; description and tag rows stay hidden unless the server
        // text is non-empty, and the description is rendered as HTML.
        final View v = View.inflate(PayTypeActivityNew.this, R.layout.pay_type_new, null);

        ImageView icon = v.findViewById(R.id.payTypeIcon);
        ImageLoader.loadImage(icon, item.icon);
        TextView payName = v.findViewById(R.id.payTypeName);
        payName.setText(item.payName);
        TextView describe = v.findViewById(R.id.payTypeDescribe);
        if (!TextUtils.isEmpty(item.describe)) {
            describe.setText(Html.fromHtml(item.describe));
            describe.setVisibility(View.VISIBLE);
        }
        TextView tag = v.findViewById(R.id.payTypeTag);
        if (!TextUtils.isEmpty(item.tag)) {
            tag.setText(item.tag);
            tag.setVisibility(View.VISIBLE);
        }
        CheckBox checkBox = v.findViewById(R.id.payTypeCheckbox);

        // 首次加载时选中默认支付方式
        if (!isSwitch && item.selDefault == 1) {
            // Only on a first build (isSwitch false) do default items write into the slots; in
            // one-slot mode a later default replaces an earlier one.
            if (selectedPayCodes.length == 1) {
                selectedPayCodes[0] = item.payCode;
            }

            if (selectedPayCodes.length == 2) {
                // 余额支付放在下标 1，其他支付方式放在下标 0
                int index = item.payCode == 1 ? 1 : 0;
                // Code 1 goes to slot 1 and every other code to slot 0; a second default with the
                // code already in its slot clears it instead.
                selectedPayCodes[index] = selectedPayCodes[index] == item.payCode ? 0 : item.payCode;
            }
        }

        // 切换支付方式时已选状态
        for (int code: selectedPayCodes) {
            // The box is checked when the item's code sits in any slot, which keeps picks visible
            // across rebuilds.
            if (code == item.payCode) {
                checkBox.setChecked(true);
            }
        }

        // 是否能置灰checkbox
        checkBox.setEnabled(item.isEnable == 1);
        // 不可用时显示置灰图标
        checkBox.setButtonDrawable(item.isEnable == 1 ? R.drawable.selector_checkbox : R.drawable.checkbox_disable_icon);

        // Row and checkbox share the same handler so tapping either one toggles the item.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePayItem(item);
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePayItem(item);
            }
        });

        return v;
    }

    private void togglePayItem(PayTypeResultBean.PayItem item) {
        if (item.isEnable == 0) // 不可选中，直接返回
            return;

        if ( selectedPayCodes.length == 1) {
            // One slot: tapping another item replaces the pick and tapping the picked item clears
            // it. Example: {4}, tap 3 gives {3}, tap 3 again gives {0}.
            selectedPayCodes[0] = selectedPayCodes[0] == item.payCode ? 0 : item.payCode;
        }

        if ( selectedPayCodes.length == 2) {
            // 余额支付放在下标 1，其他支付方式放在下标 0
            int index = item.payCode == 1 ? 1 : 0;
            // Two slots: balance toggles slot 1 on its own, others replace slot 0. Example: {4,
            // 0}, tap 1 gives {4, 1}, tap 3 gives {3, 1}.
            selectedPayCodes[index] = selectedPayCodes[index] == item.payCode ? 0 : item.payCode;
        }
        // isSwitch true keeps the server defaults from overwriting what the user just picked.
        refreshViews(true);
    }
}
