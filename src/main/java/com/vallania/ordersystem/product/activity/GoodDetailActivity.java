/*
 * Shows one product's detail page. The product id and the other launch values come from intent
 * extras, or from the query of a deep-link URI when one is present. A product request fills the
 * price, stock, specification, image, promotion, coupon and shop sections. On success it starts a
 * second request that fills a package-recommendation pager and a four-tab recommendation grid. The
 * hot, brand, category and shop lists are shared state, and each tab keeps its own page index.
 * Cart-count events from EventBus update those lists and rebuild the visible tab. Scroll position
 * switches the title bar's colour at a threshold measured once after the first layout.
 */
package com.vallania.ordersystem.product.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.GiftDataBean;
import com.vallania.ordersystem.bean.OwnerInfoBean;
import com.vallania.ordersystem.bean.ProductDetailBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.popup.CouponListPopup;
import com.vallania.ordersystem.popup.GiftListPopup;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.CartNumSyncHelper;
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

@Animation
@Header(usable = false)
@HuiminSensorsPageData(pageDisplayName = "单品详情页", pageId = "prodetails")
public class GoodDetailActivity extends HptBaseActivity implements DetailTitle.OnTitleTextClickCallback {
    /**
     * Tab identifiers passed to switchRecommendTab and bindRecommendList. They choose which
     * underline and text colour is highlighted, which saved page index is stored and restored, and
     * which currentPage value each grid card receives.
     */
    public static final int TAB_HOT = 0;
    public static final int TAB_BRAND = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_SHOP = 3;
    /**
     * Container that receives one ImageView per product image. It is emptied before each fill, so
     * a repeated response does not duplicate the images.
     */
    @Id(R.id.goodDetailImages)
    private ViewGroup imagesContainer;

    @Id(R.id.goodDetailRecommendPackages)
    private View packagesLayout;
    @Id(R.id.goodDetailPackageViewPager)
    private ViewPager packageViewPager;
    @Id(R.id.goodDetailPackageBottom)
    private View packageBottom;
    @Id(R.id.goodDetailPackagePosition)
    private View packagePosition;

    @Id(R.id.goodDetailRecommend)
    private View recommendLayout;
    @Id(R.id.layoutTab1)
    private ConstraintLayout tabHot;
    @Id(R.id.layoutTab2)
    private ConstraintLayout tabBrand;
    @Id(R.id.layoutTab3)
    private ConstraintLayout tabCategory;
    @Id(R.id.layoutTab4)
    private ConstraintLayout tabShop;
    @Id(R.id.recommendDefault)
    private TextView hotTabText;
    @Id(R.id.recommendDefaultLine)
    private View hotTabLine;
    @Id(R.id.recommendSameBrand)
    private TextView brandTabText;
    @Id(R.id.recommendSameBrandLine)
    private View brandTabLine;
    @Id(R.id.recommendSameCategory)
    private TextView categoryTabText;
    @Id(R.id.recommendSameCategoryLine)
    private View categoryTabLine;
    @Id(R.id.recommendSameShop)
    private TextView shopTabText;
    @Id(R.id.recommendSameShopLine)
    private View shopTabLine;

    @Id(R.id.goodDetailRecommendsViewPager)
    private ViewPager recommendsViewPager;
    @Id(R.id.goodDetailRecommendsBottom)
    private View recommendsBottom;
    @Id(R.id.goodDetailRecommendsPosition)
    private View recommendsPosition;
    @Id(R.id.goodDetailDescribe)
    private TextView describeText;
    @Id(R.id.tvShopDetail)
    private TextView shopDetailText;

    /**
     * Tracing values forwarded unchanged into the detail-view analytics event. Like the other
     * launch values they come from intent extras or, for a deep link, from the URI query.
     */
    private String queryTraceId;
    private String screenTraceId;
    private String position;

    @Id(R.id.detailTitle)
    private DetailTitle titleView;
    @Id(R.id.detailShopCar)
    private DetailShopCar shopCarView;

    @Id(R.id.goodDetailScroll)
    private ScrollViewCompat detailScroll;

    /**
     * Scroll offset at which the title switches style and to which the right title text scrolls.
     * It stays 0 until the first global layout replaces it with the image-detail section's top
     * minus 36dp.
     */
    private int scrollThreshold = 0;

    /**
     * Holds the activity itself, so anonymous listeners and helpers can use it without qualifying
     * GoodDetailActivity.this.
     */
    private Context context;

    @Id(R.id.mShopLayout)
    private LinearLayout shopLayout;
    @Id(R.id.shopIcon)
    private ImageView shopIcon;
    @Id(R.id.tvShopName)
    private TextView shopNameText;
    @Id(R.id.tvShopDesc)
    private TextView shopDescText;
    @Id(R.id.mDistributionLayout)
    private LinearLayout distributionLayout;
    @Id(R.id.mDistributionDesc)
    private TextView distributionDescText;
    @Id(R.id.mDistributionFlowLayout)
    private TagFlowLayout distributionFlowLayout;
    @Id(R.id.banner)
    private Banner banner;
    @Id(R.id.mCouponLayout)
    private LinearLayout couponLayout;
    @Id(R.id.mCouponBanner)
    private Banner<CouponBean, ProductCouponAdapter> couponBanner;
    @Id(R.id.goodDetailName)
    private TextView nameText;
    @Id(R.id.goodDetailUnit)
    private TextView unitText;
    @Id(R.id.goodDetailPrice)
    private TextView priceText;
    @Id(R.id.goodDetailOriginPrice)
    private TextView originPriceText;

    @Id(R.id.goodsProductionDateLl)
    private LinearLayout productionDateLayout;

    @Id(R.id.goodsProductionDate)
    private TextView productionDateText;
    @Id(R.id.goodsDetailInfo)
    private TextView detailInfoText;
    @Id(R.id.goodsNorms)
    private TextView normsText;
    @Id(R.id.goodDetailExpirationDate2)
    private TextView expirationDateText;
    @Id(R.id.goodDetailBrand)
    private TextView brandText;
    @Id(R.id.goodDetailCategory)
    private TextView categoryText;
    @Id(R.id.goodDetailSellPrice)
    private TextView sellPriceText;
    @Id(R.id.goodDetailBarCode)
    private TextView barCodeText;
    @Id(R.id.goodDetailNorm)
    private TextView normText;
    @Id(R.id.goodDetailUnitDesc)
    private TextView unitDescText;
    @Id(R.id.goodDetailCouponActive)
    private ViewGroup couponActiveLayout;
    @Id(R.id.goodDetailActiveListLayout)
    private ViewGroup activeListLayout;
    @Id(R.id.goodDetailActiveList)
    private LinearLayout activeList;
    @Id(R.id.goodDetailSubTitle)
    private TextView subTitleText;

    @Id(R.id.mImgDetailLayout)
    private ViewGroup imgDetailLayout;
    /**
     * Shop owner id taken from the detail response's owner info and sent to the shop page. It
     * stays 0 if the response had no owner info.
     */
    private int ownerId;

    /**
     * Launch parameters used for the detail request and for analytics. They can be null when
     * neither the extras nor the URI supply them.
     */
    private String productId;
    private String promotionId;
    private String bargain;
    private String enterSource;

    /**
     * Product name kept for analytics events. It stays null until the detail request succeeds, so
     * events fired earlier send null.
     */
    private String productName;

    /**
     * Exposes the bottom cart bar so other classes holding this activity can reach it.
     */
    public DetailShopCar getShopCarView() {
        return shopCarView;
    }

    /**
     * Width of one page slot in both pager indicators (22dp). The track width is this times the
     * page count, and the marker's left margin is this times the current page, so the marker moves
     * one slot per page.
     */
    public int getPageStep() {
        return DensityUtils.dip2px(this, 22.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onGoodsCarNumChange only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        context = this;
        setContentView(R.layout.activity_good_detail);

        // Forwards every scroll offset to the title, then picks its style against scrollThreshold.
        // For example, with a threshold of 1392px, an offset of 1400 gives false and 1000 gives
        // true. Before the first layout the threshold is 0, so every offset gives false.
        detailScroll.setOnScrollListener(new ScrollViewCompat.OnScrollListener() {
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

        // Reads the seven launch values from extras. Note the extra key for bargain is spelled
        // "bargin", and the same spelling is used for the URI parameter.
        productId = getIntent().getStringExtra("productId");
        promotionId = getIntent().getStringExtra("promotionId");
        bargain = getIntent().getStringExtra("bargin");
        enterSource = getIntent().getStringExtra("enter");

        queryTraceId = getIntent().getStringExtra("queryTraceID");
        screenTraceId = getIntent().getStringExtra("screenTraceID");
        position = getIntent().getStringExtra("position");

        // When the intent carries a data URI, all seven values are replaced by its query
        // parameters. A parameter missing from the URI becomes null even if an extra had supplied
        // it.
        if (getIntent().getData() != null) {
            productId = getIntent().getData().getQueryParameter("productId");
            promotionId = getIntent().getData().getQueryParameter("promotionId");
            bargain = getIntent().getData().getQueryParameter("bargin");
            enterSource = getIntent().getData().getQueryParameter("enter");

            queryTraceId = getIntent().getData().getQueryParameter("queryTraceID");
            screenTraceId = getIntent().getData().getQueryParameter("screenTraceID");
            position = getIntent().getData().getQueryParameter("position");

        }
        // Starts the asynchronous detail request. Its callback runs later, so the listeners
        // registered below are in place before any response is bound.
        loadProductDetail();
        Sensor.startPage(this);
        // The four tab clicks pass the current list field. Before the recommendation response
        // arrives these are null; the tab styling and analytics still run, but bindRecommendList
        // ignores the null list.
        tabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRecommendTab(hotRecommendList, TAB_HOT);
            }
        });
        tabBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRecommendTab(brandRecommendList, TAB_BRAND);
            }
        });
        tabCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRecommendTab(categoryRecommendList, TAB_CATEGORY);
            }
        });
        tabShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRecommendTab(ownerRecommendList, TAB_SHOP);
            }
        });

        // Opens the shop detail page for ownerId and records the click, using the shop name
        // currently shown on screen.
        shopDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ownerId", ownerId);
                goIntent(ShopDetailActivity.class, bundle);

                SensorParamsBean sensorParamsBean = new SensorParamsBean();
                sensorParamsBean.intoShopBtnClick_enter = "单品详情页";
                sensorParamsBean.intoShopBtnClick_shop_id = String.valueOf(ownerId);
                sensorParamsBean.intoShopBtnClick_shop_name = shopNameText.getText().toString();
                sensorParamsBean.intoShopBtnClick_goods_id = productId;
                sensorParamsBean.intoShopBtnClick_goods_name = productName;
                Sensor.intoShopBtnClick(context, sensorParamsBean);
            }
        });

        titleView.setOnTitleTextClickCallback(this);

        // Measures the image-detail section once, after its first layout, when getTop is
        // meaningful. For example, with a top of 1500px at density 3 the threshold becomes 1500 −
        // 108 = 1392px. The listener removes itself, so later layout changes do not update the
        // threshold.
        imgDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollThreshold = imgDetailLayout.getTop() - DensityUtils.dip2px(GoodDetailActivity.this, 36.0F);
                imgDetailLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Prepares the image banner here; the product's image URLs are bound to it only when the
        // detail response arrives.
        LayoutAdapter.initBanner(banner, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics page session opened by Sensor.startPage in onCreate.
        Sensor.endPage(this, "单品详情页");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart quantity on each return to the screen, so changes made on other
        // pages show in the cart bar. The key is built from productId, promotionId and bargin.
        // Before the first successful response productInfo is null and this step is skipped.
        if (productInfo != null) {
            productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
            shopCarView.setProductInfo(productInfo);
        }
    }

    @Override
    public void onTitleLeftClick() {
        // Left title text scrolls back to the top.
        detailScroll.smoothScrollTo(0, 0);
    }

    @Override
    public void onTitleRightClick() {
        // Right title text scrolls to the image-detail section, using the threshold measured after
        // layout.
        detailScroll.smoothScrollTo(0, scrollThreshold);
    }

    /**
     * Product from the last successful detail response. It is read by onResume, the image click
     * handler and bindServices.
     */
    private ProductInfo productInfo;
    /**
     * List and tab most recently bound to the recommendation pager. onGoodsCarNumChange rebuilds
     * from these, so they must always point at the visible tab's data.
     */
    private int recommendType;
    private List<ProductInfo> recommendList;
    /**
     * Per-tab recommendation lists from the recommendation response. Any of them may be null when
     * the response lacks that key.
     */
    private List<ProductInfo> hotRecommendList;
    private List<ProductInfo> brandRecommendList;
    private List<ProductInfo> categoryRecommendList;
    private List<ProductInfo> ownerRecommendList;
    /**
     * Last selected page of each tab. It is restored when the tab is shown again and survives
     * rebuilds caused by cart events.
     */
    private int hotPageIndex;
    private int brandPageIndex;
    private int categoryPageIndex;
    private int shopPageIndex;

    private void loadProductDetail() {
        // The callback's third argument drives two decisions. If it is 1001 and the status is an
        // error, the page shows the message and closes. Any other error only shows the message and
        // leaves the page open.
        ApiClient.getInstance().getProductInfo(this, productId, bargain, promotionId, new AuthFailureResponse() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucceed(int what, String json, int bargain) {
                ParseResult parseResult = JsonParser.parse(json, "content");
                if (parseResult.status != 0 && bargain == 1001) {
                    showToast(parseResult.msg);
                    finish();
                    return;
                }
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                    return;
                }
                // Parses the content payload into the detail bean. From here on the product fields
                // below are read without null checks on the product itself.
                ProductDetailBean productDetailBean = JSON.parseObject(parseResult.json, ProductDetailBean.class);
                GoodDetailActivity.this.productInfo = productDetailBean.productInfo;
                productName = GoodDetailActivity.this.productInfo.productName;
                // The detail-view analytics event is sent only when the callback's argument equals
                // 1001, with the bargain field fixed to "0".
                if (bargain == 1001){
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.goodDetailEvent_bargin =  "0";
                    sensorParamsBean.goodDetailEvent_enter =  enterSource;
                    sensorParamsBean.goodDetailEvent_goodId =  productId;
                    sensorParamsBean.goodDetailEvent_promotionId =  promotionId;
                    sensorParamsBean.goodDetailEvent_pageName =  "单品详情页";
                    sensorParamsBean.goodDetailEvent_price =  GoodDetailActivity.this.productInfo.price;
                    sensorParamsBean.goodDetailEvent_queryTraceID= queryTraceId;
                    sensorParamsBean.goodDetailEvent_screenTraceID= screenTraceId;
                    sensorParamsBean.goodDetailEvent_screenTraceID= screenTraceId;
                    sensorParamsBean.goodDetailEvent_position= position;
                    Sensor.goodDetail(GoodDetailActivity.this,sensorParamsBean);
                }

                // Owner info is bound before the recommendation request starts. That request's
                // callback then sees tabShop already hidden when there is no owner, and keeps it
                // hidden.
                bindOwnerInfo(productDetailBean.ownerInfo);
                bindServices(productDetailBean);

                // Always requests with index 0. This is the only call shown, so the package and
                // recommendation sections load only after a successful detail response.
                loadPackageRecommend(0);

                LayoutAdapter.bindImages(banner, GoodDetailActivity.this, productInfo.images);

                // Only for the argument 1000 is the cart quantity replaced by the locally stored
                // count. Otherwise the value parsed from the response is shown.
                if(bargain == 1000){
                    productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
                }
                shopCarView.setProductInfo(productInfo);
                titleView.setProductInfo(productInfo);

                // Formats the price through string t380. The first character is drawn at 15dp and
                // everything after it is bold. The size span covers only index 0, so it assumes
                // the formatted text starts with a single-character prefix before the number.
                SpannableString s = new SpannableString(getString(R.string.t380, GoodDetailActivity.this.productInfo.price));
                s.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(GoodDetailActivity.this, 15.0F)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), 1, s.length(), Spannable.SPAN_MARK_MARK);
                priceText.setText(s);
                // The original price is struck through and hidden when it equals the current
                // price. TextUtils.equals treats two nulls as equal, so it is hidden then as well.
                originPriceText.setText(getString(R.string.t380, GoodDetailActivity.this.productInfo.originPrice));
                originPriceText.setPaintFlags(originPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originPriceText.setVisibility(TextUtils.equals(GoodDetailActivity.this.productInfo.price, GoodDetailActivity.this.productInfo.originPrice) ? View.GONE : View.VISIBLE);
                unitText.setText("/ " + GoodDetailActivity.this.productInfo.unit);

                // The production-date row appears only when the response has a non-empty date.
                if (!TextUtils.isEmpty(GoodDetailActivity.this.productInfo.productionDate)) {
                    productionDateLayout.setVisibility(View.VISIBLE);
                    productionDateText.setText(GoodDetailActivity.this.productInfo.productionDate);
                } else {
                    productionDateLayout.setVisibility(View.GONE);
                }

                // Builds the ordering line. For example, minBuy 2, unit 箱, multiple 3, maxBuy 0
                // and stock 50 give "2箱起订 | 3倍购买 | 库存：50". The multiple part appears only above 1,
                // and the purchase limit only above 0.
                StringBuilder text = new StringBuilder();
                text.append(GoodDetailActivity.this.productInfo.minBuy).append(GoodDetailActivity.this.productInfo.unit).append("起订");
                if (GoodDetailActivity.this.productInfo.multiple > 1) {
                    text.append(" | ").append(GoodDetailActivity.this.productInfo.multiple).append("倍购买");
                }
                if (GoodDetailActivity.this.productInfo.maxBuy > 0) {
                    text.append(" | ").append("限购").append(GoodDetailActivity.this.productInfo.maxBuy).append(GoodDetailActivity.this.productInfo.unit);
                }
                text.append(" | ").append("库存：").append(GoodDetailActivity.this.productInfo.stock);
                detailInfoText.setText(text.toString());

                // Joins the packing relations, each followed by " | ". For the entries a and b the
                // builder holds "a | b | ", and deleting the character at length − 2 removes the
                // last bar. A null or empty list leaves the text empty.
                StringBuilder normsText = new StringBuilder();
                if (GoodDetailActivity.this.productInfo.packingRelationShip != null && !GoodDetailActivity.this.productInfo.packingRelationShip.isEmpty()) {
                    for (String s1 : GoodDetailActivity.this.productInfo.packingRelationShip) {
                        normsText.append(s1).append(" | ");
                    }
                    if (normsText.length() > 0) {
                        normsText.deleteCharAt(normsText.length() - 2);
                    }
                }
                GoodDetailActivity.this.normsText.setText(normsText.toString());

                expirationDateText.setText(GoodDetailActivity.this.productInfo.expirationDateDesc);
                brandText.setText(GoodDetailActivity.this.productInfo.brand);
                categoryText.setText(GoodDetailActivity.this.productInfo.category);
                sellPriceText.setText(GoodDetailActivity.this.productInfo.suggestPriceDesc);
                barCodeText.setText(GoodDetailActivity.this.productInfo.barCode);
                normText.setText(GoodDetailActivity.this.productInfo.norm);
                unitDescText.setText(GoodDetailActivity.this.productInfo.unit);

                // An empty or null description becomes an empty string before HTML parsing, so
                // Html.fromHtml never receives null.
                describeText.setText(Html.fromHtml(TextUtils.isEmpty(GoodDetailActivity.this.productInfo.describe) ? "" : GoodDetailActivity.this.productInfo.describe));


                // Each image is added as a full-width ImageView. A click opens the image viewer
                // with the whole list and the tapped index. The cast to ArrayList requires the
                // parsed images list to be that type at runtime.
                imagesContainer.removeAllViews();
                if (GoodDetailActivity.this.productInfo.images != null) {
                    for (int i = 0; i < GoodDetailActivity.this.productInfo.images.size(); i++) {
                        ImageView imageView = new ImageView(GoodDetailActivity.this);
                        final int imageIndex = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("mArray", (ArrayList<String>) productInfo.images);
                                bundle.putInt("position", imageIndex);
                                goIntent(ImageActivity.class, bundle);
                            }
                        });
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The image height is the screen width minus 30dp, for example 1080 − 90 =
                        // 990px at density 3, so the images appear roughly square within the
                        // padded content width.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30.0F));
                        layoutParams.bottomMargin = DensityUtils.dip2px(GoodDetailActivity.this, 10.0F);
                        imageView.setLayoutParams(layoutParams);

                        ImageLoader.loadGoodListImage(imageView, GoodDetailActivity.this.productInfo.images.get(i));
                        imagesContainer.addView(imageView);
                    }
                }

                // Hides both promotion blocks and their shared parent and clears old rows before
                // rebuilding. The parent is shown again below only if at least one block becomes
                // visible.
                activeListLayout.setVisibility(View.GONE);
                couponActiveLayout.setVisibility(View.GONE);
                ((ViewGroup) activeListLayout.getParent()).setVisibility(View.GONE);
                activeList.removeAllViews();
                // Both branches append the same synthetic entry, with id 10000 and title 不可用券,
                // when enableCoupon equals "0". A null list is first replaced by an empty one so
                // that the entry can be added and the loop below can run.
                if (GoodDetailActivity.this.productInfo.promotions == null) {
                    GoodDetailActivity.this.productInfo.promotions = new ArrayList<>();
                    if (TextUtils.equals(GoodDetailActivity.this.productInfo.enableCoupon, "0")) {
                        ProductInfo.Promotions promotion = new ProductInfo.Promotions();
                        promotion.promotionId = 10000;
                        promotion.promotionName = "限制";
                        promotion.promotionTitle = "不可用券";
                        GoodDetailActivity.this.productInfo.promotions.add(promotion);
                    }
                } else {
                    if (TextUtils.equals(GoodDetailActivity.this.productInfo.enableCoupon, "0")) {
                        ProductInfo.Promotions promotion = new ProductInfo.Promotions();
                        promotion.promotionId = 10000;
                        promotion.promotionName = "限制";
                        promotion.promotionTitle = "不可用券";
                        GoodDetailActivity.this.productInfo.promotions.add(promotion);
                    }
                }
                // Drawable for the name's leading tag. It is set by ids 1, 2, 3 and 1000; if
                // several appear, the last matching promotion in list order wins. It stays 0 when
                // none match.
                int colorTag = 0;
                if (SystemHelper.isListNotEmpty(GoodDetailActivity.this.productInfo.promotions)) {
                    for (final ProductInfo.Promotions promotion : GoodDetailActivity.this.productInfo.promotions) {
                        if (promotion.promotionId == 1) { // 特价
                            colorTag = R.drawable.icon_tag_tejia;
                        }
                        if (promotion.promotionId == 2) { // 满够
                            colorTag = R.drawable.icon_tag_mangou;
                        }
                        if (promotion.promotionId == 3) { // 惊爆
                            colorTag = R.drawable.icon_tag_jingbao;
                        }
                        if (promotion.promotionId == 1000) { // 折扣
                            colorTag = R.drawable.icon_tag_zhekou;
                        }

                        // Id 1001 turns the subtitle into an underlined link. It routes the
                        // promotion's action through ActionRouter and does nothing when that
                        // action is null.
                        if (promotion.promotionId == 1001) {
                            subTitleText.setVisibility(View.VISIBLE);
                            subTitleText.setText(promotion.promotionName);
                            subTitleText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                            subTitleText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (promotion.promotionAction == null) {
                                        return;
                                    }
                                    ActionBean actionBean = new ActionBean();
                                    actionBean.target = promotion.promotionAction.target;
                                    actionBean.type = promotion.promotionAction.type;
                                    ActionRouter.handleAction(GoodDetailActivity.this, actionBean);
                                }
                            });
                        }
                        // Ids 1002 and 1009 both add a full activity row built by
                        // createActivityItem, and make the activity block visible.
                        if (promotion.promotionId == 1002) {
                            activeListLayout.setVisibility(View.VISIBLE);
                            View detailView = createActivityItem(promotion);
                            activeList.addView(detailView);
                        }
                        if (promotion.promotionId == 1009) {
                            activeListLayout.setVisibility(View.VISIBLE);
                            View detailView = createActivityItem(promotion);
                            activeList.addView(detailView);
                        }
                        // Id 1003 reveals the coupon block, whose click opens a popup listing this
                        // promotion's coupons. It also gives the activity list a 10dp top margin
                        // to separate the two blocks.
                        if (promotion.promotionId == 1003) {
                            couponActiveLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activeListLayout.getLayoutParams();
                            layoutParams.topMargin = DensityUtils.dip2px(GoodDetailActivity.this, 10.0F);
                            activeListLayout.setLayoutParams(layoutParams);

                            couponActiveLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CouponListPopup couponListPopup = new CouponListPopup(GoodDetailActivity.this);
                                    couponListPopup.setList(promotion.couponList);
                                    couponListPopup.show();
                                }
                            });
                        }
                        // The synthetic id 10000 entry is shown as a restriction row without a
                        // button or rules.
                        if (promotion.promotionId == 10000) {
                            activeListLayout.setVisibility(View.VISIBLE);
                            View detailView = createNoUseItem(promotion);
                            activeList.addView(detailView);
                        }
                    }
                }
                // With a tag drawable the name is drawn with an image span at offset 0; otherwise
                // it is shown as plain text.
                if (colorTag != 0) {
                    SpanUtils.setImageSpan(context, nameText, colorTag, GoodDetailActivity.this.productInfo.productName, 0);
                } else {
                    nameText.setText(GoodDetailActivity.this.productInfo.productName);
                }
                // Reveals the shared promotion parent hidden at the start when either child block
                // ended up visible.
                if (activeListLayout.getVisibility() == View.VISIBLE || couponActiveLayout.getVisibility() == View.VISIBLE) {
                    ((ViewGroup) activeListLayout.getParent()).setVisibility(View.VISIBLE);
                }
                // The coupon banner appears only when the response's coupon list is non-null and
                // non-empty.
                couponLayout.setVisibility(View.GONE);
                List<CouponBean> list = productDetailBean.listCoupon;
                if (list == null || list.size() == 0) {
                    couponLayout.setVisibility(View.GONE);
                } else {
                    couponLayout.setVisibility(View.VISIBLE);
                    LayoutAdapter.bindCoupons(couponBanner, GoodDetailActivity.this, productDetailBean.listCoupon);
                }

            }
        });
    }

    /**
     * Highlights the chosen tab by showing only its underline and giving it the darker colour,
     * with the other three lighter. It then records the tab choice in analytics and binds its
     * list. The analytics event also fires for the automatic default selection made after the
     * recommendation response. An unknown type changes no styling and sends an empty item name.
     */
    private void switchRecommendTab(List<ProductInfo> recommendList, int type) {
        String topItem = "";
        if(type == TAB_HOT){
            hotTabLine.setVisibility(View.VISIBLE);
            brandTabLine.setVisibility(View.GONE);
            categoryTabLine.setVisibility(View.GONE);
            shopTabLine.setVisibility(View.GONE);
            hotTabText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            brandTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            categoryTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            shopTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            topItem = "推荐商品";
        } else if(type == TAB_BRAND){
            hotTabLine.setVisibility(View.GONE);
            brandTabLine.setVisibility(View.VISIBLE);
            categoryTabLine.setVisibility(View.GONE);
            shopTabLine.setVisibility(View.GONE);
            hotTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            brandTabText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            categoryTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            shopTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            topItem = "同品牌";
        } else if(type == TAB_CATEGORY){
            hotTabLine.setVisibility(View.GONE);
            brandTabLine.setVisibility(View.GONE);
            categoryTabLine.setVisibility(View.VISIBLE);
            shopTabLine.setVisibility(View.GONE);
            hotTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            brandTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            categoryTabText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            shopTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            topItem = "同品类";
        } else if(type == TAB_SHOP){
            hotTabLine.setVisibility(View.GONE);
            brandTabLine.setVisibility(View.GONE);
            categoryTabLine.setVisibility(View.GONE);
            shopTabLine.setVisibility(View.VISIBLE);
            hotTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            brandTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            categoryTabText.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            shopTabText.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            topItem = "同商家";
        }

        SensorParamsBean bean = new SensorParamsBean();
        bean.goodsDetailsRecomItemClick_page = "单品详情页";
        bean.goodsDetailsRecomItemClick_item = topItem;
        bean.goodsDetailsRecomItemClick_goods_id = productId;
        bean.goodsDetailsRecomItemClick_goods_name = productName;
        Sensor.goodsDetailsRecomItemClick(context,bean);

        // A null list is ignored there, so recommendList and recommendType keep pointing at the
        // previous tab.
        bindRecommendList(recommendList, type);
    }

    /**
     * Requests package and recommendation lists for productId. A non-zero status only shows the
     * message. On success, one JSON map feeds both the package pager and the four recommendation
     * tabs.
     */
    private void loadPackageRecommend(final int index) {
        ApiClient.getInstance().getRecommendInfo(this, productId, index, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String json, int bargain) {
                final ParseResult parseResult = JsonParser.parse(json, "content");
                if (parseResult.status == 0) {
                    // The payload is read as a map from section keys to product lists. Keys that
                    // are absent yield null lists.
                    Map<String, List<ProductInfo>> result = JSON.parseObject(parseResult.json, new TypeReference<Map<String, List<ProductInfo>>>() {
                    });
                    List<ProductInfo> packageRecommend = result.get("packageRecommend");
                    // The package section is shown only for a non-empty list, one pager page per
                    // product. Tapping a page opens that product's own detail page with this page
                    // as the source.
                    if (packageRecommend != null && !packageRecommend.isEmpty()) {
                        packagesLayout.setVisibility(View.VISIBLE);
                        PageAdapter adapter = new PageAdapter();
                        packageViewPager.setAdapter(adapter);
                        List<View> pages = new ArrayList<>();
                        for (final ProductInfo product : packageRecommend) {
                            View goodGridView = new GoodListCreator.Builder(GoodDetailActivity.this).product(product).showBuyInfo(false).build().create();
                            goodGridView.setBackgroundResource(R.drawable.shape_27);
                            goodGridView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProductDetailRouter.openProductDetail(GoodDetailActivity.this, product.productId, product.bargin, "单品详情页", product.promotionId);
                                }
                            });
                            pages.add(goodGridView);
                        }
                        // The indicator row is hidden when there is a single page. For three pages
                        // the track is 3 × 22dp = 66dp wide, and the 22dp marker moves one slot
                        // per selected page.
                        adapter.setData(pages);
                        ((ViewGroup) packageBottom.getParent()).setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
                        FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) packageBottom.getLayoutParams();

                        bottomLayoutParams.width = calcIndicatorWidth(pages.size());
                        bottomLayoutParams.height = DensityUtils.dip2px(GoodDetailActivity.this, 3.0F);
                        packageBottom.setLayoutParams(bottomLayoutParams);

                        FrameLayout.LayoutParams positionLayoutParams = (FrameLayout.LayoutParams) packagePosition.getLayoutParams();
                        positionLayoutParams.width = getPageStep();
                        positionLayoutParams.height = DensityUtils.dip2px(GoodDetailActivity.this, 3.0F);
                        packagePosition.setLayoutParams(positionLayoutParams);
                        packageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                moveIndicator(position, packagePosition);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    }

                    // The four lists are stored in fields so tab clicks and cart events can rebind
                    // them later.
                    hotRecommendList = result.get("hotRecommend");
                    brandRecommendList = result.get("brandRecommend");
                    categoryRecommendList = result.get("cateRecommend");
                    ownerRecommendList = result.get("ownerRecommend");
                    // The whole recommendation section is hidden only when all four lists are null
                    // or empty.
                    if(!SystemHelper.isListNotEmpty(hotRecommendList) && !SystemHelper.isListNotEmpty(brandRecommendList)&& !SystemHelper.isListNotEmpty(categoryRecommendList)&& !SystemHelper.isListNotEmpty(ownerRecommendList)){
                        recommendLayout.setVisibility(View.GONE);
                    } else{
                        recommendLayout.setVisibility(View.VISIBLE);

                        // The hot, brand and category tabs are only ever made visible here, never
                        // hidden. Their hidden state for empty lists therefore depends on the
                        // layout's initial visibility.
                        if(SystemHelper.isListNotEmpty(hotRecommendList)){
                            tabHot.setVisibility(View.VISIBLE);
                        }
                        if(SystemHelper.isListNotEmpty(brandRecommendList)){
                            tabBrand.setVisibility(View.VISIBLE);
                        }
                        if(SystemHelper.isListNotEmpty(categoryRecommendList)){
                            tabCategory.setVisibility(View.VISIBLE);
                        }
                        // The shop tab is considered only when bindOwnerInfo left it visible, so a
                        // product without owner info never shows it. With owner info, it stays
                        // only if the owner list is non-empty.
                        if(tabShop.getVisibility() != View.GONE){
                            if(SystemHelper.isListNotEmpty(ownerRecommendList)){
                                tabShop.setVisibility(View.VISIBLE);
                            } else{
                                tabShop.setVisibility(View.GONE);
                            }
                        }

                        // The default tab is the first non-empty list in the order hot, brand,
                        // category, shop. This branch runs only when at least one list is
                        // non-empty, so defaultData is always set before the switch.
                        List<ProductInfo> defaultData = null;
                        int defaultType = TAB_HOT;
                        if(SystemHelper.isListNotEmpty(hotRecommendList)){
                            defaultData = hotRecommendList;
                            defaultType = TAB_HOT;
                        } else if(SystemHelper.isListNotEmpty(brandRecommendList)){
                            defaultData = brandRecommendList;
                            defaultType = TAB_BRAND;
                        } else if(SystemHelper.isListNotEmpty(categoryRecommendList)){
                            defaultData = categoryRecommendList;
                            defaultType = TAB_CATEGORY;
                        } else if(SystemHelper.isListNotEmpty(ownerRecommendList)){
                            defaultData = ownerRecommendList;
                            defaultType = TAB_SHOP;
                        }

                        switchRecommendTab(defaultData, defaultType);
                    }

                } else {
                    showToast(parseResult.msg);
                }
            }
        });
    }


    /**
     * With owner info, stores the owner id, fills the shop card with a 4dp-rounded icon and shows
     * the shop tab. Without it, both the card and the shop tab are hidden.
     */
    private void bindOwnerInfo(OwnerInfoBean ownerInfo) {
        if (ownerInfo != null) {
            ownerId = ownerInfo.ownerId;
            shopLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(shopIcon, ownerInfo.ownerImage, DensityUtils.dip2px(context, 4.0F));
            shopNameText.setText(ownerInfo.ownerName);
            shopDescText.setText(ownerInfo.ownerDesc);
            tabShop.setVisibility(View.VISIBLE);
        } else{
            shopLayout.setVisibility(View.GONE);
            tabShop.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the delivery time text, and builds the service tags only when the service list is
     * non-empty. Otherwise the flow layout keeps whatever adapter it already had.
     */
    private void bindServices(ProductDetailBean bean) {

        if (bean.productInfo != null) {
            distributionDescText.setText(productInfo.serviceTime);
        }
        if (SystemHelper.isListNotEmpty(bean.listAggregateService)) {
            ServiceTagAdapter distributionAdapter = new ServiceTagAdapter(bean.listAggregateService);
            distributionFlowLayout.setAdapter(distributionAdapter);
        }
    }

    /**
     * Rebuilds the recommendation pager from scratch for one tab and remembers it as the current
     * tab. A null list leaves the pager, recommendList and recommendType unchanged.
     */
    private void bindRecommendList(List<ProductInfo> recommendList, final int type) {
        if (recommendList != null) {
            this.recommendList = recommendList;
            recommendType = type;
            LinearLayout.LayoutParams viewPagerLp = (LinearLayout.LayoutParams) recommendsViewPager.getLayoutParams();
            // Three or fewer products fit one row, so the pager is 210dp tall; more need two rows,
            // so it is 420dp tall.
            viewPagerLp.height = DensityUtils.dip2px(this, recommendList.size() <= 3 ? 210.0F : 420.0F);
            recommendsViewPager.setLayoutParams(viewPagerLp);

            PageAdapter adapter = new PageAdapter();
            recommendsViewPager.setAdapter(adapter);
            List<View> pages = new ArrayList<>();
            // Placeholder replaced at i = 0 by the modulo check below, so the first product always
            // starts a new page.
            FixedGridView gridView = new FixedGridView(this);
            for (int i = 0; i < recommendList.size(); i++) {

                // Each card gets a currentPage value derived from the tab: hot 4, brand 7,
                // category 6, shop 8, and 0 for any other type.
                View view = new GoodGridCreator.Builder(this)
                        .showNorms(false)
                        .showOriginPrice(false)
                        .product(recommendList.get(i))
                        .currentPage(type == TAB_HOT ? 4 : (type == TAB_BRAND ? 7 : (type == TAB_CATEGORY ? 6 : (type == TAB_SHOP ? 8 : 0))))
                        .onAnimationOperatorListenere(new ImageViewCallback() {
                            @Override
                            public void onImageLoaded(ImageView imageView) {
                                // When a card's image is ready, it is animated from that image to
                                // the cart bar's icon over the content root.
                                View cartImage = findViewById(R.id.detailShopCarImage);
                                ViewAnimHelper.animateFlyToCart(
                                        getWindow().getDecorView().findViewById(android.R.id.content),
                                        imageView,
                                        cartImage,
                                        R.drawable.good_list_loading
                                );
                            }
                        }).onShopCarOperatorListener(new ShopCarRefreshCallback() {
                            @Override
                            public void onShopCarRefreshed(ShopCarUpdateBean bean) {
                                // After a card changes the cart, the count is re-synced through
                                // ShopCartHelper.
                                ShopCartHelper.syncShopCarNum(GoodDetailActivity.this);
                            }
                })
                        .build().create();
                view.setBackgroundResource(R.drawable.shape_27);
                // Starts a new grid page every six products. For example, 14 products give pages
                // of 6, 6 and 2, so three pages.
                if (i % 6 == 0) {
                    gridView = new FixedGridView(this);
                    gridView.setHorizontalSpacing(DensityUtils.dip2px(this, 5.0F));
                    gridView.setVerticalSpacing(DensityUtils.dip2px(this, 5.0F));
                    pages.add(gridView);
                }
                gridView.addView(view);
            }
            // The indicator row is hidden for a single page, and the track width equals page count
            // times the 22dp step.
            adapter.setData(pages);

            ((ViewGroup) recommendsBottom.getParent()).setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
            FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) recommendsBottom.getLayoutParams();
            bottomLayoutParams.width = calcIndicatorWidth(pages.size());
            bottomLayoutParams.height = DensityUtils.dip2px(this, 3.0F);
            recommendsBottom.setLayoutParams(bottomLayoutParams);

            FrameLayout.LayoutParams positionLayoutParams = (FrameLayout.LayoutParams) recommendsPosition.getLayoutParams();
            positionLayoutParams.width = getPageStep();
            positionLayoutParams.height = DensityUtils.dip2px(GoodDetailActivity.this, 3.0F);
            recommendsPosition.setLayoutParams(positionLayoutParams);
            // Page changes are saved into the index of the tab this pager was built for, since
            // type is captured when the pager is bound, and the marker follows.
            recommendsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if(type == TAB_HOT){
                        hotPageIndex = position;
                    } else if(type == TAB_BRAND){
                        brandPageIndex = position;
                    } else if(type == TAB_CATEGORY){
                        categoryPageIndex = position;
                    } else if(type == TAB_SHOP){
                        shopPageIndex = position;
                    }
                    moveIndicator(position, recommendsPosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Restores the tab's saved page and moves the marker to match, so switching tabs or a
            // cart-event rebuild keeps the user's position.
            if(type == TAB_HOT){
                recommendsViewPager.setCurrentItem(hotPageIndex);
                moveIndicator(hotPageIndex, recommendsPosition);
            } else if(type == TAB_BRAND){
                recommendsViewPager.setCurrentItem(brandPageIndex);
                moveIndicator(brandPageIndex, recommendsPosition);
            } else if(type == TAB_CATEGORY){
                recommendsViewPager.setCurrentItem(categoryPageIndex);
                moveIndicator(categoryPageIndex, recommendsPosition);
            } else if(type == TAB_SHOP){
                recommendsViewPager.setCurrentItem(shopPageIndex);
                moveIndicator(shopPageIndex, recommendsPosition);
            }
        }
    }

    /**
     * Indicator track width: for example, 4 pages give 4 × 22dp = 88dp.
     */
    private int calcIndicatorWidth(int size) {
        return size * getPageStep();
    }

    @SuppressLint("SetTextI18n")
    private View createActivityItem(final ProductInfo.Promotions promotion) {
        View detailView = View.inflate(this, R.layout.detail_active_item, null);
        TextView activeTv = detailView.findViewById(R.id.activeName);
        activeTv.setText(promotion.promotionName);
        activeTv.setVisibility(View.VISIBLE);
        TextView activeItem = detailView.findViewById(R.id.activeItem);
        activeItem.setText(promotion.promotionTitle);
        TextView activityBtn = detailView.findViewById(R.id.activityBtn);
        activityBtn.setVisibility(View.VISIBLE);
        if (TextUtils.equals(promotion.promotionName, "限制")) {
            activityBtn.setVisibility(View.GONE);
            activeTv.setBackgroundResource(R.drawable.icon_active_type_xianzhi);
        } else {
            activeTv.setBackgroundResource(R.drawable.icon_active_type_tag);
        }
        // The button logs two analytics events, then follows the promotion's own action when one
        // exists with a non-zero type. Otherwise it falls back to action type 4 with an empty
        // target.
        activityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorParamsBean params = new SensorParamsBean();
                params.coudanClickEvent_page = "单品详情页";
                params.coudanClickEvent_current_goods_id = productId;
                params.coudanClickEvent_current_goods_name = productName;
                params.coudanClickEvent_activity_class = promotion.promotionName;
                params.coudanClickEvent_activity_id = String.valueOf(promotion.promotionId);
                params.coudanClickEvent_activity_name = promotion.promotionTitle;

                Sensor.coudan(context,params);

                Sensor.goodDetailPageContent(GoodDetailActivity.this,"单品详情页","去凑单");
                if (promotion.promotionAction != null) {
                    if (promotion.promotionAction.type != 0) {
                        ActionRouter.handleActionType(GoodDetailActivity.this, promotion.promotionAction.type, promotion.promotionAction.target);
                        return;
                    }
                }
                ActionRouter.handleActionType(GoodDetailActivity.this, 4, "");
            }
        });
        // Adds one tag per rule text and hides the rule area when no tags were added, including
        // when the rule list is null.
        FlowLayout flowLayout = detailView.findViewById(R.id.activityRules);
        if (promotion.promotionRules != null) {
            for (final String text : promotion.promotionRules) {
                View itemTextView = ItemViewFactory.createTagView2(this, text);
                flowLayout.addView(itemTextView);
            }
        }
        flowLayout.setVisibility((flowLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE));

        // The gift preview uses only the last gift rule in the list. It shows the names of up to
        // its first three products; text views beyond the product count are left as inflated.
        boolean isList = SystemHelper.isListNotEmpty(promotion.manzengRules);
        if (isList) {
            final ViewGroup group = detailView.findViewById(R.id.activityProductList);
            final TextView giftName1 = detailView.findViewById(R.id.tv_gift1);
            final TextView giftName2 = detailView.findViewById(R.id.tv_gift2);
            final TextView giftName3 = detailView.findViewById(R.id.tv_gift3);
            LinearLayout llLayout = detailView.findViewById(R.id.ll_gift);
            View more_image = detailView.findViewById(R.id.fullGiftImageMore);

            GiftDataBean giftData = promotion.manzengRules.get(promotion.manzengRules.size() - 1);
            if (SystemHelper.isListNotEmpty(giftData.getProductList())) {
                group.setVisibility(View.VISIBLE);

                if (giftData.getProductList().size() >= 1) {
                    giftName1.setVisibility(View.VISIBLE);
                    giftName1.setText(((GiftDataBean.ProductListBean) giftData.getProductList().get(0)).getProductName());
                }
                if (giftData.getProductList().size() >= 2) {
                    giftName2.setVisibility(View.VISIBLE);
                    giftName2.setText(((GiftDataBean.ProductListBean) giftData.getProductList().get(1)).getProductName());
                }
                if (giftData.getProductList().size() >= 3) {
                    giftName3.setVisibility(View.VISIBLE);
                    giftName3.setText(((GiftDataBean.ProductListBean) giftData.getProductList().get(2)).getProductName());
                }
                // The gift area and the more arrow both open the same popup with every gift rule
                // and send the same analytics event.
                llLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup giftListPopup = new GiftListPopup(GoodDetailActivity.this, 1);
                        giftListPopup.setGifts(promotion.manzengRules);
                        giftListPopup.show();

                        SensorParamsBean params = new SensorParamsBean();
                        params.moreGiftBtnClick_page = "单品详情页";
                        params.moreGiftBtnClick_current_goods_id = productId;
                        params.moreGiftBtnClick_current_goods_name = productName;
                        params.moreGiftBtnClick_activity_class = promotion.promotionName;
                        params.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        params.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(context,params);
                    }
                });
                more_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup giftListPopup = new GiftListPopup(GoodDetailActivity.this, 1);
                        giftListPopup.setGifts(promotion.manzengRules);
                        giftListPopup.show();

                        SensorParamsBean params = new SensorParamsBean();
                        params.moreGiftBtnClick_page = "单品详情页";
                        params.moreGiftBtnClick_current_goods_id = productId;
                        params.moreGiftBtnClick_current_goods_name = productName;
                        params.moreGiftBtnClick_activity_class = promotion.promotionName;
                        params.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        params.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(context,params);

                    }
                });
            }
        }
        // Full-width, wrap-height parameters so the row stretches across the activity list it is
        // added to.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailView.setLayoutParams(layoutParams);

        return detailView;
    }

    /**
     * Builds the restriction row: badge with the promotion name, its title shown as coupon text,
     * and both the item text and the button hidden.
     */
    public View createNoUseItem(ProductInfo.Promotions promotion) {
        View detailView = View.inflate(this, R.layout.detail_active_no_use_item, null);
        TextView activeTv = detailView.findViewById(R.id.activeName);
        activeTv.setText(promotion.promotionName);
        activeTv.setBackgroundResource(R.drawable.icon_active_type_xianzhi);
        activeTv.setVisibility(View.VISIBLE);
        detailView.findViewById(R.id.activeItem).setVisibility(View.GONE);
        detailView.findViewById(R.id.activityBtn).setVisibility(View.GONE);
        TextView couponText = detailView.findViewById(R.id.couponText);
        couponText.setText(promotion.promotionTitle);
        couponText.setVisibility(View.VISIBLE);

        return detailView;
    }

    /**
     * Positions a pager's marker by left margin. For example, page 2 with the 22dp step gives
     * 44dp. The view's parent must be a FrameLayout, because of the cast.
     */
    public void moveIndicator(int page, View position) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) position.getLayoutParams();
        layoutParams.leftMargin = page * getPageStep();
        position.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the main thread, because it rebuilds views. Cart quantities from the event are
     * copied into all four lists, which may be null, and then the current tab is rebuilt. Before
     * any tab is bound, recommendList is null and the rebuild does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        CartNumSyncHelper.syncCartNums(brandRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(categoryRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(hotRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(ownerRecommendList, event.shopCarList);
        bindRecommendList(recommendList, recommendType);
    }

}
