/*
 * Shows the detail screen for one discounted product, loading its data from ApiClient and filling
 * the views bound by @Id, then loading recommendations in a second request. onCreate reads the
 * product keys from the intent (URI query parameters win over extras), wires the scroll and tab
 * listeners and starts loadProductDetail. That request binds price, countdown, promotions, images
 * and coupons, and its success path calls loadRecommendProducts, which picks a default tab and
 * hands it to selectRecommendTab and bindRecommendGrid. A key built from productId, promotionId
 * and bargin names both the countdown (cancelled before a restart and in onDestroy) and the stored
 * cart count read in onResume. Cart-change events from EventBus, registered in onCreate and
 * unregistered in onDestroy, update the counts in the four recommendation lists and rebuild the
 * visible grid.
 */
package com.vallania.ordersystem.product.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallania.banner.adapter.ProductCouponAdapter;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.activity.ImageActivity;
import com.vallania.ordersystem.adapter.PageAdapter;
import com.vallania.ordersystem.adapter.ServiceTagAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.GiftDataBean;
import com.vallania.ordersystem.bean.OwnerInfoBean;
import com.vallania.ordersystem.bean.ProductDetailBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.popup.CouponListPopup;
import com.vallania.ordersystem.popup.GiftListPopup;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SpanUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.tripartite.activity.ShopDetailActivity;
import com.vallania.ordersystem.view.DetailShopCar;
import com.vallania.ordersystem.view.DetailTitle;
import com.vallania.ordersystem.view.FixedGridView;
import com.vallania.ordersystem.view.FlowLayout;
import com.vallania.ordersystem.view.GoodGridCreator;
import com.vallania.ordersystem.view.GoodListCreator;
import com.vallania.ordersystem.view.ScrollViewCompat;
import com.vallania.ordersystem.view.flowlayout.TagFlowLayout;
import com.vallania.ordersystem.view2.DrawViewAdapter;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import banner.setup.util.LayoutAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单品折扣页
 */
@Header(usable = false)
@Animation
@HuiminSensorsPageData(pageId = "discountprodetails", pageDisplayName = "折扣详情页")
public class GoodDiscountDetailActivity extends HptBaseActivity implements DetailTitle.OnTitleTextClickCallback {

    /**
     * Holds the image-detail section; its top edge, once laid out, sets scrollThreshold for the
     * title bar's colour switch and its right-title jump.
     */
    @Id(R.id.mImgDetailLayout)
    private ViewGroup imageDetailLayout;
    @Id(R.id.goodDetailDescribe)
    private TextView describeText;
    @Id(R.id.goodDetailImages)
    private ViewGroup imagesLayout;
    /**
     * Recommended packages come from the "packageRecommend" list and are shown one product per
     * ViewPager page, with a bar and moving indicator under it.
     */
    @Id(R.id.goodDetailRecommendPackages)
    private View recommendPackagesView;
    @Id(R.id.goodDetailPackageViewPager)
    private ViewPager packageViewPager;
    @Id(R.id.goodDetailPackageBottom)
    private View packageBottomBar;
    @Id(R.id.goodDetailPackagePosition)
    private View packagePositionIndicator;
    @Id(R.id.goodDetailRecommend)
    private View recommendLayout;

    /**
     * Tab containers for the four recommendation lists; each click calls selectRecommendTab with
     * its list and matching TAB_* value.
     */
    @Id(R.id.layoutTab1)
    private ConstraintLayout hotTabLayout;
    @Id(R.id.layoutTab2)
    private ConstraintLayout brandTabLayout;
    @Id(R.id.layoutTab3)
    private ConstraintLayout cateTabLayout;
    @Id(R.id.layoutTab4)
    private ConstraintLayout ownerTabLayout;
    @Id(R.id.recommendDefault)
    private TextView defaultRecommendText;
    @Id(R.id.recommendDefaultLine)
    private View defaultRecommendLine;
    @Id(R.id.recommendSameBrand)
    private TextView sameBrandText;
    @Id(R.id.recommendSameBrandLine)
    private View sameBrandLine;
    @Id(R.id.recommendSameCategory)
    private TextView sameCategoryText;
    @Id(R.id.recommendSameCategoryLine)
    private View sameCategoryLine;
    @Id(R.id.recommendSameShop)
    private TextView sameShopText;
    @Id(R.id.recommendSameShopLine)
    private View sameShopLine;
    /**
     * One ViewPager serves every recommendation tab; bindRecommendGrid swaps in a new adapter each
     * time the tab changes.
     */
    @Id(R.id.goodDetailRecommendsViewPager)
    private ViewPager recommendsViewPager;
    @Id(R.id.goodDetailScroll)
    private ScrollViewCompat scrollView;
    @Id(R.id.goodDetailRecommendsBottom)
    private View recommendsBottomBar;
    @Id(R.id.banner)
    private Banner banner;
    @Id(R.id.goodDetailRecommendsPosition)
    private View recommendsPositionIndicator;
    @Id(R.id.goodDetailName)
    private TextView nameText;
    @Id(R.id.mCouponLayout)
    private LinearLayout couponLayout;
    @Id(R.id.goodDetailPrice)
    private TextView priceText;
    @Id(R.id.mCouponBanner)
    private Banner<CouponBean, ProductCouponAdapter> couponBanner;
    @Id(R.id.goodDetailOriginPrice)
    private TextView originPriceText;
    @Id(R.id.mShopLayout)
    private LinearLayout shopLayout;
    @Id(R.id.goodDetailBrand)
    private TextView brandText;
    @Id(R.id.shopIcon)
    private ImageView shopIcon;
    @Id(R.id.goodDetailCategory)
    private TextView categoryText;
    @Id(R.id.tvShopName)
    private TextView shopNameText;
    @Id(R.id.goodDetailSellPrice)
    private TextView sellPriceText;
    @Id(R.id.tvShopDesc)
    private TextView shopDescText;
    @Id(R.id.goodDetailBarCode)
    private TextView barCodeText;
    @Id(R.id.tvShopDetail)
    private TextView shopDetailText;
    @Id(R.id.goodDetailCouponActive)
    private ViewGroup couponActiveLayout;
    @Id(R.id.mDistributionLayout)
    private LinearLayout distributionLayout;
    @Id(R.id.goodDetailActiveListLayout)
    private ViewGroup activeListLayout;
    @Id(R.id.mDistributionDesc)
    private TextView distributionDescText;
    @Id(R.id.goodDetailActiveList)
    private LinearLayout activeListContainer;
    @Id(R.id.mDistributionFlowLayout)
    private TagFlowLayout distributionFlowLayout;
    /**
     * ll_time holds the hour/minute/second countdown and ll_day the day count; loadProductDetail
     * shows one and hides the other.
     */
    @Id(R.id.ll_time)
    private LinearLayout timeLayout;
    @Id(R.id.ll_day)
    private LinearLayout dayLayout;
    @Id(R.id.tv_day)
    private TextView dayText;
    @Id(R.id.ll_active_desc)
    private LinearLayout activeDescLayout;
    @Id(R.id.detailTags)
    private LinearLayout tagsLayout;
    @Id(R.id.packageDetailHour)
    private TextView hourText;
    @Id(R.id.packageDetailMinute)
    private TextView minuteText;
    @Id(R.id.packageDetailSecond)
    private TextView secondText;
    @Id(R.id.goodDetailSubTitle)
    private TextView subTitleText;
    @Id(R.id.detailShopCar)
    private DetailShopCar shopCarView;
    @Id(R.id.detailTitle)
    private DetailTitle titleView;
    @Id(R.id.goodDetailNorm)
    private TextView normText;
    @Id(R.id.goodDetailUnitDesc)
    private TextView unitText;
    @Id(R.id.goodDetailExpirationDate2)
    private TextView expirationDateText;
    @Id(R.id.goodsNorms)
    private TextView normsText;
    @Id(R.id.goodsProductionDate)
    private TextView productionDateText;
    @Id(R.id.goodsDetailInfo)
    private TextView infoText;
    @Id(R.id.goodsProductionDateLl)
    private LinearLayout productionDateLayout;
    @Id(R.id.packageDetailTimeText)
    private TextView timeText;

    /**
     * Tab ids shared by selectRecommendTab, bindRecommendGrid and the page listener; they pick the
     * tab styling, the saved page field and the per-tab value passed to GoodGridCreator.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_SAME_BRAND = 1;
    public static final int TAB_SAME_CATEGORY = 2;
    public static final int TAB_SAME_OWNER = 3;

    /**
     * Last selected page per recommendation tab, written by the page listener in bindRecommendGrid
     * and read back when that tab is bound again, so switching tabs or rebuilding after a cart
     * event returns to the same page.
     */
    private int hotPosition;
    private int brandPosition;
    private int categoryPosition;
    private int ownerPosition;

    /**
     * Filled from the recommendation response; any may be null when the key is missing, and
     * onGoodsCarNumChange updates cart counts in all four.
     */
    private List<ProductInfo> hotRecommendList;
    private List<ProductInfo> brandRecommendList;
    private List<ProductInfo> cateRecommendList;
    private List<ProductInfo> ownerRecommendList;

    /**
     * The "bargin" value read from the intent is sent to the detail request and stays unchanged;
     * productInfo.bargin from the response is what builds the countdown and cart keys.
     */
    private String promotionId, bargain, enterSource, queryTraceId, screenTraceId;
    /**
     * Set from the owner info in bindOwnerInfo and passed to ShopDetailActivity when the shop
     * button is tapped; stays 0 if no owner info arrived.
     */
    private int ownerId;
    private String productId;
    /**
     * Scroll position of the image-detail section minus 36dp; 0 until the first layout pass, so
     * before then every scroll position counts as past it and the title is shown in its scrolled
     * state.
     */
    private int scrollThreshold = 0;
    private String mainImage;
    /**
     * Set only when the detail request succeeds; onResume and onDestroy check it for null because
     * the request may not have returned yet.
     */
    private ProductInfo productInfo;

    private String sourcePosition;
    private String productName;
    /**
     * The activity itself, kept for the listeners and helpers that take a Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views are bound lets cart-change events arrive as soon as the
        // screen exists; onDestroy unregisters, and every onGoodsCarNumChange step tolerates null
        // lists.
        EventBus.getDefault().register(this);
        context = this;
        setContentView(R.layout.activity_good_discount_detail);
        // Each scroll forwards the offset to the title bar and flips its colour and indicator once
        // the offset reaches the image-detail section.
        scrollView.setOnScrollListener(new ScrollViewCompat.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                titleView.onScroll(scrollY);
                if (scrollY >= scrollThreshold) {
                    titleView.switchColorAndIndicator(false);
                } else {
                    titleView.switchColorAndIndicator(true);
                }
            }
        });

        // All seven keys are read as plain strings; any missing key leaves its field null, and
        // productId is what both requests send.
        productId = getIntent().getStringExtra("productId");
        promotionId = getIntent().getStringExtra("promotionId");
        bargain = getIntent().getStringExtra("bargin");
        enterSource = getIntent().getStringExtra("enter");
        queryTraceId = getIntent().getStringExtra("queryTraceID");
        screenTraceId = getIntent().getStringExtra("screenTraceID");
        sourcePosition = getIntent().getStringExtra("position");
        // When the intent carries a URI, its query parameters replace the extras read above.
        if (getIntent().getData() != null) {
            productId = getIntent().getData().getQueryParameter("productId");
            promotionId = getIntent().getData().getQueryParameter("promotionId");
            bargain = getIntent().getData().getQueryParameter("bargin");
            enterSource = getIntent().getData().getQueryParameter("enter");
            queryTraceId = getIntent().getData().getQueryParameter("queryTraceID");
            screenTraceId = getIntent().getData().getQueryParameter("screenTraceID");
            sourcePosition = getIntent().getData().getQueryParameter("position");
        }
        // The detail request starts before the click listeners below are set, but its callback
        // runs later on the response, so the listeners are already in place when data arrives.
        loadProductDetail();
        Sensor.startPage(this);
        // The tabs use whatever list the recommendation response stored; before it arrives the
        // lists are null and bindRecommendGrid returns without changes, though the tab styling and
        // analytics still run.
        hotTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecommendTab(hotRecommendList, TAB_RECOMMEND);
            }
        });
        brandTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecommendTab(brandRecommendList, TAB_SAME_BRAND);
            }
        });
        cateTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecommendTab(cateRecommendList, TAB_SAME_CATEGORY);
            }
        });
        ownerTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecommendTab(ownerRecommendList, TAB_SAME_OWNER);
            }
        });
        // Opens the shop screen for the current ownerId and then sends a shop-click analytics
        // event carrying the shop name shown on screen and the product id and name.
        shopDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ownerId", ownerId);
                goIntent(ShopDetailActivity.class, bundle);

                SensorParamsBean bean = new SensorParamsBean();
                bean.intoShopBtnClick_enter = "单品折扣详情页";
                bean.intoShopBtnClick_shop_id = String.valueOf(ownerId);
                bean.intoShopBtnClick_shop_name = shopNameText.getText().toString();
                bean.intoShopBtnClick_goods_id = productId;
                bean.intoShopBtnClick_goods_name = productName;
                Sensor.intoShopBtnClick(context, bean);
            }
        });
        // The title bar reports its left and right taps back through onTitleLeftClick and
        // onTitleRightClick.
        titleView.setOnTitleTextClickCallback(this);
        // The threshold needs the section's final top position, which exists only after layout, so
        // it is computed in a global layout callback.
        imageDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: if the section's top is at 1500px and 36dp is 108px at 3x density, the
                // threshold is 1392px.
                scrollThreshold = imageDetailLayout.getTop() - DensityUtils.dp2px(GoodDiscountDetailActivity.this, 36f);
                // The listener removes itself after the first pass, so later layout changes such
                // as loaded images do not move the threshold.
                imageDetailLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Banner setup runs here once; the image list is attached later by LayoutAdapter.setImages
        // in the detail callback.
        LayoutAdapter.initBanner(banner, this);
    }

    @Override
    protected void onDestroy() {
        // Ends the page-timing analytics started with Sensor.startPage in onCreate.
        super.onDestroy();
        Sensor.endPage(this,"单品折扣详情页");
        // The countdown is keyed, not tied to this activity, so it is cancelled here by rebuilding
        // the same key used when it started.
        if (productInfo != null) {
            CountdownTimer.cancelCountdown(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Coming back from another screen, the cart count is re-read from IntegerStore under the
     * product key so the bottom cart bar shows changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (productInfo != null) {
            productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
            shopCarView.setProductInfo(productInfo);
        }
    }

    /**
     * Left title tap scrolls back to the top of the page.
     */
    @Override
    public void onTitleLeftClick() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Right title tap scrolls to the image-detail section using the threshold computed after
     * layout.
     */
    @Override
    public void onTitleRightClick() {
        scrollView.smoothScrollTo(0, scrollThreshold);
    }

    /**
     * Fetches the product detail and, on success, binds every product section and starts the
     * recommendation request; the detail part of the page is filled only from this callback.
     */
    private void loadProductDetail() {
        ApiClient.getInstance().getProductInfo(this, productId, bargain, promotionId, new AuthFailureResponse() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucceed(int what, String json, int retcode) {
                // JsonParser pulls the "content" part; status 0 means success, anything else
                // carries a message to show.
                ParseResult result = JsonParser.parse(json, "content");
                // An error while retcode is 1001 shows the message and closes the screen; the next
                // check handles any other error by showing the message and keeping the screen
                // open.
                if (result.status != 0 && retcode == 1001) {
                    showToast(result.msg);
                    finish();
                    return;
                }
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                // The content is parsed into ProductDetailBean; later steps read productInfo,
                // ownerInfo, listAggregateService and listCoupon from it.
                ProductDetailBean detail = JSON.parseObject(result.json, ProductDetailBean.class);
                productInfo = detail.productInfo;
                productName = productInfo.productName;

                //上报商品详情事件
                if (retcode == 1001) {
                    // The product-detail analytics event is sent only when retcode is 1001, with a
                    // fixed bargin value of "40" and the entry, trace and position values taken
                    // from the intent.
                    SensorParamsBean bean = new SensorParamsBean();
                    bean.goodDetailEvent_bargin = "40";
                    bean.goodDetailEvent_enter = enterSource;
                    bean.goodDetailEvent_goodId = productId;
                    bean.goodDetailEvent_promotionId = promotionId;
                    bean.goodDetailEvent_pageName = "单品折扣详情页";
                    bean.goodDetailEvent_price = productInfo.price;
                    bean.goodDetailEvent_queryTraceID = queryTraceId;
                    bean.goodDetailEvent_screenTraceID = screenTraceId;
                    bean.goodDetailEvent_position = sourcePosition;
                    Sensor.goodDetail(GoodDiscountDetailActivity.this, bean);
                }
                // Owner info is bound before the recommendation request is sent, because that
                // response later reads the owner tab's visibility set here.
                bindOwnerInfo(detail.ownerInfo);
                bindAggregateService(detail);
                // Recommendations are requested only after a successful detail response, with type
                // 0.
                loadRecommendProducts(0);
                if (mainImage == null || !TextUtils.equals(mainImage, productInfo.image)) {
                    mainImage = productInfo.image;
                }
                // Hands the product's image list to the top banner configured in onCreate.
                LayoutAdapter.setImages(banner, GoodDiscountDetailActivity.this, productInfo.images);

                priceText.setText(productInfo.price);
                originPriceText.setText(getString(R.string.t380, productInfo.originPrice));
                // OR-ing the strike-through flag keeps the view's other paint flags while crossing
                // out the original price.
                originPriceText.setPaintFlags(originPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // The key combines productId, promotionId and bargin from the response; onResume,
                // onDestroy and the cart-count reads below rebuild the same key to reach the same
                // countdown and stored count.
                String countKey = ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin);
                // Cancelling first stops a countdown left running by an earlier response for this
                // key before a new one may start.
                CountdownTimer.cancelCountdown(countKey);

                // A null endTimeFormat means no end time, and the label switches to the ended text
                // without starting a countdown.
                if (productInfo.endTimeFormat != null) {
                    timeText.setText("距活动结束");
                    // With at least one day left only the day count is shown and no timer starts;
                    // example: day 7 displays "07", day 12 displays "12".
                    if (productInfo.endTimeFormat.day > 0) {
                        timeLayout.setVisibility(View.GONE);
                        dayLayout.setVisibility(View.VISIBLE);
                        dayText.setText(productInfo.endTimeFormat.day < 10 ? "0" + productInfo.endTimeFormat.day : String.valueOf(productInfo.endTimeFormat.day));
                    } else {
                        timeLayout.setVisibility(View.VISIBLE);
                        dayLayout.setVisibility(View.GONE);

                        // Under a day, hour, minute and second are combined by
                        // CountdownTimer.parseToSeconds into the start value for the countdown.
                        int ms = CountdownTimer.parseToSeconds(
                                productInfo.endTimeFormat.hour,
                                productInfo.endTimeFormat.minute,
                                productInfo.endTimeFormat.second);

                        String itemCountKey = ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin);
                        // The DrawViewAdapter callback receives the remaining time as strings on
                        // every tick and writes them to the three text views.
                        CountdownTimer.startCountdown(itemCountKey, ms, new DrawViewAdapter() {
                            @Override
                            public void drawUI(String hour, String minute, String second) {
                                super.drawUI(hour, minute, second);
                                hourText.setText(hour);
                                minuteText.setText(minute);
                                secondText.setText(second);
                                // Each tick re-combines the shown values; once they reach 0 or
                                // less the label changes to the ended text and the
                                // hour/minute/second row is hidden.
                                int theMiliSecond = CountdownTimer.parseToSeconds(hour, minute, second);
                                if (theMiliSecond <= 0) {
                                    timeText.setText("活动已结束");
                                    timeLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    // With no end time the time rows keep their layout defaults and only the label
                    // changes.
                    timeText.setText("活动已结束");
                }

                // Only when retcode is 1000 is the cart count replaced by the locally stored
                // value; otherwise the count from the response is kept.
                if (retcode == 1000) {
                    productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
                }

                // The cart bar and title receive productInfo after its cart count is settled
                // above.
                shopCarView.setProductInfo(productInfo);
                titleView.setProductInfo(productInfo);

                // The production-date row is shown only when the date string has text.
                if (!TextUtils.isEmpty(productInfo.productionDate)) {
                    productionDateLayout.setVisibility(View.VISIBLE);
                    productionDateText.setText(productInfo.productionDate);
                } else {
                    productionDateLayout.setVisibility(View.GONE);
                }

                // Builds the order line. Example: minBuy 2, multiple 3, maxBuy 0, stock 50 gives
                // the minimum-order part, then the multiple part with 3, no limit part because
                // maxBuy is 0, and finally the stock part with 50, all joined by " | ".
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append(productInfo.minBuy).append(productInfo.unit).append("起订");
                if (productInfo.multiple > 1) {
                    infoBuilder.append(" | ").append(productInfo.multiple)
                            .append("倍购买");
                }
                if (productInfo.maxBuy > 0) {
                    infoBuilder.append(" | ").append("限购");
                    infoBuilder.append(productInfo.maxBuy).append(productInfo.unit);
                }

                infoBuilder.append(" | ").append("库存：").append(productInfo.stock);
                infoText.setText(infoBuilder.toString());

                // Joins the packing entries with " | " after each one.
                StringBuilder normBuilder = new StringBuilder();
                if (productInfo.packingRelationShip != null && !productInfo.packingRelationShip.isEmpty()) {
                    for (String item : productInfo.packingRelationShip) {
                        normBuilder.append(item).append(" | ");
                    }
                    if (normBuilder.length() > 0) {
                        // Deleting the character at length-2 removes the pipe of the last
                        // separator. Example: ["A","B"] builds "A | B | " and becomes "A | B  ".
                        normBuilder.deleteCharAt(normBuilder.length() -2);
                    }
                }
                normsText.setText(normBuilder.toString());

                expirationDateText.setText(productInfo.expirationDateDesc);
                brandText.setText(productInfo.brand);
                categoryText.setText(productInfo.category);
                sellPriceText.setText(productInfo.suggestPriceDesc);
                barCodeText.setText(productInfo.barCode);
                normText.setText(productInfo.norm);
                unitText.setText(productInfo.unit);
                // An empty string is passed when describe has no text, so Html.fromHtml always
                // receives a string.
                describeText.setText(Html.fromHtml(TextUtils.isEmpty(productInfo.describe) ? "" : productInfo.describe));

                // Old images are cleared first so a repeated response does not append a second
                // copy.
                imagesLayout.removeAllViews();
                if (productInfo.images != null) {
                    // Each image gets full width and a height of screen width minus 30dp; example:
                    // 1080px wide at 3x density gives 1080 - 90 = 990px, with a 10dp bottom gap.
                    for (int i = 0; i < productInfo.images.size(); i++) {
                        ImageView imageView = new ImageView(GoodDiscountDetailActivity.this);
                        final int index = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The tap opens ImageActivity with the whole image list and the
                                // tapped index; the cast requires the parsed list to be an
                                // ArrayList at runtime.
                                bundle.putStringArrayList("mArray", (ArrayList<String>) productInfo.images);
                                bundle.putInt("position", index);
                                goIntent(ImageActivity.class, bundle);
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30));
                        lp.bottomMargin = DensityUtils.dp2px(GoodDiscountDetailActivity.this, 10);
                        imageView.setLayoutParams(lp);
                        ImageLoader.loadGoodListImage(imageView, productInfo.images.get(i));
                        imagesLayout.addView(imageView);
                    }
                }

                // Every promotion section and its shared parent is hidden and emptied first, so
                // the loop below alone decides what is shown for this response.
                activeListLayout.setVisibility(View.GONE);
                couponActiveLayout.setVisibility(View.GONE);
                activeDescLayout.setVisibility(View.GONE);
                ((ViewGroup) activeListLayout.getParent()).setVisibility(View.GONE);
                activeListContainer.removeAllViews();
                tagsLayout.removeAllViews();
                // When enableCoupon is "0" a synthetic promotion with id 10000 is appended,
                // creating the list first if it was null; the loop below turns it into a
                // description item.
                if (productInfo.promotions == null) {
                    productInfo.promotions = new ArrayList<>();
                    if (TextUtils.equals(productInfo.enableCoupon, "0")) {
                        ProductInfo.Promotions promotions = new ProductInfo.Promotions();
                        promotions.promotionId = 10000;
                        promotions.promotionName = "限制";
                        promotions.promotionTitle = "不可用券";
                        productInfo.promotions.add(promotions);
                    }
                } else {
                    if (TextUtils.equals(productInfo.enableCoupon, "0")) {
                        ProductInfo.Promotions promotions = new ProductInfo.Promotions();
                        promotions.promotionId = 10000;
                        promotions.promotionName = "限制";
                        promotions.promotionTitle = "不可用券";
                        productInfo.promotions.add(promotions);
                    }
                }
                // tagRes stays 0 unless a promotion with id 1, 2, 3 or 1000 is present; if several
                // are, the one latest in the list sets the name icon.
                int tagRes = 0;
                // Each promotion is matched against every id separately, so one entry triggers
                // only the block for its own id and other ids are ignored.
                if (SystemHelper.isListNotEmpty(productInfo.promotions)) {
                    for (final ProductInfo.Promotions promotions : productInfo.promotions) {
                        // Ids 1, 2, 3 and 1000 only choose which icon is placed before the product
                        // name.
                        if (promotions.promotionId == 1) {
                            tagRes = R.drawable.icon_tag_tejia;
                        }
                        if (promotions.promotionId == 2) {
                            tagRes = R.drawable.icon_tag_mangou;
                        }
                        if (promotions.promotionId == 3) {
                            tagRes = R.drawable.icon_tag_jingbao;
                        }
                        if (promotions.promotionId == 1000) {
                            tagRes = R.drawable.icon_tag_zhekou;
                        }
                        // Id 1001 turns the subtitle into an underlined link; the tap routes the
                        // promotion's action and does nothing if it has none.
                        if (promotions.promotionId == 1001) {
                            subTitleText.setVisibility(View.VISIBLE);
                            subTitleText.setText(promotions.promotionName);
                            subTitleText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                            subTitleText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (promotions.promotionAction == null) {
                                        return;
                                    }
                                    ActionBean action = new ActionBean();
                                    action.target = promotions.promotionAction.target;
                                    action.type = promotions.promotionAction.type;
                                    ActionRouter.handleAction(GoodDiscountDetailActivity.this, action);
                                }
                            });
                        }
                        // Ids 1002 and 1009 each add a full activity row built by createActiveItem
                        // and make the activity list visible.
                        if (promotions.promotionId == 1002) {
                            activeListLayout.setVisibility(View.VISIBLE);
                            View activeItem = createActiveItem(promotions);
                            activeListContainer.addView(activeItem);
                        }
                        if (promotions.promotionId == 1009) {
                            activeListLayout.setVisibility(View.VISIBLE);
                            View activeItem = createActiveItem(promotions);
                            activeListContainer.addView(activeItem);
                        }
                        // Id 1003 shows the coupon-activity row, adds 10dp above the activity list
                        // and opens a popup with that promotion's coupon list on tap.
                        if (promotions.promotionId == 1003) {
                            couponActiveLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activeListLayout.getLayoutParams();
                            lp.topMargin = DensityUtils.dp2px(GoodDiscountDetailActivity.this, 10);
                            activeListLayout.setLayoutParams(lp);
                            couponActiveLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CouponListPopup popup = new CouponListPopup(GoodDiscountDetailActivity.this);
                                    popup.setList(promotions.couponList);
                                    popup.show();
                                }
                            });
                        }
                        // Ids 1015 and 10000 add a compact description item to the tags row built
                        // by createPromotionDescItem.
                        if (promotions.promotionId == 1015) {
                            activeDescLayout.setVisibility(View.VISIBLE);
                            View activeDescItem = createPromotionDescItem(promotions);
                            tagsLayout.addView(activeDescItem);
                        }
                        if (promotions.promotionId == 10000) {
                            activeDescLayout.setVisibility(View.VISIBLE);
                            View activeDescItem = createPromotionDescItem(promotions);
                            tagsLayout.addView(activeDescItem);
                        }
                    }
                }
                // With a tag the name is drawn with the icon through SpanUtils; without one it is
                // plain text.
                if (tagRes != 0) {
                    SpanUtils.setImageSpan(context, nameText, tagRes, productInfo.productName, 0);
                } else {
                    nameText.setText(productInfo.productName);
                }
                // The shared parent is shown only if the activity list or coupon row became
                // visible; the description row is not part of this check.
                if (activeListLayout.getVisibility() == View.VISIBLE || couponActiveLayout.getVisibility() == View.VISIBLE) {
                    ((ViewGroup) activeListLayout.getParent()).setVisibility(View.VISIBLE);
                }
                //优惠券
                couponLayout.setVisibility(View.GONE);
                // Coupons are handled last because an empty or missing list returns early, leaving
                // the coupon section hidden.
                List<CouponBean> list = detail.listCoupon;
                if (list == null || list.size() == 0) {
                    return;
                }
                // A non-empty list shows the section and hands the coupons to the coupon banner.
                couponLayout.setVisibility(View.VISIBLE);
                LayoutAdapter.setCoupons(couponBanner, GoodDiscountDetailActivity.this, detail.listCoupon);
            }
        });
    }

    /**
     * Exposes the bottom cart bar to callers outside this activity.
     */
    public DetailShopCar getShopCarView() {
        return shopCarView;
    }

    /**
     * Width of one page slot in the page indicators: 22dp, converted to pixels for this screen.
     */
    public int getItemWidth() {
        return DensityUtils.dp2px(this, 22f);
    }

    /**
     * Total indicator bar width; example: 3 pages at 22dp each give 66dp.
     */
    private int calculateIndicatorWidth(int size){
        return size * getItemWidth();
    }

    /**
     * Requests recommendations for the product, binds the package pager and decides which
     * recommendation tabs appear and which one is selected first.
     */
    private void loadRecommendProducts(int type) {
        ApiClient.getInstance().getRecommendInfo(this, productId, type, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String json, int retcode) {
                ParseResult result = JsonParser.parse(json, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                // The content is a map from list name to product list; keys not present give null
                // lists.
                Map<String, List<ProductInfo>> data = JSON.parseObject(result.json, new TypeReference<Map<String, List<ProductInfo>>>(){});
                List<ProductInfo> recommendPackages = data.get("packageRecommend");
                // The package section is shown only when that list has items; otherwise it keeps
                // its layout visibility.
                if (recommendPackages != null && !recommendPackages.isEmpty()) {
                    recommendPackagesView.setVisibility(View.VISIBLE);
                    PageAdapter pageAdapter = new PageAdapter();
                    packageViewPager.setAdapter(pageAdapter);
                    List<View> children = new ArrayList<>();
                    for (final ProductInfo product : recommendPackages) {
                        View itemView = new GoodListCreator.Builder(GoodDiscountDetailActivity.this)
                                .product(product)
                                .showBuyInfo(false)
                                .build()
                                .create();
                        itemView.setBackgroundResource(R.drawable.shape_27);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductDetailRouter.openProductDetail(GoodDiscountDetailActivity.this, product.productId, product.bargin, "单品折扣详情页", product.promotionId);
                            }
                        });
                        children.add(itemView);
                    }
                    // With exactly one package the indicator's container is hidden, since there is
                    // nothing to page through.
                    pageAdapter.setData(children);
                    ((ViewGroup)packageBottomBar.getParent()).setVisibility(pageAdapter.getCount() == 1 ? View.GONE : View.VISIBLE);

                    // The bar is as wide as one slot per page and 3dp tall, and the indicator is
                    // one slot wide; both casts require the parents to be FrameLayouts.
                    ViewGroup.LayoutParams layoutParams = packageBottomBar.getLayoutParams();
                    ((FrameLayout.LayoutParams)layoutParams).width = calculateIndicatorWidth(children.size());
                    ((FrameLayout.LayoutParams)layoutParams).height = DensityUtils.dp2px(GoodDiscountDetailActivity.this, 3f);
                    packageBottomBar.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams indicatorLp = packagePositionIndicator.getLayoutParams();
                    ((FrameLayout.LayoutParams)indicatorLp).width = getItemWidth();
                    ((FrameLayout.LayoutParams)indicatorLp).height = DensityUtils.dp2px(GoodDiscountDetailActivity.this, 3f);
                    packagePositionIndicator.setLayoutParams(indicatorLp);
                    // On each page change the package indicator moves to that page's slot.
                    packageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            moveIndicator(i, packagePositionIndicator);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }
                // All four lists are stored in fields so the tab clicks and cart-change events can
                // use them later.
                hotRecommendList = data.get("hotRecommend");
                brandRecommendList = data.get("brandRecommend");
                cateRecommendList = data.get("cateRecommend");
                ownerRecommendList = data.get("ownerRecommend");
                // If every list is empty or missing the whole recommendation section is hidden and
                // no tab is selected, so no recommendation analytics are sent.
                if (!SystemHelper.isListNotEmpty(hotRecommendList) && !SystemHelper.isListNotEmpty(brandRecommendList) && !SystemHelper.isListNotEmpty(cateRecommendList) && !SystemHelper.isListNotEmpty(ownerRecommendList)) {
                    recommendLayout.setVisibility(View.GONE);
                    return;
                }
                // Tabs with items are shown; tabs without items keep whatever visibility the
                // layout gave them.
                int finalType = 0;
                recommendLayout.setVisibility(View.VISIBLE);
                if (SystemHelper.isListNotEmpty(hotRecommendList)) {
                    hotTabLayout.setVisibility(View.VISIBLE);
                }
                if (SystemHelper.isListNotEmpty(brandRecommendList)) {
                    brandTabLayout.setVisibility(View.VISIBLE);
                }
                if (SystemHelper.isListNotEmpty(cateRecommendList)) {
                    cateTabLayout.setVisibility(View.VISIBLE);
                }

                // The owner tab is updated only if it is not GONE; bindOwnerInfo sets it VISIBLE
                // or INVISIBLE, so here it ends up VISIBLE with owner recommendations and GONE
                // without them.
                if (ownerTabLayout.getVisibility() != View.GONE) {
                    if (SystemHelper.isListNotEmpty(ownerRecommendList)) {
                        ownerTabLayout.setVisibility(View.VISIBLE);
                    } else {
                        ownerTabLayout.setVisibility(View.GONE);
                    }
                }
                //默认选中第一个非空的推荐列表
                List<ProductInfo> recommendList = null;
                if (SystemHelper.isListNotEmpty(hotRecommendList)) {
                    recommendList = hotRecommendList;
                    finalType = TAB_RECOMMEND;
                } else if (SystemHelper.isListNotEmpty(brandRecommendList)) {
                    recommendList = brandRecommendList;
                    finalType = TAB_SAME_BRAND;
                } else if (SystemHelper.isListNotEmpty(cateRecommendList)) {
                    recommendList = cateRecommendList;
                    finalType = TAB_SAME_CATEGORY;
                } else if (SystemHelper.isListNotEmpty(ownerRecommendList)) {
                    recommendList = ownerRecommendList;
                    finalType = TAB_SAME_OWNER;
                }
                // The default is the first non-empty list in the order hot, brand, category,
                // owner; example: empty hot and non-empty brand selects TAB_SAME_BRAND.
                selectRecommendTab(recommendList, finalType);
            }
        });
    }

    /**
     * Styles the chosen tab with an underline and dark text, greys the other three, sends a
     * recommendation-tab analytics event with the tab label, then binds the grid.
     */
    private void selectRecommendTab(List<ProductInfo> list, int type) {
        String item = "";
        if (type == TAB_RECOMMEND) {
            defaultRecommendLine.setVisibility(View.VISIBLE);
            sameBrandLine.setVisibility(View.GONE);
            sameCategoryLine.setVisibility(View.GONE);
            sameShopLine.setVisibility(View.GONE);
            defaultRecommendText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            sameBrandText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameCategoryText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameShopText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "推荐商品";
        } else if (type == TAB_SAME_BRAND) {
            defaultRecommendLine.setVisibility(View.GONE);
            sameBrandLine.setVisibility(View.VISIBLE);
            sameCategoryLine.setVisibility(View.GONE);
            sameShopLine.setVisibility(View.GONE);
            defaultRecommendText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameBrandText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            sameCategoryText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameShopText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "同品牌";
        } else if (type == TAB_SAME_CATEGORY) {
            defaultRecommendLine.setVisibility(View.GONE);
            sameBrandLine.setVisibility(View.GONE);
            sameCategoryLine.setVisibility(View.VISIBLE);
            sameShopLine.setVisibility(View.GONE);
            defaultRecommendText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameBrandText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameCategoryText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            sameShopText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "同品类";
        } else if (type == TAB_SAME_OWNER) {
            defaultRecommendLine.setVisibility(View.GONE);
            sameBrandLine.setVisibility(View.GONE);
            sameCategoryLine.setVisibility(View.GONE);
            sameShopLine.setVisibility(View.VISIBLE);
            defaultRecommendText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameBrandText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameCategoryText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            sameShopText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            item = "同商家";
        }

        //埋点
        SensorParamsBean bean = new SensorParamsBean();
        // This event is sent on every call, including the automatic selection after
        // recommendations load, not only on user taps.
        bean.goodsDetailsRecomItemClick_page = "单品折扣详情页";
        bean.goodsDetailsRecomItemClick_item = item;
        bean.goodsDetailsRecomItemClick_goods_id = productId;
        bean.goodsDetailsRecomItemClick_goods_name = productName;
        Sensor.goodsDetailsRecomItemClick(context, bean);
        // Passing a null list leaves the grid unchanged, but the tab styling above has already
        // switched.
        bindRecommendGrid(list, type);
    }

    /**
     * With owner info, stores ownerId, fills the shop row and shows the owner tab; without it,
     * hides the shop row and makes the owner tab INVISIBLE, the state loadRecommendProducts later
     * resolves.
     */
    private void bindOwnerInfo(OwnerInfoBean data) {
        if (data != null) {
            ownerId = data.ownerId;
            shopLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(shopIcon, data.ownerImage, DensityUtils.dp2px(context, 4));
            shopNameText.setText(data.ownerName);
            shopDescText.setText(data.ownerDesc);
            ownerTabLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.GONE);
            ownerTabLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the service-time text and, if the response lists aggregate services, fills the tag
     * flow layout through ServiceTagAdapter.
     */
    private void bindAggregateService(ProductDetailBean data) {
        // The check reads the response bean, while the text comes from the productInfo field that
        // loadProductDetail set just before this call.
        if (data.productInfo != null) {
            distributionDescText.setText(productInfo.serviceTime);
        }

        // An empty or missing service list leaves the flow layout as it was.
        if (SystemHelper.isListNotEmpty(data.listAggregateService)) {
            ServiceTagAdapter adapter = new ServiceTagAdapter(data.listAggregateService);
            distributionFlowLayout.setAdapter(adapter);
        }
    }

    //推荐列表
    private List<ProductInfo> currentList;
    /**
     * Remembered list and tab so onGoodsCarNumChange can rebuild the same grid after a cart
     * change.
     */
    private int currentListType;

    /**
     * Rebuilds the recommendation pager for one tab: six products per page in a FixedGridView,
     * with an indicator bar and a restored page for that tab; a null list returns before any state
     * changes.
     */
    private void bindRecommendGrid(List<ProductInfo> list, int type) {
        if (list == null) {
            return;
        }
        this.currentList = list;
        this.currentListType = type;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recommendsViewPager.getLayoutParams();
        // The pager is 420dp tall for more than three products and 210dp for three or fewer, so
        // short lists take one row's height.
        lp.height = DensityUtils.dp2px(this, list.size() > 3 ? 420 : 210);
        recommendsViewPager.setLayoutParams(lp);

        PageAdapter adapter = new PageAdapter();
        recommendsViewPager.setAdapter(adapter);

        List<View> children = new ArrayList<>();
        // The loop makes a new grid whenever i is a multiple of 6, starting at i = 0; example: 8
        // products give pages of 6 and 2.
        FixedGridView gridView = new FixedGridView(this);
        for (int i = 0; i < list.size(); i++) {
            // Each card gets a per-tab value via currentPage, a fly-to-cart animation when its
            // image is used, and a cart sync after a cart change.
            View itemView = new GoodGridCreator.Builder(this)
                    .showNorms(false)
                    .showOriginPrice(false)
                    .product(list.get(i))
                    .currentPage(type == TAB_RECOMMEND ? 4 : type == TAB_SAME_BRAND ? 7 : type == TAB_SAME_CATEGORY ? 6 : type == TAB_SAME_OWNER ? 8 : 0)
                    .onAnimationOperatorListenere(new ImageViewCallback() {
                        @Override
                        public void onImageLoaded(ImageView imageView) {
                            // The animation runs inside the content view from the card's image to
                            // the cart icon of the bottom bar.
                            View cart = findViewById(R.id.detailShopCarImage);
                            ViewAnimHelper.animateFlyToCart(getWindow().getDecorView().findViewById(android.R.id.content),
                                    imageView,
                                    cart, R.drawable.good_list_loading);
                        }
                    })
                    .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                        @Override
                        public void onShopCarRefreshed(ShopCarUpdateBean data) {
                            // After a card changes the cart, ShopCartHelper syncs the cart number
                            // for this activity.
                            ShopCartHelper.syncShopCarNum(GoodDiscountDetailActivity.this);
                        }
                    })
                    .build()
                    .create();
            itemView.setBackgroundResource(R.drawable.shape_27);
            // Pages are added to children as soon as they are made, so later items added to the
            // same grid appear on that page.
            if (i % 6 == 0) {
                gridView = new FixedGridView(this);
                gridView.setHorizontalSpacing(DensityUtils.dp2px(this, 5));
                gridView.setVerticalSpacing(DensityUtils.dp2px(this, 5));
                children.add(gridView);
            }
            gridView.addView(itemView);
        }
        // The indicator's container is hidden when all products fit on one page.
        adapter.setData(children);
        ((ViewGroup)recommendsBottomBar.getParent()).setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);

        // The bar gets one 22dp slot per page and the indicator one slot; it is reset to slot 0
        // before the saved page is restored below.
        ViewGroup.LayoutParams layoutParams = recommendsBottomBar.getLayoutParams();
        ((FrameLayout.LayoutParams)layoutParams).width = calculateIndicatorWidth(children.size());
        ((FrameLayout.LayoutParams)layoutParams).height = DensityUtils.dp2px(this, 3f);
        recommendsBottomBar.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams indicatorLp = recommendsPositionIndicator.getLayoutParams();
        ((FrameLayout.LayoutParams)indicatorLp).width = getItemWidth();
        ((FrameLayout.LayoutParams)indicatorLp).height = DensityUtils.dp2px(this, 3f);
        recommendsPositionIndicator.setLayoutParams(indicatorLp);
        // Resetting to slot 0 clears the position left by the previous tab.
        moveIndicator(0, recommendsPositionIndicator);

        recommendsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the position field for this call's tab is updated, so each tab remembers
                // its own page.
                if (type == TAB_RECOMMEND) {
                    hotPosition = i;
                } else if (type == TAB_SAME_BRAND) {
                    brandPosition = i;
                } else if (type == TAB_SAME_CATEGORY) {
                    categoryPosition = i;
                } else if (type == TAB_SAME_OWNER) {
                    ownerPosition = i;
                }
                moveIndicator(i, recommendsPositionIndicator);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Restores this tab's saved page and moves the indicator there; example: brandPosition 1
        // opens the second page and sets the indicator's left margin to 22dp.
        if (type == TAB_RECOMMEND) {
            recommendsViewPager.setCurrentItem(hotPosition);
            moveIndicator(hotPosition, recommendsPositionIndicator);
        } else if (type == TAB_SAME_BRAND) {
            recommendsViewPager.setCurrentItem(brandPosition);
            moveIndicator(brandPosition, recommendsPositionIndicator);
        } else if (type == TAB_SAME_CATEGORY) {
            recommendsViewPager.setCurrentItem(categoryPosition);
            moveIndicator(categoryPosition, recommendsPositionIndicator);
        } else if (type == TAB_SAME_OWNER) {
            recommendsViewPager.setCurrentItem(ownerPosition);
            moveIndicator(ownerPosition, recommendsPositionIndicator);
        }
    }

    /**
     * Inflates one activity row with name, title, go button, rule tags and, when gift rules exist,
     * up to three gift names from the last rule.
     */
    @SuppressLint("SetTextI18n")
    private View createActiveItem(final ProductInfo.Promotions promotion) {
        View itemView = View.inflate(this, R.layout.detail_active_item, null);
        TextView activeName = itemView.findViewById(R.id.activeName);
        activeName.setText(promotion.promotionName);
        activeName.setVisibility(View.VISIBLE);
        TextView activeItem = itemView.findViewById(R.id.activeItem);
        activeItem.setText(promotion.promotionTitle);
        TextView activityBtn = itemView.findViewById(R.id.activityBtn);
        activityBtn.setVisibility(View.VISIBLE);
        // The go button is hidden when the name matches the one given to the synthetic id-10000
        // promotion in loadProductDetail, and that name gets a different badge background.
        if (TextUtils.equals(promotion.promotionName, "限制")) {
            activityBtn.setVisibility(View.GONE);
            activeName.setBackgroundResource(R.drawable.icon_active_type_xianzhi);
        } else {
            activeName.setBackgroundResource(R.drawable.icon_active_type_tag);
        }
        // The tap sends two analytics events and then routes the promotion's action.
        activityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorParamsBean bean = new SensorParamsBean();
                bean.coudanClickEvent_page = "单品折扣详情页";
                bean.coudanClickEvent_current_goods_id = productId;
                bean.coudanClickEvent_current_goods_name = productName;
                bean.coudanClickEvent_activity_class = promotion.promotionName;
                bean.coudanClickEvent_activity_id = String.valueOf(promotion.promotionId);
                bean.coudanClickEvent_activity_name = promotion.promotionTitle;
                Sensor.coudan(context, bean);

                Sensor.goodDetailPageContent(GoodDiscountDetailActivity.this, "单品折扣详情页", "去凑单");

                // An action with a non-zero type is routed as given; otherwise type 4 with an
                // empty target is used.
                if (promotion.promotionAction != null && promotion.promotionAction.type != 0) {
                    ActionRouter.handleActionType(GoodDiscountDetailActivity.this, promotion.promotionAction.type, promotion.promotionAction.target);
                } else {
                    ActionRouter.handleActionType(GoodDiscountDetailActivity.this, 4, "");
                }
            }
        });
        FlowLayout rules = itemView.findViewById(R.id.activityRules);
        if (promotion.promotionRules != null) {
            for (String rule : promotion.promotionRules) {
                rules.addView(ItemViewFactory.createTagView2(this, rule));
            }
        }
        // The rules row is shown only when at least one rule tag was added.
        rules.setVisibility(rules.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // Gift names come from the last entry of manzengRules; the popup opened below gets the
        // whole list.
        if (SystemHelper.isListNotEmpty(promotion.manzengRules)) {
            ViewGroup productsView = itemView.findViewById(R.id.activityProductList);
            TextView tv_gift1 = itemView.findViewById(R.id.tv_gift1);
            TextView tv_gift2 = itemView.findViewById(R.id.tv_gift2);
            TextView tv_gift3 = itemView.findViewById(R.id.tv_gift3);
            LinearLayout ll_gift = itemView.findViewById(R.id.ll_gift);
            View fullGiftImageMore = itemView.findViewById(R.id.fullGiftImageMore);
            // size() - 1 picks the last rule; the list is known to be non-empty from the check
            // above.
            GiftDataBean giftDataBean = promotion.manzengRules.get(promotion.manzengRules.size() - 1);
            if (SystemHelper.isListNotEmpty(giftDataBean.getProductList())) {
                productsView.setVisibility(View.VISIBLE);
                // Up to three gift names are shown; with 2 products only the first two views are
                // set, and the third keeps its layout visibility.
                if (giftDataBean.getProductList().size() >= 1) {
                    tv_gift1.setVisibility(View.VISIBLE);
                    tv_gift1.setText(giftDataBean.getProductList().get(0).getProductName());
                }
                if (giftDataBean.getProductList().size() >= 2) {
                    tv_gift2.setVisibility(View.VISIBLE);
                    tv_gift2.setText(giftDataBean.getProductList().get(1).getProductName());
                }
                if (giftDataBean.getProductList().size() >= 3) {
                    tv_gift3.setVisibility(View.VISIBLE);
                    tv_gift3.setText(giftDataBean.getProductList().get(2).getProductName());
                }
                // Tapping the gift row or the more image opens the same gift popup and sends the
                // same more-gifts analytics event.
                ll_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup popup = new GiftListPopup(GoodDiscountDetailActivity.this, 1);
                        popup.setGifts(promotion.manzengRules);
                        popup.show();

                        SensorParamsBean bean = new SensorParamsBean();
                        bean.moreGiftBtnClick_page = "单品折扣详情页";
                        bean.moreGiftBtnClick_current_goods_id = productId;
                        bean.moreGiftBtnClick_current_goods_name = productName;
                        bean.moreGiftBtnClick_activity_class = promotion.promotionName;
                        bean.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        bean.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(GoodDiscountDetailActivity.this.context, bean);
                    }
                });
                fullGiftImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup popup = new GiftListPopup(GoodDiscountDetailActivity.this, 1);
                        popup.setGifts(promotion.manzengRules);
                        popup.show();

                        SensorParamsBean bean = new SensorParamsBean();
                        bean.moreGiftBtnClick_page = "单品折扣详情页";
                        bean.moreGiftBtnClick_current_goods_id = productId;
                        bean.moreGiftBtnClick_current_goods_name = productName;
                        bean.moreGiftBtnClick_activity_class = promotion.promotionName;
                        bean.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        bean.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(GoodDiscountDetailActivity.this.context, bean);
                    }
                });
            }
        }
        // Full-width row so it fills the vertical activity list it is added to.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    /**
     * Builds a compact description item: id 10000 shows the title in the coupon-style text, id
     * 1015 in the plain text, and any other id leaves both views as the layout defines them.
     */
    public View createPromotionDescItem(ProductInfo.Promotions promotion) {
        View layout = View.inflate(this, R.layout.detail_active_desc_item, null);
        TextView textView = layout.findViewById(R.id.activeItem);
        TextView couponText = layout.findViewById(R.id.couponText);
        if (promotion.promotionId == 10000) {
            textView.setVisibility(View.GONE);
            couponText.setVisibility(View.VISIBLE);
            couponText.setText(promotion.promotionTitle);
        } else if (promotion.promotionId == 1015) {
            textView.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.GONE);
            textView.setText(promotion.promotionTitle);
        }
        // Wrap-content size keeps each item only as wide as its text inside the tags row.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Moves an indicator to a page's slot by setting its left margin; example: position 2 gives
     * 44dp, and the cast requires a FrameLayout parent.
     */
    public void moveIndicator(int position, View indicator) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).leftMargin = position * getItemWidth();
        indicator.setLayoutParams(lp);
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Each list gets the new cart counts from the event; lists that never loaded are null and
        // passed as they are.
        CartNumSyncHelper.syncCartNums(brandRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(cateRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(hotRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(ownerRecommendList, event.shopCarList);
        // Rebuilds the grid for the remembered tab so the cards show the new counts and return to
        // that tab's saved page; before any grid was bound, currentList is null and nothing
        // changes.
        bindRecommendGrid(currentList, currentListType);
    }

}
