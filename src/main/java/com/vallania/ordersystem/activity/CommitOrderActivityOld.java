/*
 * Shows an order confirmation screen built from a CommitOrderBean passed in the launching intent,
 * filling the market, grouped products, reward, coupon, price and payment method sections.
 * onCreate wires the views and calls bindOrder, which runs bindAward, bindCoupon, bindPrice and
 * bindPayTypes in that order. Toggling the reward calls reloadPrice, which requests a new
 * CommitOrderBean and rebinds award, price and pay types, but leaves the coupon section and
 * couponList as first bound. Submitting sends the order with a per-screen token, the chosen pay
 * type, the note and arrival times. It then either opens a checkout screen or pays directly and
 * opens a result screen. Fields such as totalFinalPrice, awardAmount, note and selectedPayType
 * carry state from binding to submission.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ConfirmOrderBusinessAdapter;
import com.vallania.ordersystem.adapter.PayTypeAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.CommitOrderAwardBean;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.CommitOrderFirm;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.OwnerInfoProductBean;
import com.vallania.ordersystem.bean.RequestExceptArriveTimeBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.popup.CouponPopup;
import com.vallania.ordersystem.popup.GoodListPopup;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view2.BaseClickListener;
import com.vallania.ordersystem.view.recyclerView.decoration.LayoutItemDecoration;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import common.util.money.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */

@Animation
@Header(usable = false)
public class CommitOrderActivityOld extends HptBaseActivity implements View.OnClickListener {

    private static final String TAG = "CommitOrderActivity";

    /**
     * Adapter over the shopcar groups; at submit time it also supplies the expected arrival time
     * per group, keyed by the group id as a string.
     */
    private ConfirmOrderBusinessAdapter businessAdapter;


    /**
     * Pay type used by submit; while it is null, submission stops with a prompt. reloadPrice
     * clears it until bindPayTypes finds a default.
     */
    private CommitOrderBean.PayTypeBean selectedPayType;

    @Id(R.id.commit_order_market_name)
    private TextView marketName;
    @Id(R.id.commit_order_phone)
    private TextView phone;
    @Id(R.id.commit_order_address)
    private TextView address;

    /**
     * deliveryFlag value that makes the button read "提交订单"; any other value, or no selection,
     * makes it read "去支付".
     */
    public static final String TYPE_DELIVERY = "1";
    /**
     * Passed as the "tag" extra when opening the note editor.
     */
    public static final String TYPE_NOTE = "2";

    @Id(R.id.commit_order_noTicketPrice)
    private TextView noTicketPrice;//未使用优惠券商品合计

    @Id(R.id.commit_order_allcoupon_text)
    private TextView allCouponText;//全部优惠券

    @Id(R.id.commit_order_goodnote_text)
    private TextView goodNoteText;
    @Id(R.id.commit_order_preprice)
    private TextView prePrice;//预计付款
    @Id(R.id.commit_order_layout)
    private View couponLayout;
    @Id(R.id.mRvBusiness)
    private RecyclerView businessRecycler;
    @Id(R.id.commit_order_allPrice)
    private TextView allPrice;
    @Id(R.id.commit_order_favorable)
    private TextView favorable;
    @Id(R.id.commit_order_coupon_price)
    private TextView couponPrice;//使用优惠券合计
    @Id(R.id.commitOrderTotalAward)
    private TextView totalAward;
    @Id(R.id.bottomUsedAward)
    private TextView bottomUsedAwardText;
    @Id(R.id.commitOrderAwardUsed)
    private TextView awardUsed;
    @Id(R.id.commitOrderToggleBtn)
    private ImageView toggleButton;
    @Id(R.id.commitOrderAwardTips)
    private TextView awardTips;
    @Id(R.id.commitOrderBack)
    private View backButton;
    @Id(R.id.ll_pay)
    private LinearLayout payLayout;
    @Id(R.id.payRecyclerview)
    private RecyclerView payRecycler;
    private PayTypeAdapter payTypeAdapter;
    @Id(R.id.commit_order_btn)
    private Button submitButton;
    @Id(R.id.nestedScrollView)
    private NestedScrollView scrollView;

    private CommitOrderBean orderBean;
    /**
     * Set by bindPrice from the latest bean and sent as the order total on submit.
     */
    private String totalFinalPrice;
    /**
     * Note text returned by the note editor; it is sent with the order and prefilled when the
     * editor is reopened.
     */
    private String note;
    /**
     * Coupon discount shown in the coupon popup; set only by bindCoupon.
     */
    private String couponDiscount;
    /**
     * Formatted reward amount from the latest bindAward, sent with the order.
     */
    private String awardAmount;
    /**
     * bindAward forces this to false when the bean has no award limit or no reward amount is
     * applied.
     */
    private boolean awardOn = true;//奖励金开关：默认打开
    private List<CouponBean> couponList;
    /**
     * Built once in onCreate as "<current millis>_<marketId>" and reused for every submit attempt
     * from this screen instance.
     */
    private String orderToken;
    /**
     * Position of the selected pay type in the pay adapter; -1 means nothing is selected yet.
     */
    private int selectedPayIndex = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 matches the request code used when opening the note editor from the note row.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // The note is overwritten with whatever comes back, even an empty value; the label is
            // updated only for non-empty text, so otherwise it keeps its previous text.
            note = data.getStringExtra("result");
            if (!TextUtils.isEmpty(note)) {
                goodNoteText.setText(note);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the note branch fills this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.commitOrderToggleBtn:
                // The flag is flipped before the reload so the request reflects the new state.
                awardOn = !awardOn;
                toggleButton.setContentDescription(awardOn ? "开启奖励金" : "关闭奖励金");

                String jsonProducts = "";
                // With the reward on, the award argument is an empty string; with it off, it is
                // "0". Coupon codes come from couponList as first bound.
                reloadPrice(joinCouponCodes(couponList), awardOn ? jsonProducts : "0");
                break;

            case R.id.commit_order_btn://提交订单
                // Ignores rapid repeat taps so one tap sends one order.
                if (SystemHelper.isFastClick()) {
                    return;
                }

                if (selectedPayType == null) {
                    // Scrolls to the bottom so the payment method list is in view when the prompt
                    // appears.
                    scrollView.scrollTo(0, DensityUtils.getScreenHeight(this));
                    showToast("请选择支付方式");
                    return;
                }

                // Disabled while requests are in flight; each failure path and each success path
                // that stays on or leaves the screen re-enables it.
                submitButton.setEnabled(false);
                String productsJson = "";
                //计算预计到货时间
                if (businessAdapter != null && SystemHelper.isListNotEmpty(businessAdapter.getData())) {
                    // Collects one {groupId, exceptArriveTime} entry per group that has a time in
                    // the adapter's map. For example, groups 5 and 7 where only 7 has a time give
                    // a one-element array for group 7. With no groups, productsJson stays "".
                    ArrayList<RequestExceptArriveTimeBean> array = new ArrayList<>();
                    for (int i = 0; i < businessAdapter.getData().size(); i++) {
                        CommitOrderProduct product = businessAdapter.getData().get(i);
                        if (businessAdapter.getExpectedArriveTimes().containsKey(String.valueOf(product.groupId))) {
                            RequestExceptArriveTimeBean bean = new RequestExceptArriveTimeBean();
                            bean.groupId = product.groupId;
                            bean.exceptArriveTime = businessAdapter.getExpectedArriveTimes().get(String.valueOf(product.groupId));
                            array.add(bean);
                        }
                    }
                    productsJson = JSON.toJSONString(array);
                }

                // Sends token, total, joined coupon codes, the pay type's deliveryFlag, note,
                // award amount and the arrival-time JSON.
                ApiClient.getInstance().commitOrder(this, orderToken, totalFinalPrice, joinCouponCodes(couponList),
                        selectedPayType.deliveryFlag, note, awardAmount, productsJson, new AuthHttpResponse(this) {

                            @Override
                            public void onFailed(int errorNo, String errorMsg) {
                                super.onFailed(errorNo, errorMsg);
                                submitButton.setEnabled(true);
                            }

                            @Override
                            public void onSucceed(int what, String response, int addition) {
                                ParseResult parseObj = JsonParser.parse(response, "content");
                                // A non-zero status means the server rejected the order; its
                                // message is shown and the button is re-enabled.
                                if (parseObj.status != 0) {
                                    showToast(parseObj.msg);
                                    submitButton.setEnabled(true);
                                    return;
                                }
                                // The order number read here feeds the analytics events and the
                                // next screen.
                                CommitOrderFirm firm = JSON.parseObject(parseObj.json, CommitOrderFirm.class);

                                //神策埋点
                                SensorParamsBean sensorParamsBean = new SensorParamsBean();
                                // Reports the submitted order with its number and the pay type's
                                // deliveryFlag.
                                sensorParamsBean.submitOrderEvent_orderId = firm.orderNumber;
                                sensorParamsBean.submitOrderEvent_payType = selectedPayType.deliveryFlag;
                                Sensor.submitOrder(CommitOrderActivityOld.this, sensorParamsBean);
                                Sensor.submitOrderDetail(CommitOrderActivityOld.this, sensorParamsBean);

                                //需要跳转到收银台
                                if(selectedPayType.needToCheckStand){
                                    submitButton.setEnabled(true);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderNo", firm.orderNumber);
                                    goIntent(PayTypeActivityNew.class, bundle);
                                    noAnimFinish();
                                }else{
                                    // 发起支付
                                    ApiClient.getInstance().payOrder(CommitOrderActivityOld.this, firm.orderNumber, "", 0,
                                            selectedPayType.payCode, new AuthFailureResponse() {

                                                @Override
                                                public void onFailed(int errorNo, String errorMsg) {
                                                    super.onFailed(errorNo, errorMsg);
                                                    submitButton.setEnabled(true);
                                                }

                                                @Override
                                                public void onSucceed(int what, String response, int addition) {
                                                    // Only status and msg of the parsed result are used.
                                                    BaseEntity parseObj = JsonParser.parse(response, "content");
                                                    submitButton.setEnabled(true);
                                                    if (parseObj.status != 0) {
                                                        showToast(parseObj.msg);
                                                        return;
                                                    }

                                                    //神策数据埋点：支付
                                                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                                                    // Payment analytics reuse the order number from the
                                                    // commit response.
                                                    sensorParamsBean.payOrderEvent_orderId = firm.orderNumber;
                                                    sensorParamsBean.payOrderEvent_payType = selectedPayType.deliveryFlag;
                                                    Sensor.payOrder(CommitOrderActivityOld.this, sensorParamsBean);
                                                    Sensor.payOrderDetail(CommitOrderActivityOld.this, sensorParamsBean);

                                                    // 支付成功 到结果界面
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("orderNo", firm.orderNumber);
                                                    goIntent(PayResultActivity.class, bundle);
                                                    noAnimFinish();
                                                }
                                            });
                                }


                            }
                        });
                break;
            case R.id.commit_order_goodnote: // 商品备注
                // Opens SuggestActivity for a result with request code 200, passing the current
                // note so it can be edited.
                bundle.putString("title", getString(R.string.t390));
                bundle.putString("content", note);
                bundle.putString("tag", TYPE_NOTE);
                goIntentForResult(SuggestActivity.class, bundle, 200);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order_old);

        // The bean comes from the "orderBean" extra; bindOrder returns early when it is null.
        orderBean = (CommitOrderBean) getIntent().getSerializableExtra("orderBean");
		Log.i("kk",orderBean.totalFinalPrice+"====");
        // For example, a market id of 12 gives "<millis>_12".
        orderToken = System.currentTimeMillis() + "_" + LoginHelper.getLoginString(this, "app_config_marketId");

        toggleButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the coupon popup with the bound coupon list and discount; does nothing when the
        // list is null or empty.
        couponLayout.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {

                if (!SystemHelper.isListNotEmpty(couponList)) {
                    return;
                }
                CouponPopup popup = new CouponPopup(CommitOrderActivityOld.this);
                popup.updateCoupons(couponList, couponDiscount);
                popup.show();
            }
        });
        submitButton.setOnClickListener(this);
        findViewById(R.id.commit_order_goodnote).setOnClickListener(this);
        // Both lists have nested scrolling off so they scroll with the enclosing NestedScrollView.
        businessRecycler.setNestedScrollingEnabled(false);
        payRecycler.setNestedScrollingEnabled(false);
        payRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The pay adapter is set up here, before bindOrder, because bindPayTypes fills it.
        payTypeAdapter = new PayTypeAdapter(R.layout.item_pay_type);
        payRecycler.setAdapter(payTypeAdapter);

        bindOrder(orderBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the market header and product groups from the bean, attaches the group click handler,
     * then binds the award, coupon, price and pay type sections.
     */
    private void bindOrder(CommitOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }

        if (orderBean.marketInfo != null) {
            marketName.setText(orderBean.marketInfo.marketName);
            phone.setText(orderBean.marketInfo.telePhone);
            address.setText(orderBean.marketInfo.addRess);
        }

        // A non-empty buy message from the server is shown as a toast on entry.
        if (!TextUtils.isEmpty(orderBean.showBuyMsg)) {
            showToast(orderBean.showBuyMsg);
        }
        //分类
        if (SystemHelper.isListNotEmpty(orderBean.shopcar)) {
            // For each group, productList is rebuilt by flattening every owner's goods. The break
            // fires once the size exceeds 10, so at most 11 items are kept. For example, three
            // owners with 5 goods each give 5, then 10, then stop at the 11th item.
            for (int i = 0; i < orderBean.shopcar.size(); i++) {
                CommitOrderProduct bean = orderBean.shopcar.get(i);
                bean.productList = new ArrayList<>();
                ownerLoop:
                for (int j = 0; j < bean.ownerInfoList.size(); j++) {
                    CommitOrderProduct.OwnerInfoListBean ownerInfoListBean = bean.ownerInfoList.get(j);
                    for (int k = 0; k < ownerInfoListBean.goodsList.size(); k++) {
                        CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean = ownerInfoListBean.goodsList.get(k);
                        bean.productList.add(goodsListBean);
                        if (bean.productList.size() > 10) {  //数量优化：超过10个后不再添加
                            break ownerLoop;
                        }
                    }

                }
            }

        }
        // Layout manager and divider decoration are added here, so this method is called only once
        // per screen, from onCreate.
        businessRecycler.setLayoutManager(new LinearLayoutManager(this));
        businessRecycler.addItemDecoration(new LayoutItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        businessAdapter = new ConfirmOrderBusinessAdapter(orderBean.shopcar);
        businessRecycler.setAdapter(businessAdapter);
        // Tapping a group fetches its full product detail and shows it in a popup, instead of the
        // capped preview list.
        businessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (SystemHelper.isFastClick()) {
                    return;
                }

                CommitOrderProduct product = businessAdapter.getData().get(position);

                // Requests the group's products by groupId; failures show the error message.
                ApiClient.getInstance().prepareOrderProduct(CommitOrderActivityOld.this, true, product.groupId, new AuthFailureResponse() {
                    @Override
                    public void onFailed(int errorNo, String errorMsg) {
                        super.onFailed(errorNo, errorMsg);
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSucceed(int what, String response, int addition) {
                        ParseResult parseObj = JsonParser.parse(response, "content");
                        if (parseObj.status != 0) {
                            showToast(parseObj.msg);
                            return;
                        }
                        List<CommitOrderProduct> products = JSON.parseArray(parseObj.json, CommitOrderProduct.class);
                        if (!SystemHelper.isListNotEmpty(products)) {
                            return;
                        }
                        // Only the first returned group is shown.
                        CommitOrderProduct bean = products.get(0);
                        // Builds a flat row list: a type 1 header per owner, followed by a type 2
                        // row per good. For example, owner A with two goods gives [A, good, good].
                        ArrayList<OwnerInfoProductBean> ownerInfoRows = new ArrayList<>();
                        for (int i = 0; i < bean.ownerInfoList.size(); i++) {
                            CommitOrderProduct.OwnerInfoListBean ownerInfoListBean = bean.ownerInfoList.get(i);
                            OwnerInfoProductBean row = new OwnerInfoProductBean();
                            row.type = 1;
                            row.ownerId = ownerInfoListBean.ownerId;
                            row.ownerName = ownerInfoListBean.ownerName;
                            row.productTotal = ownerInfoListBean.productTotal;
                            ownerInfoRows.add(row);
                            for (int j = 0; j < ownerInfoListBean.goodsList.size(); j++) {
                                CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean = ownerInfoListBean.goodsList.get(j);
                                OwnerInfoProductBean secondRow = new OwnerInfoProductBean();
                                secondRow.type = 2;
                                secondRow.goodsListBean = goodsListBean;
                                ownerInfoRows.add(secondRow);
                            }
                        }
                        //商品列表弹窗
                        GoodListPopup goodListPopup = new GoodListPopup(CommitOrderActivityOld.this);
                        goodListPopup.updateProducts(ownerInfoRows, bean.productTotal);
                        goodListPopup.show();
                    }
                });

            }
        });

        // Award runs before price and pay types, as reloadPrice does, so award state is set before
        // the rest is drawn.
        bindAward(orderBean);

        bindCoupon(orderBean);

        bindPrice(orderBean);

        bindPayTypes(orderBean);


    }

    /**
     * Shows the pay type list and selects the first entry whose selDefault is 1, then sets the
     * submit button label.
     */
    private void bindPayTypes(CommitOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        // An empty or null list hides the section and returns, leaving selectedPayType as it was;
        // after a reload that is null.
        if (SystemHelper.isListNotEmpty(orderBean.payType)) {
            payLayout.setVisibility(View.VISIBLE);
            payTypeAdapter.setNewData(orderBean.payType);
        } else {
            payLayout.setVisibility(View.GONE);
            return;
        }
        //默认支付
        for (int i = 0; i < orderBean.payType.size(); i++) {
            if (orderBean.payType.get(i).selDefault == 1) {
                selectedPayIndex = i;
                orderBean.payType.get(selectedPayIndex).isSelect = true;
                selectedPayType = orderBean.payType.get(selectedPayIndex);
                break;
            }
        }
        // With no selected type the button reads "去支付".
        if (selectedPayType != null && TYPE_DELIVERY.equals(selectedPayType.deliveryFlag)) {
            submitButton.setText("提交订单");
        } else {
            submitButton.setText("去支付");
        }

        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Disabled pay types ignore taps.
                if (!payTypeAdapter.getData().get(position).isEnable) {
                    return;
                }
                //未选中,赋值一下
                if (selectedPayIndex == -1) {
                    selectedPayIndex = position;
                    payTypeAdapter.getData().get(selectedPayIndex).isSelect = true;
                    selectedPayType = payTypeAdapter.getData().get(selectedPayIndex);
                    payTypeAdapter.notifyItemChanged(selectedPayIndex);
                    if (TYPE_DELIVERY.equals(selectedPayType.deliveryFlag)) {
                        submitButton.setText("提交订单");
                    } else {
                        submitButton.setText("去支付");
                    }
                }
                //切换选中项
                if (selectedPayIndex != position) {
                    payTypeAdapter.getData().get(selectedPayIndex).isSelect = false;
                    payTypeAdapter.notifyItemChanged(selectedPayIndex);
                    selectedPayIndex = position;
                    payTypeAdapter.getData().get(selectedPayIndex).isSelect = true;
                    selectedPayType = payTypeAdapter.getData().get(selectedPayIndex);
                    payTypeAdapter.notifyItemChanged(selectedPayIndex);

                    if (TYPE_DELIVERY.equals(selectedPayType.deliveryFlag)) {
                        submitButton.setText("提交订单");
                    } else {
                        submitButton.setText("去支付");
                    }
                }
            }
        });
    }

    /**
     * Fills the reward section and sets awardAmount and awardOn from the bean.
     */
    private void bindAward(CommitOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        // Missing limits are replaced with zero limits. The total line is made INVISIBLE, keeping
        // its space, the used line is hidden, and the reward is turned off.
        if (orderBean.awardLimit == null) {
            orderBean.awardLimit = new CommitOrderAwardBean();
            orderBean.awardLimit.totalAwardLimit = "0";
            orderBean.awardLimit.minAwardLimit = "0";
            orderBean.awardLimit.maxAwardLimit = "0";

            totalAward.setVisibility(View.INVISIBLE);
            awardUsed.setVisibility(View.GONE);
            awardOn = false;
        }

        // This formatted amount is what submit sends, so it always matches the latest bound bean.
        awardAmount = MoneyFormatter.formatAmount(orderBean.awardAmount);
        // 备注
        awardTips.setText(orderBean.awardLimit.remarks);
        //已使用奖励金
        if (ParseUtils.parseDouble(orderBean.awardAmount) > 00) {
            awardUsed.setText(getString(R.string.t1505, orderBean.awardAmount));

            totalAward.setText(getString(R.string.t1501, orderBean.awardLimit.totalAwardLimit));

            awardUsed.setVisibility(View.VISIBLE);
        } else {
            awardUsed.setVisibility(View.GONE);
            awardOn = false;

            // The text includes the available amount only when it is above zero.
            if (ParseUtils.parseDouble(orderBean.availableAwardAmount) > 0) {
                totalAward.setText(getString(R.string.t1503, orderBean.awardLimit.totalAwardLimit, orderBean.availableAwardAmount));
            } else {
                totalAward.setText(getString(R.string.t1502, orderBean.awardLimit.totalAwardLimit));
            }

        }

        // The bottom line and toggle image are set after awardOn is settled above.
        bottomUsedAwardText.setText(getString(R.string.t594, orderBean.awardAmount));
        toggleButton.setImageResource(awardOn ? R.drawable.commit_order_toggle_on : R.drawable.commit_order_toggle_off);

    }

    /**
     * Stores the coupon list and discount, and shows the coupon row only when the discount is
     * above zero.
     */
    private void bindCoupon(CommitOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        couponDiscount = orderBean.couponDiscountPrice;
        couponList = orderBean.listCoupon;

        noTicketPrice.setText(getString(R.string.t615, MoneyFormatter.formatPrice(orderBean.notAvailableTicketsPrice)));
        couponPrice.setText(getString(R.string.t594, orderBean.couponDiscountPrice));
        // A zero or negative discount hides the coupon row, which also makes its popup
        // unreachable.
        if (ParseUtils.parseDouble(orderBean.couponDiscountPrice) <= 0.0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            // A null list counts as zero coupons.
            int couponCount = orderBean.listCoupon == null ? 0 : orderBean.listCoupon.size();
            allCouponText.setText(Html.fromHtml(getString(R.string.t1606, couponCount, orderBean.couponDiscountPrice)));
        }
    }

    /**
     * 更新支付详情
     */
    private void reloadPrice(String couponCode, String awardString) {
        // The index is reset before the request, so a later tap on the pay list is treated as a
        // first selection.
        selectedPayIndex = -1;
        // Requests a fresh order calculation with the given coupon codes and reward argument; the
        // second and fifth arguments are fixed.
        OrderPayApi.submitOrder(this, "", couponCode, awardString, "1",
                new OrderPayApi.CommitOrderCallback() {

                    @Override
                    public void onOrderCommitted(CommitOrderBean result) {
                        // On a null result the old display and selectedPayType stay, while the
                        // index is already -1.
                        if (result == null) {
                            return;
                        }
                        // Cleared so bindPayTypes picks the default again from the new list; the
                        // coupon section is not rebound here.
                        selectedPayType = null;

                        bindAward(result);
                        bindPrice(result);
                        bindPayTypes(result);
                    }
                });
    }

    /**
     * Stores the final total used by submit and shows the total, original price and promotion
     * amount.
     */
    private void bindPrice(CommitOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        totalFinalPrice = orderBean.totalFinalPrice;
        prePrice.setText(Html.fromHtml(getString(R.string.t1085, totalFinalPrice)));
        allPrice.setText(getString(R.string.t380, orderBean.originPrice));
        // An empty promotion price is shown as "0.00".
        if (TextUtils.isEmpty(orderBean.promotionsPrice)) {
            favorable.setText(getString(R.string.t594, "0.00"));
        } else {
            favorable.setText(getString(R.string.t594, orderBean.promotionsPrice));
        }

    }

    /**
     * Joins coupon codes with commas, for example codes A and B give "A,B". A null or empty list
     * gives "".
     */
    private String joinCouponCodes(List<CouponBean> coupons) {
        if (SystemHelper.isListNotEmpty(coupons)) {
            StringBuilder builder = new StringBuilder();
            for (CouponBean bean : coupons) {
                builder.append(bean.couponCode).append(",");
            }
            // Removes the trailing comma; each loop pass appends one, so a non-empty list always
            // leaves one to remove.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
        return "";
    }

}
