/*
 * Shows an order summary before submission and works out how much the customer's coupons take off
 * the price. loadCommitOrder fetches a CommitOrderBean, fills the item list, then pre-selects
 * coupons in four groups and adds each group's deduction into totalCoupon. The full group must be
 * applied before the cash group, because both share the ownTicketsTotal cap. Choices made later in
 * CouponDialog flip the shared coupons' isCheck flags, and refreshTotals re-sums the full and cash
 * groups from those flags. Confirming writes the checked codes into the bean and submits it, while
 * the two note screens return text through onActivityResult.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.dialog.ConfirmDialog;
import com.vallania.ordersystem.dialog.CouponDialog;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.CommitOrderCoupon;
import com.vallania.ordersystem.api.OrderApi;
import com.vallania.ordersystem.util.CouponSorter;
import com.vallania.ordersystem.factory.ItemPageFactory;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.util.SeeAllHelper;
import com.kz.util.FormatUtils;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Animation
@Header(cText = "提交订单")
public class CommitOrderActivity extends HptBaseActivity implements View.OnClickListener {
    private static final String TAG = "CommitOrderActivity";

    /**
     * Passed as the "tag" extra to SuggestActivity, telling it which note is being edited; request
     * codes 100 and 200 pair with these in onActivityResult.
     */
    public static final String TAG_SHOP_NOTE = "2";
    public static final String TAG_LOGISTICAL = "1";

    /**
     * Same value as the type argument that openCouponSelector and CouponDialog use for the cash
     * group; types 1 to 3 are written as literals.
     */
    public static final int COUPON_TYPE_CASH = 4;

    /**
     * Parsed from the bean's totalTicketsOwn; it caps the full and cash groups together, so full
     * plus cash never passes it when chosen here.
     */
    private double ownTicketsTotal;
    /**
     * Running sums of the checked full and cash coupons; refreshTotals subtracts them from
     * totalCoupon before re-summing, so they must always match what totalCoupon holds.
     */
    private double fullCouponTotal, cashCouponTotal;
    /**
     * Sum of all four groups: goods and brand-cash amounts from the bean's ticketsTotal, plus
     * fullCouponTotal and cashCouponTotal.
     */
    private double totalCoupon;

    private CommitOrderBean orderBean;

    /**
     * Latest note texts returned by SuggestActivity; they are sent back as "content" so the editor
     * opens with the current text.
     */
    private String logisticalNote, shopNote;

    /**
     * Gives the full and cash labels two decimals, e.g. 30 shows as "30.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private ConfirmDialog confirmDialog;

    private CouponDialog couponDialog;

    @Id(R.id.commit_order_allcoupon_text)
    private TextView allCouponText;
    @Id(R.id.commit_order_noTicketPrice)
    private TextView noTicketPriceText;
    @Id(R.id.commit_order_noticket)
    private TextView noTicketText;
    @Id(R.id.commit_order_allPrice)
    private TextView allPriceText;
    @Id(R.id.commit_order_favorable)
    private TextView favorableText;
    @Id(R.id.commit_order_coupon_price)
    private TextView couponPriceText;
    @Id(R.id.commit_order_preprice)
    private TextView prePriceText;

    /**
     * Price labels for the goods (entity), brandCash (brand), full (wechat) and cash groups of
     * orderBean.tickets.
     */
    @Id(R.id.commit_order_entity_price)
    private TextView entityPriceText;
    @Id(R.id.commit_order_brand_price)
    private TextView brandPriceText;
    @Id(R.id.commit_order_wechat_price)
    private TextView wechatPriceText;
    @Id(R.id.commit_order_cash_price)
    private TextView cashPriceText;
    @Id(R.id.commit_order_logisticalnote_text)
    private TextView logisticalNoteText;
    @Id(R.id.commit_order_goodnote_text)
    private TextView goodNoteText;

    @Id(R.id.commit_order_totalnum)
    private TextView totalNumText;
    @Id(R.id.commit_order_container)
    private LinearLayout container;
    @Id(R.id.commit_order_seeall)
    private RelativeLayout seeAllLayout;
    @Id(R.id.commit_order_seeall_text)
    private TextView seeAllText;
    @Id(R.id.commit_order_seeall_img)
    private ImageView seeAllImg;

    @Id(R.id.commit_order_layout)
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);

        seeAllLayout.setOnClickListener(this);

        couponDialog = new CouponDialog(this);
        // Any change in the dialog re-sums only the full and cash groups; goods and brand-cash
        // amounts stay as loadCommitOrder set them.
        couponDialog.setListener(new CouponDialog.Listener() {
            @Override
            public void onCouponChanged(int type, boolean isMoved) {
                refreshTotals();
            }
        });

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onCancel() {
                // Cancelling the confirmation closes the whole screen, not just the dialog.
                finish();
            }

            @Override
            public void onConfirm() {
                // The codes must be written before submitOrder, because the submitted bean carries
                // them as '|'-joined strings.
                saveCouponCodes();
                OrderApi.submitOrder(CommitOrderActivity.this, orderBean);
            }
        });

        findViewById(R.id.commit_order_btn).setOnClickListener(this);
        findViewById(R.id.commit_order_goodnote).setOnClickListener(this);
        findViewById(R.id.commit_order_logisticalnote).setOnClickListener(this);

        ((ViewGroup) entityPriceText.getParent().getParent()).setOnClickListener(this);
        ((ViewGroup) brandPriceText.getParent().getParent()).setOnClickListener(this);
        ((ViewGroup) wechatPriceText.getParent().getParent()).setOnClickListener(this);
        ((ViewGroup) cashPriceText.getParent().getParent()).setOnClickListener(this);

        // Runs last so both dialogs and all click listeners exist before data arrives.
        loadCommitOrder();
    }

    @Override
    public void onClick(View v) {
        // Created on every click, but only the two note cases fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.commit_order_seeall:
                SeeAllHelper.toggle(this, orderBean, container, seeAllImg, seeAllText);
                break;
            case R.id.commit_order_btn:
                // The isShowing check keeps repeated taps from stacking the dialog.
                if (!confirmDialog.isShowing()) confirmDialog.show();
                break;
            case R.id.commit_order_entity_layout:
                openCouponSelector(1);
                break;
            case R.id.commit_order_brand_layout:
                openCouponSelector(2);
                break;
            case R.id.commit_order_wechat_layout:
                openCouponSelector(3);
                break;
            case R.id.commit_order_cash_layout:
                openCouponSelector(COUPON_TYPE_CASH);
                break;
            case R.id.commit_order_logisticalnote:
                bundle.putString("title", getString(R.string.t391));
                bundle.putString("content", logisticalNote);
                bundle.putString("tag", TAG_LOGISTICAL);
                goIntentForResult(SuggestActivity.class, bundle, 100);
                break;
            case R.id.commit_order_goodnote:
                bundle.putString("title", getString(R.string.t390));
                bundle.putString("content", shopNote);
                bundle.putString("tag", TAG_SHOP_NOTE);
                goIntentForResult(SuggestActivity.class, bundle, 200);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before data loads, orderBean is null and both group sums are 0, so only the coupon price
        // label is set.
        refreshTotals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the logistics note and 200 is the shop note, matching the codes sent
        // in onClick.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            logisticalNote = data.getStringExtra("result");
            if (orderBean != null) {
                orderBean.logistical = logisticalNote;
            }
            // An empty result is still stored in the field and the bean, but the label keeps its
            // previous text.
            if (!TextUtils.isEmpty(logisticalNote)) {
                logisticalNoteText.setText(logisticalNote);
            }
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            shopNote = data.getStringExtra("result");
            if (orderBean != null) {
                orderBean.shopNote = shopNote;
            }
            if (!TextUtils.isEmpty(shopNote)) {
                goodNoteText.setText(shopNote);
            }
        }
    }

    /**
     * 加载下单数据
     */
    private void loadCommitOrder() {
        OrderApi.loadCommitOrder(this, new OrderApi.OrderCallback() {
            @Override
            public void onSuccess(final CommitOrderBean commitOrderBean) {
                orderBean = commitOrderBean;

                totalNumText.setText(getString(R.string.t581,
                        String.valueOf(commitOrderBean.totalSku),
                        String.valueOf(commitOrderBean.totalNum)));

                // The returned flag decides whether the see-all row that expands the item list is
                // shown.
                boolean sml = ItemPageFactory.getInstance().fill(CommitOrderActivity.this,
                        container, commitOrderBean.shopcar, 4);
                seeAllLayout.setVisibility(sml ? View.VISIBLE : View.GONE);

                ((ViewGroup) entityPriceText.getParent().getParent())
                        .setVisibility(orderBean.tickets.goods.size() > 0 ? View.VISIBLE : View.GONE);
                ((ViewGroup) brandPriceText.getParent().getParent())
                        .setVisibility(orderBean.tickets.brandCash.size() > 0 ? View.VISIBLE : View.GONE);
                ((ViewGroup) wechatPriceText.getParent().getParent())
                        .setVisibility(orderBean.tickets.full.size() > 0 ? View.VISIBLE : View.GONE);
                ((ViewGroup) cashPriceText.getParent().getParent())
                        .setVisibility(orderBean.tickets.cash.size() > 0 ? View.VISIBLE : View.GONE);

                // Must be parsed before applyFullCoupons and applyCashCoupons, which use it as
                // their cap.
                ownTicketsTotal = Double.parseDouble(orderBean.totalTicketsOwn);

                noTicketPriceText.setText(getString(R.string.t615, FormatUtils.formatPrice(orderBean.notAvailableTicketsPrice)));

                // The order matters: applyCashCoupons caps at ownTicketsTotal minus
                // fullCouponTotal, so the full group has to be chosen first. Each call adds its
                // part onto totalCoupon.
                applyGoodsCoupons();
                applyBrandCashCoupons();
                applyFullCoupons();
                applyCashCoupons();

                allPriceText.setText(Html.fromHtml(getString(R.string.t955, commitOrderBean.originPrice)));
                favorableText.setText(Html.fromHtml(getString(R.string.t956, commitOrderBean.promotionsPrice)));
                // The discount line appears only when promotionsPrice is above 0.
                favorableText.setVisibility(!(Double.parseDouble(orderBean.promotionsPrice) <= 0) ? View.VISIBLE : View.GONE);
                couponPriceText.setText(Html.fromHtml(getString(R.string.t957, String.valueOf(totalCoupon))));
                // INVISIBLE rather than GONE keeps the hint's space in the layout when coupons
                // apply.
                noTicketText.setVisibility(totalCoupon <= 0 ? View.VISIBLE : View.INVISIBLE);
                layout.setBackgroundColor(totalCoupon > 0 ?
                        getResources().getColor(R.color.cFAFAFA) : getResources().getColor(android.R.color.white));
                // Price after coupons, e.g. totalPrice 200 with totalCoupon 85 gives 115; it is
                // stored in the bean for submission.
                double prePrice = DecimalCalc.subtract(Double.parseDouble(commitOrderBean.totalPrice), totalCoupon);
                orderBean.totalCoupon = totalCoupon;
                orderBean.realPrice = prePrice;
                prePriceText.setText(Html.fromHtml(getString(R.string.t617, FormatUtils.formatAmount(orderBean.realPrice))));
                allCouponText.setText(Html.fromHtml(getString(R.string.t594, FormatUtils.formatAmount(totalCoupon))));
            }
        });
    }

    /**
     * 合计商品卡抵扣
     */
    private void applyGoodsCoupons() {
        if (orderBean != null) {
            if (orderBean.tickets.goods != null) {
                // Every goods coupon is checked; the user cannot get a smaller goods deduction
                // from this method.
                if (!orderBean.tickets.goods.isEmpty()) {
                    for (CommitOrderCoupon cp : orderBean.tickets.goods) {
                        cp.isCheck = true;
                    }
                }
            }
            // The label shows ticketsTotal.goods when it is above 0, otherwise the t423 text.
            String entityPayTotal = orderBean.ticketsTotal != null && !(orderBean.ticketsTotal.goods <= 0) ?
                    getString(R.string.t593, orderBean.ticketsTotal.goods + "") : getString(R.string.t423);
            if (orderBean.ticketsTotal != null) {
                // The amount added is the bean's ticketsTotal.goods, not a sum over the marked
                // coupons, and it is not limited by ownTicketsTotal.
                totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(orderBean.ticketsTotal.goods));
            }
            entityPriceText.setText(entityPayTotal);
        }
    }

    /**
     * 合计品牌现金卡抵扣
     */
    private void applyBrandCashCoupons() {
        if (orderBean != null) {
            if (orderBean.tickets.brandCash != null) {
                // Like the goods group, every brand-cash coupon is checked and the deduction comes
                // from ticketsTotal.brandCash.
                if (!orderBean.tickets.brandCash.isEmpty()) {
                    for (CommitOrderCoupon cp : orderBean.tickets.brandCash) {
                        cp.isCheck = true;
                    }
                }
            }
            String brandPayTotal = orderBean.ticketsTotal != null && !(orderBean.ticketsTotal.brandCash <= 0) ?
                    getString(R.string.t593, orderBean.ticketsTotal.brandCash + "") : getString(R.string.t423);
            brandPriceText.setText(brandPayTotal);
            if (orderBean.ticketsTotal != null) {
                totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(orderBean.ticketsTotal.brandCash));
            }
        }
    }

    /**
     * 合计微信代金券抵扣
     */
    public void applyFullCoupons() {
        if (orderBean != null) {
            if (orderBean.tickets != null) {
                if (orderBean.tickets.full != null) {
                    // Sorting is in place, so the coupon dialog later lists the same order in
                    // which coupons were chosen here.
                    Collections.sort(orderBean.tickets.full, new CouponSorter().new PriceComparator());
                    // At most one coupon is picked: the first in comparator order whose price keeps
                    // the total within ownTicketsTotal. E.g. own 100 and first coupon 30
                    // gives a full total of 30.
                    boolean haveGotAddEd = false;
                    for (CommitOrderCoupon cp : orderBean.tickets.full) {
                        // When ownTicketsTotal is 0 or less, no full coupon is checked and the
                        // label shows the t423 text.
                        if (fullCouponTotal < ownTicketsTotal) {
                            if (!haveGotAddEd && DecimalCalc.add(cp.price, String.valueOf(fullCouponTotal)) <= ownTicketsTotal) {
                                cp.isCheck = true;
                                fullCouponTotal = DecimalCalc.add(cp.price, String.valueOf(fullCouponTotal));
                                haveGotAddEd = true;
                            }
                        }
                    }
                    String wechatPayTotal = fullCouponTotal == 0 ? getString(R.string.t423)
                            : getString(R.string.t418, priceFormat.format(fullCouponTotal) + "");
                    wechatPriceText.setText(wechatPayTotal);
                    totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(fullCouponTotal));
                }
            }
        }
    }

    /**
     * 合计现金卡抵扣
     */
    private void applyCashCoupons() {
        if (orderBean != null) {
            if (orderBean.tickets != null) {
                if (orderBean.tickets.cash != null) {
                    // Sorting happens before the greedy pass, so the comparator order decides
                    // which coupons win when not all fit.
                    Collections.sort(orderBean.tickets.cash, new CouponSorter().new PriceComparator());
                    // Greedy pass: each coupon that still fits under ownTicketsTotal minus
                    // fullCouponTotal is checked, and ones that don't fit are skipped rather than
                    // ending the loop. E.g. own 100 and full 30 give a cap of 70; coupons 50, 30,
                    // 20 check 50 and 20 for a total of 70.
                    for (CommitOrderCoupon cp : orderBean.tickets.cash) {
                        double t = DecimalCalc.add(String.valueOf(cp.price), String.valueOf(cashCouponTotal));
                        if (cashCouponTotal < ownTicketsTotal - fullCouponTotal) {
                            if (t <= ownTicketsTotal - fullCouponTotal) {
                                cp.isCheck = true;
                                cashCouponTotal = DecimalCalc.add(cp.price, String.valueOf(cashCouponTotal));
                            }
                        }
                    }
                    String cashPayTotal = cashCouponTotal == 0 ? getString(R.string.t423)
                            : getString(R.string.t418, priceFormat.format(cashCouponTotal) + "");
                    cashPriceText.setText(cashPayTotal);
                    totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(cashCouponTotal));
                }
            }
        }
    }

    /**
     * 重新计算合计券抵扣金额，并回显界面
     */
    private void refreshTotals() {
        // Removing the old cash and full sums leaves just the goods and brand-cash part, so
        // re-adding the fresh sums below never counts them twice. E.g. 80 = 20+10+30+20 drops to
        // 30, and checking cash worth 25 gives 85.
        totalCoupon = DecimalCalc.subtract(totalCoupon, cashCouponTotal);
        totalCoupon = DecimalCalc.subtract(totalCoupon, fullCouponTotal);
        if (orderBean != null) {
            //现金券合计
            cashCouponTotal = 0;
            // Sums whatever is checked, including coupons the user picked in the dialog; no cap is
            // applied here.
            for (CommitOrderCoupon cp : orderBean.tickets.cash) {
                if (cp.isCheck) {
                    cashCouponTotal = DecimalCalc.add(String.valueOf(cashCouponTotal), cp.price);
                }
            }
            String cashPayTotal = cashCouponTotal == 0 ? getString(R.string.t423)
                    : getString(R.string.t418, priceFormat.format(cashCouponTotal) + "");
            cashPriceText.setText(cashPayTotal);
            totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(cashCouponTotal));

            //代金券合计
            fullCouponTotal = 0;
            for (CommitOrderCoupon cp : orderBean.tickets.full) {
                if (cp.isCheck) {
                    fullCouponTotal = DecimalCalc.add(String.valueOf(fullCouponTotal), cp.price);
                }
            }
            String wechatPayTotal = fullCouponTotal == 0 ? getString(R.string.t423)
                    : getString(R.string.t418, priceFormat.format(fullCouponTotal) + "");
            wechatPriceText.setText(wechatPayTotal);
            totalCoupon = DecimalCalc.add(String.valueOf(totalCoupon), String.valueOf(fullCouponTotal));
            allCouponText.setText(Html.fromHtml(getString(R.string.t594, String.valueOf(totalCoupon))));

            // Recomputed from the fresh totalCoupon and stored in the bean so submitOrder sends
            // the price after coupons.
            double prePrice = DecimalCalc.subtract(Double.parseDouble(orderBean.totalPrice), totalCoupon);
            prePriceText.setText(Html.fromHtml(getString(R.string.t617, String.valueOf(prePrice))));
            orderBean.realPrice = prePrice;
            orderBean.totalCoupon = totalCoupon;
        }
        couponPriceText.setText(Html.fromHtml(getString(R.string.t957, String.valueOf(totalCoupon))));
    }

    /**
     * 打开券列表对话框
     *
     * @param type [1(实体卡),2(品牌现金卡),3(微信代金券),4(现金卡)]
     */
    private void openCouponSelector(int type) {
        // The list is a new ArrayList but holds the same coupon objects, so isCheck changes made
        // in the dialog land in orderBean.tickets.
        if (!couponDialog.isShowing()) {
            List<CommitOrderCoupon> list = new ArrayList<>();
            if (type == COUPON_TYPE_CASH) {
                list.addAll(orderBean.tickets.cash);
                // Each of the cash and full groups may use only what the other leaves of
                // ownTicketsTotal, e.g. own 100 with cash 20 lets the full dialog reach 80. Goods
                // and brand-cash get no limit from this method.
                couponDialog.setMaxAmount(ownTicketsTotal - fullCouponTotal);
            } else if (type == 3) {
                list.addAll(orderBean.tickets.full);
                couponDialog.setMaxAmount(ownTicketsTotal - cashCouponTotal);
            } else if (type == 1) {
                list.addAll(orderBean.tickets.goods);
            } else if (type == 2) {
                list.addAll(orderBean.tickets.brandCash);
            }
            couponDialog.setCoupons(list, type);
            couponDialog.show();
        }
    }

    /**
     * 保存券选择，得到各类型券选择的记录
     */
    private void saveCouponCodes() {
        orderBean.couponGood = joinCouponCodes(orderBean.tickets.goods);
        orderBean.couponBrandCash = joinCouponCodes(orderBean.tickets.brandCash);
        // The full group is saved into the couponWechat field.
        orderBean.couponWechat = joinCouponCodes(orderBean.tickets.full);
        orderBean.couponCash = joinCouponCodes(orderBean.tickets.cash);
    }

    /**
     * 获取已选券的字符串：'|'分割券码
     */
    private String joinCouponCodes(List<CommitOrderCoupon> coupons) {
        // A null or empty list gives "", and so does a list with nothing checked.
        if (coupons == null) return "";

        StringBuilder couponBuilder = new StringBuilder();
        for (CommitOrderCoupon coupon : coupons) {
            if (coupon.isCheck) {
                // Checked codes in list order, each followed by '|'; the last separator is removed
                // below, e.g. A and B give "A|B".
                couponBuilder.append(coupon.code).append("|");
            }
        }
        if (couponBuilder.length() > 0)
            couponBuilder.deleteCharAt(couponBuilder.length() - 1);

        //如果券列表为空
        if (coupons.size() == 0) return "";

        return couponBuilder.toString();
    }
}
