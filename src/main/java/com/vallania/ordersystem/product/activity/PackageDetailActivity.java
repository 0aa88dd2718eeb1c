/*
 * Shows the detail screen of a bundled product: it reads the product identifiers, sends one
 * product-info request, and binds every view from the response. onCreate collects the identifiers
 * from the intent extras or a launching URI, prepares the banner, and starts the request. The
 * anonymous response callback does all the binding: banner, price, end-time countdown, name icon,
 * purchase limit, tags, description and the contained products. A countdown keyed by productId,
 * promotionId and bargin may be started there; its key is kept in countdownKey so that onDestroy
 * can cancel it. Response code 1001 sends an analytics event, while 1000 restores a locally stored
 * cart count.
 */
package com.vallania.ordersystem.product.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductDetailBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SpanUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.view.DetailShopCar;
import com.vallania.ordersystem.view.DetailTitle;
import com.vallania.ordersystem.view.ScrollViewCompat;
import com.vallania.ordersystem.view2.DrawViewAdapter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.youth.banner.Banner;

import banner.setup.util.LayoutAdapter;

import java.util.ArrayList;

@Animation
@Header(usable = false)
@HuiminSensorsPageData(pageDisplayName = "套餐详情页", pageId = "packagedetails")
public class PackageDetailActivity extends HptBaseActivity {

    @Id(R.id.banner)
    private Banner banner;
    @Id(R.id.headImageArea)
    private View headImageArea;

    @Id(R.id.packageDetailPrice)
    private TextView priceText;
    @Id(R.id.packageDetailOriginPrice)
    private TextView originPriceText;
    @Id(R.id.packageDetailMinAndSec)
    private View minAndSecArea;
    @Id(R.id.packageDetailTimeText)
    private TextView timeText;
    @Id(R.id.packageDetailDay)
    private TextView dayText;
    @Id(R.id.packageDetailMinute)
    private TextView minuteText;
    @Id(R.id.packageDetailSecond)
    private TextView secondText;

    @Id(R.id.packageDetailName)
    private TextView nameText;

    @Id(R.id.packageDetailMaxBuy)
    private TextView maxBuyText;
    @Id(R.id.packageDetailLine)
    private View line;
    @Id(R.id.packageDetailEndTime)
    private TextView endTimeText;

    @Id(R.id.packageDetailTags)
    private ViewGroup tagsContainer;
    @Id(R.id.packageDetailDescribe)
    private TextView describeText;

    @Id(R.id.packageDetailProducts)
    private ViewGroup productsContainer;

    @Id(R.id.packageDetailShopCar)
    private DetailShopCar shopCar;
    @Id(R.id.detailTitle)
    private DetailTitle titleView;

    @Id(R.id.packageDetailScroll)
    private ScrollViewCompat scrollView;

    /**
     * Overwritten by the response callback whenever the returned image differs from the one held
     * here.
     */
    private String image;
    /**
     * Key of the countdown started by the callback. It stays null when no countdown ran (no
     * endTimeFormat, or a day count above zero), and then onDestroy has nothing to cancel.
     */
    private String countdownKey;

    /**
     * These values come from the launch intent. The first three are sent with the request; all
     * seven are copied into the analytics event for response code 1001.
     */
    private String productId;
    private String bargin;
    private String promotionId;
    private String enter;
    private String queryTraceId;
    private String screenTraceId;
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);

        // Passes each vertical scroll offset to the title bar, so the title can follow how far the
        // content has scrolled.
        scrollView.setOnScrollListener(new ScrollViewCompat.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                titleView.onScroll(scrollY);
            }
        });

        productId = getIntent().getStringExtra("productId");
        bargin = getIntent().getStringExtra("bargin");
        promotionId = getIntent().getStringExtra("promotionId");
        enter = getIntent().getStringExtra("enter");
        queryTraceId = getIntent().getStringExtra("queryTraceID");
        screenTraceId = getIntent().getStringExtra("screenTraceID");
        position = getIntent().getStringExtra("position");
        // A launching URI replaces every extra read above. A query parameter the URI lacks becomes
        // null, even if the matching extra was set.
        if (getIntent().getData() != null) {
            productId = getIntent().getData().getQueryParameter("productId");
            bargin = getIntent().getData().getQueryParameter("bargin");
            promotionId = getIntent().getData().getQueryParameter("promotionId");
            enter = getIntent().getData().getQueryParameter("enter");
            queryTraceId = getIntent().getData().getQueryParameter("queryTraceID");
            screenTraceId = getIntent().getData().getQueryParameter("screenTraceID");
            position = getIntent().getData().getQueryParameter("position");
        }

        // The banner is prepared here, before the request; the response callback later fills it
        // through bindBanner.
        LayoutAdapter.initBanner(banner, this);
        LayoutAdapter.adaptSize(headImageArea, this, 80.0F);

        // The request is sent once per creation, and every view below it is bound later, in the
        // asynchronous callback.
        loadProductDetail();
        Sensor.startPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown the callback started, so its ticks no longer write to this screen's
        // views.
        if (countdownKey != null) {
            CountdownTimer.cancelCountdown(countdownKey);
        }
        // Closes the page visit that Sensor.startPage opened in onCreate.
        Sensor.endPage(this, "套餐详情页");
    }

    /**
     * Requests the product by productId, bargin and promotionId. On success it binds all views in
     * a fixed order; on failure it shows a message and binds nothing.
     */
    private void loadProductDetail() {
        ApiClient.getInstance().getProductInfo(this, productId, bargin, promotionId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int responseCode) {
                // Parses the response body, taking its "content" part as the JSON for the product
                // bean.
                ParseResult parseResult = JsonParser.parse(result, "content");
                // A nonzero status shows the message and binds nothing; with response code 1001 it
                // also closes the screen.
                if (parseResult.status != 0 && responseCode == 1001) {
                    showToast(parseResult.msg);
                    finish();
                    return;
                }
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                    return;
                }

                final ProductInfo productInfo = JSON.parseObject(parseResult.json, ProductDetailBean.class).productInfo;

                // Code 1001 records a product-detail analytics event using the launch values and
                // the returned price.
                if (responseCode == 1001) {
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.goodDetailEvent_bargin = bargin;
                    sensorParamsBean.goodDetailEvent_enter = enter;
                    sensorParamsBean.goodDetailEvent_goodId = productId;
                    sensorParamsBean.goodDetailEvent_promotionId = promotionId;
                    sensorParamsBean.goodDetailEvent_pageName = "套餐详情页";
                    sensorParamsBean.goodDetailEvent_price = productInfo.price;
                    sensorParamsBean.goodDetailEvent_queryTraceID = queryTraceId;
                    sensorParamsBean.goodDetailEvent_screenTraceID = screenTraceId;
                    sensorParamsBean.goodDetailEvent_position = position;
                    Sensor.goodDetail(PackageDetailActivity.this, sensorParamsBean);
                }

                // Code 1000 takes the cart count from IntegerStore, under the same product key
                // that names the countdown.
                if (responseCode == 1000) {
                    productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
                }
                shopCar.setProductInfo(productInfo);
                titleView.setProductInfo(productInfo);

                if (image == null || !TextUtils.equals(image, productInfo.image)) {
                    image = productInfo.image;
                }
                LayoutAdapter.bindBanner(banner, PackageDetailActivity.this, productInfo);

                priceText.setText(productInfo.price);
                originPriceText.setText(getString(R.string.t380, productInfo.originPrice));
                // ORing in the strike-through flag keeps the paint flags the text view already
                // had.
                originPriceText.setPaintFlags(originPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Cancels any countdown already running under this product's key, so that binding
                // again does not leave two timers on one key.
                CountdownTimer.cancelCountdown(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
                if (productInfo.endTimeFormat != null) {
                    // A day count above zero shows only the days, padded to two digits (3 becomes
                    // "03", 12 stays "12"), and starts no timer. Otherwise the remaining hours,
                    // minutes and seconds are turned into seconds and counted down.
                    if (productInfo.endTimeFormat.day > 0) {
                        minAndSecArea.setVisibility(View.GONE);
                        timeText.setVisibility(View.VISIBLE);
                        dayText.setText(productInfo.endTimeFormat.day < 10 ? "0" + productInfo.endTimeFormat.day : String.valueOf(productInfo.endTimeFormat.day));
                    } else {
                        minAndSecArea.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.GONE);
                        int seconds = CountdownTimer.parseToSeconds(productInfo.endTimeFormat.hour, productInfo.endTimeFormat.minute, productInfo.endTimeFormat.second);
                        countdownKey = ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin);
                        // drawUI receives three strings on each tick, which go in order to the
                        // day, minute and second views.
                        CountdownTimer.startCountdown(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin), seconds, new DrawViewAdapter() {
                            @Override
                            public void drawUI(String day, String hour, String second) {
                                super.drawUI(day, hour, second);
                                dayText.setText(day);
                                minuteText.setText(hour);
                                secondText.setText(second);
                            }
                        });
                    }
                }

                nameText.setText(productInfo.productName);

                // Stays 0 when no promotion matches, and the name is then shown without an icon.
                int nameIconId = 0;
                if (SystemHelper.isListNotEmpty(productInfo.promotions)) {
                    // Later matches overwrite earlier ones, so the last recognised id picks the
                    // icon. For example, ids [1, 1000] give the discount icon.
                    for (ProductInfo.Promotions promotions : productInfo.promotions) {
                        if (promotions.promotionId == 1) {
                            //特价
                            nameIconId = R.drawable.icon_tag_tejia;
                        }
                        if (promotions.promotionId == 2) {
                            //满购
                            nameIconId = R.drawable.icon_tag_mangou;
                        }
                        if (promotions.promotionId == 3) {
                            //惊爆
                            nameIconId = R.drawable.icon_tag_jingbao;
                        }
                        if (promotions.promotionId == 1000) {
                            //折扣
                            nameIconId = R.drawable.icon_tag_zhekou;
                        }
                    }
                }
                if (nameIconId != 0) {
                    SpanUtils.setImageSpan(PackageDetailActivity.this, nameText, nameIconId, productInfo.productName, 0);
                } else {
                    nameText.setText(productInfo.productName);
                }

                // The divider and limit row start hidden, so a maxBuy of 0 or less keeps them
                // hidden. With a limit, buyLimit 0, 1 or 2 picks the wording; any other value
                // shows the row with its text unchanged.
                line.setVisibility(View.GONE);
                ((View) maxBuyText.getParent()).setVisibility(View.GONE);
                if (productInfo.maxBuy > 0) {
                    line.setVisibility(View.VISIBLE);
                    ((View) maxBuyText.getParent()).setVisibility(View.VISIBLE);
                    if (productInfo.buyLimit == 0) {
                        maxBuyText.setText("限购数量 " + productInfo.maxBuy);
                    }
                    if (productInfo.buyLimit == 1) {
                        maxBuyText.setText("每单限购数量 " + productInfo.maxBuy);
                    }
                    if (productInfo.buyLimit == 2) {
                        maxBuyText.setText("每户限购数量 " + productInfo.maxBuy);
                    }
                }
                endTimeText.setText(productInfo.endTime);

                ((View) tagsContainer.getParent()).setVisibility(View.GONE);
                // Clears the previous tags. The container's parent was hidden above, and it is
                // shown again only if plain tags or promotion labels get added.
                tagsContainer.removeAllViews();
                if (productInfo.tags != null && !productInfo.tags.isEmpty()) {
                    for (String tag : productInfo.tags) {
                        tagsContainer.addView(ItemViewFactory.createTagView(PackageDetailActivity.this, tag));
                    }
                }

                // When enableCoupon is "0", a synthetic promotion with id 10000 and a no-coupon
                // title is appended, creating the list if it is null, so that the loop below shows
                // it as a label.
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

                // Only ids 1009 and 10000 become labels. They are styled with a shape background
                // and blue text and placed after the plain tags.
                if (SystemHelper.isListNotEmpty(productInfo.promotions)) {
                    for (ProductInfo.Promotions promotions : productInfo.promotions) {
                        if (promotions.promotionId == 1009 || promotions.promotionId == 10000) {
                            TextView promotionView = (TextView) ItemViewFactory.createTagView(PackageDetailActivity.this, promotions.promotionTitle);
                            promotionView.setBackgroundResource(R.drawable.shape_11);
                            promotionView.setTextColor(getResources().getColor(R.color.c1482FF));
                            tagsContainer.addView(promotionView);
                        }
                    }
                }
                ((View) tagsContainer.getParent()).setVisibility(tagsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

                // A null or empty description is rendered as empty HTML, which clears the text.
                describeText.setText(Html.fromHtml(TextUtils.isEmpty(productInfo.describe) ? "" : productInfo.describe));

                // When products is null, the container keeps whatever children it already had.
                if (productInfo.products != null) {
                    productsContainer.removeAllViews();
                    for (int i = 0; i < productInfo.products.size(); i++) {
                        final ProductInfo item = productInfo.products.get(i);
                        View view = ItemViewFactory.getInstance().createPackageProductView(PackageDetailActivity.this, item);
                        // Tapping a contained product opens its own detail screen, passing this
                        // page's name as the source.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductDetailRouter.openProductDetail(PackageDetailActivity.this, item.productId, item.bargin, "套餐详情页", item.promotionId);
                            }
                        });

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every item after the first gets a 20dp top margin, converted to pixels,
                        // so the first item sits flush with the top of the container.
                        if (i != 0) {
                            params.topMargin = DensityUtils.dp2px(PackageDetailActivity.this, 20.0F);
                        }
                        view.setLayoutParams(params);
                        productsContainer.addView(view);
                    }
                }
            }
        });
    }
}
