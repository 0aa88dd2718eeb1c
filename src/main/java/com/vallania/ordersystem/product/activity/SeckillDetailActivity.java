/*
 * Shows a flash-sale product's detail page and keeps it in step with the cart. onCreate reads the
 * product, promotion, bargin and tracking values from the launching intent, or from its data URI's
 * query when there is one, and then calls loadProductDetail. On success, loadProductDetail binds
 * price, countdown, specs, images, promotions, shop and coupon sections, and only then starts
 * loadRecommends, which fills the package pager and four recommend lists. showRecommendTab
 * highlights a tab, sends a tracking event and passes its list to showRecommendGrid, which pages
 * items six per grid and restores that tab's last page. A cart event registered in onCreate and
 * removed in onDestroy pushes new cart counts into all four lists and redraws the grid that was
 * last shown.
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
import com.vallania.ordersystem.tripartite.activity.ShopDetailActivity;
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
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import banner.setup.util.LayoutAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 限时抢购详情页
 */
@Header(usable = false)
@Animation
public class SeckillDetailActivity extends HptBaseActivity implements DetailTitle.OnTitleTextClickCallback {
    /**
     * Tab indices shared by showRecommendTab, showRecommendGrid and the four pageIndexType fields.
     * loadRecommends picks its first tab with the literals 0 to 3, which match these values in the
     * same order.
     */
    public static final int TAB_DEFAULT = 0;
    public static final int TAB_SAME_BRAND = 1;
    public static final int TAB_SAME_CATEGORY = 2;
    public static final int TAB_SAME_SHOP = 3;
    /**
     * Set to this activity in onCreate. It is used for colors, dp conversion, image loading and
     * tracking calls made from listeners, where `this` would be the listener.
     */
    private Context context;
    /**
     * Comes from the "productId" extra, or from the URI query when the intent carries data. It is
     * sent with both the detail and recommend requests and with most tracking events.
     */
    private String productId;
    /**
     * Stays null until the first successful detail response. onResume and onDestroy check for null
     * because they can run before that response or without it. Each successful response replaces
     * it with a freshly parsed object.
     */
    private ProductInfo productInfo;
    /**
     * Copied from productInfo on each successful load. It is read only later, by tracking events
     * fired from click handlers, so those events carry the loaded name.
     */
    private String productName;
    private String productImage;
    /**
     * promotionId and bargin are sent with getProductInfo to pick which offer of the product is
     * shown.
     */
    private String promotionId;
    private String bargin;
    /**
     * queryTraceId, screenTraceId and position are read only by the goodDetail tracking event sent
     * on a vs 1001 response.
     */
    private String queryTraceId;
    private String screenTraceId;
    private String position;
    /**
     * Set by showOwnerInfo only when the response has owner info, so it keeps its default 0
     * otherwise. The shop-detail button passes whatever value it holds.
     */
    private int ownerId;
    /**
     * The "enter" value from the intent, passed only to the goodDetail tracking event.
     */
    private String enter;

    /**
     * Image carousel set up by LayoutAdapter.setupBanner in onCreate and given the product's image
     * list after each successful load.
     */
    @Id(R.id.banner)
    private Banner banner;
    @Id(R.id.goodDetailName)
    private TextView goodDetailName;
    @Id(R.id.goodDetailPrice)
    private TextView goodDetailPrice;
    @Id(R.id.goodDetailOriginPrice)
    private TextView goodDetailOriginPrice;
    @Id(R.id.goodsProductionDateLl)
    private LinearLayout goodsProductionDateLayout;
    @Id(R.id.goodsProductionDate)
    private TextView goodsProductionDate;
    @Id(R.id.goodsDetailInfo)
    private TextView goodsDetailInfo;
    @Id(R.id.goodsNorms)
    private TextView goodsNorms;
    @Id(R.id.detailTags)
    private LinearLayout detailTags;

    @Id(R.id.goodDetailRecommendPackages)
    private View goodDetailRecommendPackages;
    @Id(R.id.goodDetailPackageViewPager)
    private ViewPager goodDetailPackageViewPager;
    @Id(R.id.goodDetailPackageBottom)
    private View goodDetailPackageBottom;
    @Id(R.id.goodDetailPackagePosition)
    private View goodDetailPackagePosition;
    @Id(R.id.goodDetailRecommend)
    private View goodDetailRecommend;
    @Id(R.id.layoutTab1)
    private ConstraintLayout layoutTab1;
    @Id(R.id.layoutTab2)
    private ConstraintLayout layoutTab2;
    @Id(R.id.layoutTab3)
    private ConstraintLayout layoutTab3;
    @Id(R.id.layoutTab4)
    private ConstraintLayout layoutTab4;

    @Id(R.id.recommendDefault)
    private TextView recommendDefault;
    @Id(R.id.recommendDefaultLine)
    private View recommendDefaultLine;
    @Id(R.id.recommendSameBrand)
    private TextView recommendSameBrand;
    @Id(R.id.recommendSameBrandLine)
    private View recommendSameBrandLine;
    @Id(R.id.recommendSameCategory)
    private TextView recommendSameCategory;
    @Id(R.id.recommendSameCategoryLine)
    private View recommendSameCategoryLine;
    @Id(R.id.recommendSameShop)
    private TextView recommendSameShop;
    @Id(R.id.recommendSameShopLine)
    private View recommendSameShopLine;
    @Id(R.id.goodDetailRecommendsViewPager)
    private ViewPager goodDetailRecommendsViewPager;
    @Id(R.id.goodDetailRecommendsPosition)
    private View goodDetailRecommendsPosition;
    @Id(R.id.detailShopCar)
    private DetailShopCar detailShopCar;
    @Id(R.id.goodDetailScroll)
    private ScrollViewCompat goodDetailScroll;
    @Id(R.id.detailTitle)
    private DetailTitle detailTitle;
    /**
     * Scroll offset at which the title bar switches state and the target of onTitleRightClick. It
     * is 0 until the one-shot layout listener in onCreate sets it to imgDetailLayout's top minus
     * 36dp. For example, a top of 1200px at density 3 gives 1200 - 108 = 1092px.
     */
    private int titleSwitchOffset = 0;
    //优惠卷
    @Id(R.id.mCouponLayout)
    private LinearLayout mCouponLayout;
    /**
     * Shown, and given data, only when the detail response has a non-empty listCoupon.
     */
    @Id(R.id.mCouponBanner)
    private Banner<CouponBean, ProductCouponAdapter> mCouponBanner;
    /**
     * Shown only when the promotions contain id 1003. A tap opens a CouponListPopup holding that
     * promotion's couponList.
     */
    @Id(R.id.goodDetailCouponActive)
    private ViewGroup goodDetailCouponActive;
    /**
     * Shown for promotion ids 1015 and 10000. Its description views go into detailTags.
     */
    @Id(R.id.ll_active_desc)
    private LinearLayout activeDescLayout;
    @Id(R.id.mShopLayout)
    private LinearLayout mShopLayout;
    @Id(R.id.shopIcon)
    private ImageView shopIcon;
    @Id(R.id.tvShopName)
    private TextView tvShopName;
    @Id(R.id.tvShopDesc)
    private TextView tvShopDesc;
    @Id(R.id.tvShopDetail)
    private TextView tvShopDetail;
    @Id(R.id.mDistributionLayout)
    private LinearLayout mDistributionLayout;
    @Id(R.id.mDistributionDesc)
    private TextView mDistributionDesc;
    @Id(R.id.mDistributionFlowLayout)
    private TagFlowLayout mDistributionFlowLayout;
    @Id(R.id.goodDetailSubTitle)
    private TextView goodDetailSubTitle;
    /**
     * Visible only while productInfo.activeState is 2. The three text views below it receive each
     * countdown tick.
     */
    @Id(R.id.seckillDetailTimeLayout)
    private View seckillDetailTimeLayout;
    @Id(R.id.seckillDetailHour)
    private TextView seckillDetailHour;
    @Id(R.id.seckillDetailMinute)
    private TextView seckillDetailMinute;
    @Id(R.id.seckillDetailSecond)
    private TextView seckillDetailSecond;
    @Id(R.id.packageDetailTimeText)
    private TextView packageDetailTime;
    @Id(R.id.goodDetailExpirationDate2)
    private TextView goodDetailExpirationDate2;
    @Id(R.id.goodDetailBrand)
    private TextView goodDetailBrand;
    @Id(R.id.goodDetailCategory)
    private TextView goodDetailCategory;
    @Id(R.id.goodDetailSellPrice)
    private TextView goodDetailSellPrice;
    @Id(R.id.goodDetailBarCode)
    private TextView goodDetailBarCode;
    @Id(R.id.goodDetailNorm)
    private TextView goodDetailNorm;
    @Id(R.id.goodDetailUnitDesc)
    private TextView goodDetailUnitDesc;
    @Id(R.id.goodDetailDescribe)
    private TextView goodDetailDescribe;
    /**
     * Filled with one ImageView per product image. It is emptied at the start of every bind so a
     * reload does not stack images.
     */
    @Id(R.id.goodDetailImages)
    private ViewGroup goodDetailImages;

    /**
     * Holds the rows built for ids 1002 and 1009. Its parent is shown only when this layout or
     * goodDetailCouponActive ends up visible.
     */
    @Id(R.id.goodDetailActiveListLayout)
    private ViewGroup goodDetailActiveListLayout;
    @Id(R.id.goodDetailActiveList)
    private LinearLayout goodDetailActiveList;

    @Id(R.id.mImgDetailLayout)
    private ViewGroup imgDetailLayout;
    @Id(R.id.goodDetailRecommendsBottom)
    private View goodDetailRecommendsBottom;

    /**
     * The four lists come from the "hotRecommend", "brandRecommend", "cateRecommend" and
     * "ownerRecommend" keys of the recommend response. They stay null until that response arrives
     * and may still be null afterwards if a key is absent.
     */
    private List<ProductInfo> defaultRecommendList;//推荐列表
    private List<ProductInfo> brandRecommendList;//同品牌
    private List<ProductInfo> cateRecommendList;//同品类
    private List<ProductInfo> ownerRecommendList;//同商家
    /**
     * This field and currentRecommendType are set only by showRecommendGrid, and only for a
     * non-null list. onGoodsCarNumChange uses them to redraw whatever was last drawn.
     */
    private List<ProductInfo> currentRecommendList;//当前推荐
    private int currentRecommendType;

    /**
     * Fetches the product detail and binds the whole page from it. Every section is reset or
     * overwritten on each success, so a repeated call rebuilds the page instead of appending to
     * it. On a non-zero status nothing is bound and the recommend request is never made.
     */
    private void loadProductDetail() {
        ApiClient.getInstance().getProductInfo(this, productId, bargin, promotionId, new AuthFailureResponse() {
            // Runs on a successful HTTP reply. The "content" field is parsed into a ParseResult
            // whose status decides between showing the message and binding.
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucceed(int what, String result, int vs) {
                final ParseResult res = JsonParser.parse(result, "content");
                // A non-zero status shows the message and binds nothing; with vs 1001 it also closes
                // the page.
                if (res.status != 0) {
                    if (vs == 1001) {
                        showToast(res.msg);
                        finish();
                        return;
                    }
                    showToast(res.msg);
                    return;
                }
                // productInfo and productName are replaced here before anything else reads them.
                // showServiceInfo and the click handlers built below depend on these fields rather
                // than on the local bean.
                ProductDetailBean bean = JSON.parseObject(res.json, ProductDetailBean.class);
                productInfo = bean.productInfo;
                productName = productInfo.productName;

                // The detail tracking event is sent only when vs is 1001. It uses a fixed bargin
                // value and page name and copies the trace values taken from the intent.
                if (vs == 1001) {
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.goodDetailEvent_bargin = "40";
                    sensorParamsBean.goodDetailEvent_enter = enter;
                    sensorParamsBean.goodDetailEvent_goodId = productId;
                    sensorParamsBean.goodDetailEvent_promotionId = promotionId;
                    sensorParamsBean.goodDetailEvent_pageName = "限时抢购详情页";
                    sensorParamsBean.goodDetailEvent_price = productInfo.price;
                    sensorParamsBean.goodDetailEvent_queryTraceID = queryTraceId;
                    sensorParamsBean.goodDetailEvent_screenTraceID = screenTraceId;
                    sensorParamsBean.goodDetailEvent_position = position;
                    Sensor.goodDetail(SeckillDetailActivity.this, sensorParamsBean);
                }

                // showOwnerInfo runs before loadRecommends(0) is requested because it sets
                // layoutTab4's visibility. The recommend callback only revisits tab 4 while that
                // view is not GONE. The recommend request therefore starts only after a successful
                // detail response.
                showOwnerInfo(bean.ownerInfo);
                showServiceInfo(bean);
                loadRecommends(0);

                if (productImage == null || !TextUtils.equals(productImage, productInfo.image)) {
                    productImage = productInfo.image;
                }
                LayoutAdapter.bindImages(banner, SeckillDetailActivity.this, productInfo.images);
                // The original price is formatted through string resource t380. The strike-through
                // flag is OR-ed into the existing paint flags so flags already on the view are
                // kept.
                goodDetailPrice.setText(productInfo.price);
                goodDetailOriginPrice.setText(getString(R.string.t380, productInfo.originPrice));
                goodDetailOriginPrice.setPaintFlags(goodDetailOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Any countdown registered under the product/promotion/bargin key is cancelled
                // before a new one starts. The new countdown is registered under
                // productInfo.productId, which is also the id onDestroy cancels.
                String key = ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin);
                CountdownTimer.cancelCountdown(key);
                if (productInfo.activeState == 2 && productInfo.endTimeFormat != null) {
                    // The countdown starts only while activeState is 2 and endTimeFormat exists.
                    // Its length is built from the hour, minute and second parts of the end time.
                    int totalSeconds = CountdownTimer.parseToSeconds(productInfo.endTimeFormat.hour, productInfo.endTimeFormat.minute,
                            productInfo.endTimeFormat.second);
                    // Each tick calls drawUI with the remaining hour, minute and second strings,
                    // which are written straight into the three time views.
                    CountdownTimer.startCountdown(productInfo.productId, totalSeconds, new DrawViewAdapter() {
                        @Override
                        public void drawUI(String hour, String min, String sec) {
                            super.drawUI(hour, min, sec);
                            seckillDetailHour.setText(hour);
                            seckillDetailMinute.setText(min);
                            seckillDetailSecond.setText(sec);
                        }
                    });
                }
                // This visibility depends only on activeState. When activeState is 2 but
                // endTimeFormat is null, the time block is shown with no countdown writing into
                // it.
                seckillDetailTimeLayout.setVisibility(productInfo.activeState == 2 ? View.VISIBLE : View.GONE);

                // Only when vs is 1000, the locally stored cart count for this
                // product/promotion/bargin key replaces the count from the response. onResume
                // repeats the same lookup on every resume.
                if (vs == 1000) {
                    int shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
                    productInfo.shopCarNum = shopCarNum;
                }

                // Both the cart bar and the title get productInfo after shopCarNum is settled, so
                // the cart bar starts from the chosen count.
                detailShopCar.setProductInfo(productInfo);
                detailTitle.setProductInfo(productInfo);
                if (!TextUtils.isEmpty(productInfo.productionDate)) {
                    goodsProductionDateLayout.setVisibility(View.VISIBLE);
                    goodsProductionDate.setText(productInfo.productionDate);
                } else {
                    goodsProductionDateLayout.setVisibility(View.GONE);
                }
                // Builds the buy-rules line. For example, multiple 2, maxBuy 5, unit "箱" and stock
                // 100 give "2倍购买 | 限购5箱 | 库存：100". A multiple of 1 or less and a maxBuy of 0 or
                // less are left out, and stock is always shown.
                StringBuilder number = new StringBuilder();
                if (productInfo.multiple > 1) {
                    number.append(productInfo.multiple).append("倍购买").append(" | ");
                }
                if (productInfo.maxBuy > 0) {
                    number.append("限购").append(productInfo.maxBuy).append(productInfo.unit).append(" | ");
                }
                number.append("库存：").append(productInfo.stock);
                goodsDetailInfo.setText(number.toString());
                StringBuilder norms = new StringBuilder();

                // Packing relations are joined with " | " separators. A null or empty list leaves
                // the text empty.
                if (productInfo.packingRelationShip != null && !productInfo.packingRelationShip.isEmpty()) {
                    for (String norm : productInfo.packingRelationShip) {
                        norms.append(norm).append(" | ");
                    }
                    if (norms.length() > 0) {
                        norms.deleteCharAt(norms.length() - 2);
                    }
                }
                goodsNorms.setText(norms.toString());

                goodDetailExpirationDate2.setText(productInfo.expirationDateDesc);
                goodDetailBrand.setText(productInfo.brand);
                goodDetailCategory.setText(productInfo.category);
                goodDetailSellPrice.setText(productInfo.suggestPriceDesc);
                goodDetailBarCode.setText(productInfo.barCode);
                goodDetailNorm.setText(productInfo.norm);
                goodDetailUnitDesc.setText(productInfo.unit);
                // The description is rendered as HTML. A null or empty describe becomes an empty
                // string, so Html.fromHtml never gets null.
                goodDetailDescribe.setText(Html.fromHtml(TextUtils.isEmpty(productInfo.describe) ? "" : productInfo.describe));
                goodDetailImages.removeAllViews();
                if (productInfo.images != null) {
                    for (int i = 0; i < productInfo.images.size(); i++) {
                        ImageView imageView = new ImageView(SeckillDetailActivity.this);
                        // The index is copied into a final local so each image's click opens
                        // ImageActivity at its own position. The cast of images to ArrayList needs
                        // the parsed list to be an ArrayList at runtime.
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
                        // Each image fills the width (-1 is MATCH_PARENT), and its height is the
                        // screen width minus 30dp. For a 1080px screen at density 3, that is 1080
                        // - 90 = 990px tall, with a 30px bottom margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30f));
                        params.bottomMargin = DensityUtils.dp2px(SeckillDetailActivity.this, 10f);
                        imageView.setLayoutParams(params);
                        ImageLoader.loadGoodListImage(imageView, productInfo.images.get(i));
                        goodDetailImages.addView(imageView);
                    }
                }

                //显示促销内容
                goodDetailActiveListLayout.setVisibility(View.GONE);
                // Together with the lines around it, this hides every promotion area and empties
                // the row and tag containers. After that, only promotions in the current response
                // can make them visible again.
                goodDetailCouponActive.setVisibility(View.GONE);
                activeDescLayout.setVisibility(View.GONE);
                ((ViewGroup) goodDetailActiveListLayout.getParent()).setVisibility(View.GONE);
                goodDetailActiveList.removeAllViews();
                detailTags.removeAllViews();

                // When enableCoupon is "0", both branches append a made-up promotion with id 10000
                // and title "不可用券". A null list is first replaced by an empty one. productInfo is
                // freshly parsed on each load, so the entry is not added twice across reloads.
                if (productInfo.promotions == null) {
                    productInfo.promotions = new ArrayList<>();

                    if (TextUtils.equals(productInfo.enableCoupon, "0")) {
                        //补上促销信息
                        ProductInfo.Promotions promotions1 = new ProductInfo.Promotions();
                        promotions1.promotionId = 10000;
                        promotions1.promotionName = "限制";
                        promotions1.promotionTitle = "不可用券";
                        productInfo.promotions.add(promotions1);
                    }
                } else {
                    if (TextUtils.equals(productInfo.enableCoupon, "0")) {
                        //补上促销信息
                        ProductInfo.Promotions promotions1 = new ProductInfo.Promotions();
                        promotions1.promotionId = 10000;
                        promotions1.promotionName = "限制";
                        promotions1.promotionTitle = "不可用券";
                        productInfo.promotions.add(promotions1);
                    }
                }
                // Only ids 1, 2, 3 and 1000 choose a title icon, and later matches overwrite
                // earlier ones. For example, promotions [1, 1000] end with the zhekou icon. A
                // value of 0 means no icon.
                int resIcon = 0;
                if (SystemHelper.isListNotEmpty(productInfo.promotions)) {
                    for (final ProductInfo.Promotions promotions : productInfo.promotions) {
                        if (promotions.promotionId == 1) {
                            resIcon = R.drawable.icon_tag_tejia;
                        }
                        if (promotions.promotionId == 2) {
                            resIcon = R.drawable.icon_tag_mangou;
                        }
                        if (promotions.promotionId == 3) {
                            resIcon = R.drawable.icon_tag_jingbao;
                        }
                        if (promotions.promotionId == 1000) {
                            resIcon = R.drawable.icon_tag_zhekou;
                        }
                        // Only id 1001 sets the subtitle. A tap without a promotionAction does
                        // nothing.
                        if (promotions.promotionId == 1001) {
                            goodDetailSubTitle.setVisibility(View.VISIBLE);
                            goodDetailSubTitle.setText(promotions.promotionName);
                            goodDetailSubTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                            goodDetailSubTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (promotions.promotionAction == null) {
                                        return;
                                    }
                                    ActionBean action1 = new ActionBean();
                                    action1.target = promotions.promotionAction.target;
                                    action1.type = promotions.promotionAction.type;
                                    ActionRouter.handleAction(SeckillDetailActivity.this, action1);
                                }
                            });
                        }
                        // Ids 1002 and 1009 are handled the same way: each adds a full promotion
                        // row from createPromotionView and shows the row container.
                        if (promotions.promotionId == 1002) {
                            goodDetailActiveListLayout.setVisibility(View.VISIBLE);
                            View promotionView = createPromotionView(promotions);
                            goodDetailActiveList.addView(promotionView);
                        }
                        if (promotions.promotionId == 1009) {
                            goodDetailActiveListLayout.setVisibility(View.VISIBLE);
                            View promotionView = createPromotionView(promotions);
                            goodDetailActiveList.addView(promotionView);
                        }
                        // Id 1003 shows the coupon entry and gives the active-list layout a 10dp
                        // top margin. The popup is built only on tap, from that promotion's
                        // couponList.
                        if (promotions.promotionId == 1003) {
                            goodDetailCouponActive.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodDetailActiveListLayout.getLayoutParams();
                            layoutParams.topMargin = DensityUtils.dp2px(SeckillDetailActivity.this, 10f);
                            goodDetailActiveListLayout.setLayoutParams(layoutParams);
                            goodDetailCouponActive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CouponListPopup couponListPopup = new CouponListPopup(SeckillDetailActivity.this);
                                    couponListPopup.setList(promotions.couponList);
                                    couponListPopup.show();
                                }
                            });
                        }
                        // Ids 1015 and 10000 add a short description view to detailTags.
                        // createPromotionDescView decides which text of the view is shown for each
                        // id.
                        if (promotions.promotionId == 1015) {
                            activeDescLayout.setVisibility(View.VISIBLE);
                            View promotionDescView = createPromotionDescView(promotions);
                            detailTags.addView(promotionDescView);
                        }
                        if (promotions.promotionId == 10000) {
                            //不可用券
                            activeDescLayout.setVisibility(View.VISIBLE);
                            View promotionDescView = createPromotionDescView(promotions);
                            detailTags.addView(promotionDescView);
                        }
                    }
                }

                // When an icon was chosen, SpanUtils puts it as an image span in front of the
                // product name. Otherwise the plain name is set.
                if (resIcon != 0) {
                    SpanUtils.setImageSpan(context, goodDetailName, resIcon, productInfo.productName, 0);
                } else {
                    goodDetailName.setText(productInfo.productName);
                }
                // The parent of the promotion rows stays GONE from the reset unless the row list
                // or the coupon entry became visible during the loop.
                if (goodDetailActiveListLayout.getVisibility() == View.VISIBLE || goodDetailCouponActive.getVisibility() == View.VISIBLE) {
                    ((ViewGroup) goodDetailActiveListLayout.getParent()).setVisibility(View.VISIBLE);
                }

                // The coupon section is hidden first so a response without coupons leaves it
                // hidden. The early return below is the last step of the bind, so it skips nothing
                // else.
                mCouponLayout.setVisibility(View.GONE);
                List<CouponBean> listCoupon = bean.listCoupon;
                if (null == listCoupon || listCoupon.size() == 0) {
                    return;
                }

                mCouponLayout.setVisibility(View.VISIBLE);
                LayoutAdapter.bindCoupons(mCouponBanner, SeckillDetailActivity.this, bean.listCoupon);
            }
        });
    }

    /**
     * Builds one promotion row with a name badge, title, action button, rule tags and, when gift
     * rules exist, a gift preview. Clicks read the productId and productName fields at tap time,
     * not at build time.
     */
    @SuppressLint("SetTextI18n")
    private View createPromotionView(final ProductInfo.Promotions promotion) {
        View promotionView = View.inflate(this, R.layout.detail_active_item, null);
        TextView activeName = promotionView.findViewById(R.id.activeName);
        activeName.setText(promotion.promotionName);
        activeName.setVisibility(View.VISIBLE);
        TextView activeItem = promotionView.findViewById(R.id.activeItem);
        activeItem.setText(promotion.promotionTitle);
        TextView activityBtn = promotionView.findViewById(R.id.activityBtn);
        activityBtn.setVisibility(View.VISIBLE);
        // A promotion named "限制" loses its action button and gets the restriction badge. Every
        // other name keeps the button and uses the tag badge.
        if (TextUtils.equals(promotion.promotionName, "限制")) {
            activityBtn.setVisibility(View.GONE);
            activeName.setBackgroundResource(R.drawable.icon_active_type_xianzhi);
        } else {
            activeName.setBackgroundResource(R.drawable.icon_active_type_tag);
        }
        // A tap sends two tracking events and then routes. If the promotion has an action with a
        // non-zero type, its type and target are used. Otherwise the route falls back to type 4
        // with an empty target.
        activityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorParamsBean sensorParams = new SensorParamsBean();
                sensorParams.coudanClickEvent_page = "限时抢购详情页";
                sensorParams.coudanClickEvent_current_goods_id = productId;
                sensorParams.coudanClickEvent_current_goods_name = productName;
                sensorParams.coudanClickEvent_activity_class = promotion.promotionName;
                sensorParams.coudanClickEvent_activity_id = String.valueOf(promotion.promotionId);
                sensorParams.coudanClickEvent_activity_name = promotion.promotionTitle;
                Sensor.coudan(context, sensorParams);
                Sensor.goodDetailPageContent(SeckillDetailActivity.this, "限时抢购详情页", "去凑单");
                if (promotion.promotionAction != null && promotion.promotionAction.type != 0) {
                    ActionRouter.handleActionType(SeckillDetailActivity.this, promotion.promotionAction.type, promotion.promotionAction.target);
                } else {
                    ActionRouter.handleActionType(SeckillDetailActivity.this, 4, "");
                }
            }
        });
        FlowLayout activityRules = promotionView.findViewById(R.id.activityRules);
        if (promotion.promotionRules != null) {
            for (String rule : promotion.promotionRules) {
                View tv = ItemViewFactory.createTagView2(this, rule);
                activityRules.addView(tv);
            }
        }
        // The rule flow is hidden when no rule views were added, which covers both a null list and
        // an empty one.
        activityRules.setVisibility(activityRules.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (SystemHelper.isListNotEmpty(promotion.manzengRules)) {
            ViewGroup activityProductList = promotionView.findViewById(R.id.activityProductList);
            TextView tv_gift1 = promotionView.findViewById(R.id.tv_gift1);
            TextView tv_gift2 = promotionView.findViewById(R.id.tv_gift2);
            TextView tv_gift3 = promotionView.findViewById(R.id.tv_gift3);
            LinearLayout ll_gift = promotionView.findViewById(R.id.ll_gift);
            View fullGiftImageMore = promotionView.findViewById(R.id.fullGiftImageMore);
            // The preview uses the last gift tier. Up to three gift names are filled in, one per
            // text view. For example, five gifts show the first three names, and all tiers are
            // reachable through the popup. Views for missing gifts keep their layout visibility.
            GiftDataBean giftDataBean = promotion.manzengRules.get(promotion.manzengRules.size() - 1);
            if (SystemHelper.isListNotEmpty(giftDataBean.getProductList())) {
                activityProductList.setVisibility(View.VISIBLE);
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

                // The gift row and the "more" icon open the same popup, with all gift tiers in
                // mode 1. Both send the same moreGiftBtnClick event.
                ll_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup giftListPopup = new GiftListPopup(SeckillDetailActivity.this, 1);
                        giftListPopup.setGifts(promotion.manzengRules);
                        giftListPopup.show();
                        SensorParamsBean sensorParams = new SensorParamsBean();
                        sensorParams.moreGiftBtnClick_page = "限时抢购详情页";
                        sensorParams.moreGiftBtnClick_current_goods_id = productId;
                        sensorParams.moreGiftBtnClick_current_goods_name = productName;
                        sensorParams.moreGiftBtnClick_activity_class = promotion.promotionName;
                        sensorParams.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        sensorParams.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(context, sensorParams);
                    }
                });
                fullGiftImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftListPopup giftListPopup = new GiftListPopup(SeckillDetailActivity.this, 1);
                        giftListPopup.setGifts(promotion.manzengRules);
                        giftListPopup.show();
                        SensorParamsBean sensorParams = new SensorParamsBean();
                        sensorParams.moreGiftBtnClick_page = "限时抢购详情页";
                        sensorParams.moreGiftBtnClick_current_goods_id = productId;
                        sensorParams.moreGiftBtnClick_current_goods_name = productName;
                        sensorParams.moreGiftBtnClick_activity_class = promotion.promotionName;
                        sensorParams.moreGiftBtnClick_activity_id = String.valueOf(promotion.promotionId);
                        sensorParams.moreGiftBtnClick_activity_name = promotion.promotionTitle;
                        Sensor.moreGiftBtnClick(context, sensorParams);
                    }
                });
            }
        }
        // The row fills the width of goodDetailActiveList and wraps its content height.
        promotionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return promotionView;
    }

    /**
     * Builds a short description chip. Id 10000 shows its title in couponText, and id 1015 shows
     * it in activeItem. For any other id, both views keep their layout defaults and no text is
     * set.
     */
    public View createPromotionDescView(ProductInfo.Promotions promotion) {
        View promotionView = View.inflate(this, R.layout.detail_active_desc_item, null);
        TextView activeItem = promotionView.findViewById(R.id.activeItem);
        TextView couponText = promotionView.findViewById(R.id.couponText);
        if (promotion.promotionId == 10000) {//不可用券
            activeItem.setVisibility(View.GONE);
            couponText.setVisibility(View.VISIBLE);
            couponText.setText(promotion.promotionTitle);
        } else if (promotion.promotionId == 1015) {
            activeItem.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.GONE);
            activeItem.setText(promotion.promotionTitle);
        }
        promotionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return promotionView;
    }

    /**
     * Wires the page and starts the first load. The detail request is made before the tab and shop
     * listeners are attached. The tab listeners read the list fields only when clicked, so they
     * see whatever loadRecommends has stored by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_detail);
        context = this;
        // This call is paired with EventBus.getDefault().unregister(this) in onDestroy. From here on,
        // onGoodsCarNumChange can run even before any recommend list exists.
        EventBus.getDefault().register(this);
        // Each scroll is passed to the title. It switches to its second state once scrollY reaches
        // titleSwitchOffset. Before the layout listener has run, the offset is 0, so every
        // position counts as past it.
        goodDetailScroll.setOnScrollListener(new ScrollViewCompat.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                detailTitle.onScroll(scrollY);
                if (scrollY >= titleSwitchOffset) {
                    detailTitle.switchColorAndIndicator(false);
                } else {
                    detailTitle.switchColorAndIndicator(true);
                }
            }
        });
        // Extras are read first. A data URI, when present, overwrites all seven values, so absent
        // query parameters become null even if the matching extra was set.
        productId = getIntent().getStringExtra("productId");
        promotionId = getIntent().getStringExtra("promotionId");
        bargin = getIntent().getStringExtra("bargin");
        enter = getIntent().getStringExtra("enter");
        queryTraceId = getIntent().getStringExtra("queryTraceID");
        screenTraceId = getIntent().getStringExtra("screenTraceID");
        position = getIntent().getStringExtra("position");
        // A launch with a data URI takes its values from the query parameters instead of the
        // extras.
        if (getIntent().getData() != null) {
            productId = getIntent().getData().getQueryParameter("productId");
            promotionId = getIntent().getData().getQueryParameter("promotionId");
            bargin = getIntent().getData().getQueryParameter("bargin");
            enter = getIntent().getData().getQueryParameter("enter");
            queryTraceId = getIntent().getData().getQueryParameter("queryTraceID");
            screenTraceId = getIntent().getData().getQueryParameter("screenTraceID");
            position = getIntent().getData().getQueryParameter("position");
        }
        loadProductDetail();

        Sensor.startPage(this);

        // Each tab passes its current list field. Before recommendations arrive, or when a key was
        // missing, that list is null. The tab is still highlighted and tracked, but
        // showRecommendGrid leaves the grid as it was.
        layoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendTab(defaultRecommendList, TAB_DEFAULT);
            }
        });
        layoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendTab(brandRecommendList, TAB_SAME_BRAND);
            }
        });
        layoutTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendTab(cateRecommendList, TAB_SAME_CATEGORY);
            }
        });

        layoutTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendTab(ownerRecommendList, TAB_SAME_SHOP);
            }
        });

        // Opens the shop page with ownerId, which is 0 if no owner info was loaded. It then tracks
        // the tap with the shop name currently on screen.
        tvShopDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ownerId", ownerId);
                goIntent(ShopDetailActivity.class, bundle);

                SensorParamsBean sensorParams = new SensorParamsBean();
                sensorParams.intoShopBtnClick_enter = "限时抢购详情页";
                sensorParams.intoShopBtnClick_shop_id = String.valueOf(ownerId);
                sensorParams.intoShopBtnClick_shop_name = tvShopName.getText().toString();
                sensorParams.intoShopBtnClick_goods_id = productId;
                sensorParams.intoShopBtnClick_goods_name = productName;
                Sensor.intoShopBtnClick(context, sensorParams);
            }
        });

        detailTitle.setOnTitleTextClickCallback(this);
        // The listener removes itself after its first call, so titleSwitchOffset is measured once,
        // at the first layout. Later height changes, such as from images loading above, do not
        // update it.
        imgDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleSwitchOffset = imgDetailLayout.getTop() - DensityUtils.dp2px(SeckillDetailActivity.this, 36f);
                imgDetailLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Prepares the top banner. The images are supplied later by bindImages in the detail
        // callback.
        LayoutAdapter.setupBanner(banner, this);
    }

    /**
     * Ends page tracking and cancels the countdown registered under the product id, which is
     * skipped when nothing was ever loaded. Unregistering from the bus matches the register call
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sensor.endPage(this, "限时抢购详情页");
        if (productInfo != null) {
            CountdownTimer.cancelCountdown(productInfo.productId);
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * On each return to the page, the cart bar is refreshed from the locally stored count, so
     * changes made on other pages show up. Before the first successful load, there is nothing to
     * refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (productInfo != null) {
            int shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
            productInfo.shopCarNum = shopCarNum;
            detailShopCar.setProductInfo(productInfo);
        }
    }

    /**
     * Left title tap scrolls back to the top.
     */
    @Override
    public void onTitleLeftClick() {
        goodDetailScroll.smoothScrollTo(0, 0);
    }

    /**
     * Right title tap scrolls to titleSwitchOffset, the same point where the title changes state.
     */
    @Override
    public void onTitleRightClick() {
        goodDetailScroll.smoothScrollTo(0, titleSwitchOffset);
    }

    /**
     * Gives other code access to the cart bar view.
     */
    public DetailShopCar getShopCar() {
        return detailShopCar;
    }

    /**
     * Width of one indicator segment, 22dp. At density 3 that is 66px, the unit used by
     * getPageWidth and setIndicatorPosition.
     */
    public int getItemSpacing() {
        return DensityUtils.dp2px(this, 22f);
    }

    /**
     * Indicator track width is one segment per page. For example, 3 pages at density 3 give 3 × 66
     * = 198px.
     */
    private int getPageWidth(int count) {
        return count * getItemSpacing();
    }

    /**
     * Fetches the recommendations and fills both the package pager and the recommend tabs. It is
     * called only from the detail success callback, with fromConvertProduct 0. A non-zero status
     * shows the message and leaves both sections untouched.
     */
    private void loadRecommends(int fromConvertProduct) {
        ApiClient.getInstance().getRecommendInfo(this, productId, fromConvertProduct, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int vs) {
                final ParseResult res = JsonParser.parse(result, "content");
                if (res.status != 0) {
                    showToast(res.msg);
                    return;
                }
                // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
                // a Map of String to List<ProductInfo> instead of raw JSON objects.
                TypeReference<Map<String, List<ProductInfo>>> type = new TypeReference<Map<String, List<ProductInfo>>>() {

                };

                Map<String, List<ProductInfo>> listMap = JSON.parseObject(res.json, type);

                // Package recommendations get one pager page per product. The section is only ever
                // made visible here, so with no packages it keeps its layout visibility.
                List<ProductInfo> packageRecommends = listMap.get("packageRecommend");

                if (packageRecommends != null && !packageRecommends.isEmpty()) {
                    goodDetailRecommendPackages.setVisibility(View.VISIBLE);

                    PageAdapter packageAdapter = new PageAdapter();

                    goodDetailPackageViewPager.setAdapter(packageAdapter);

                    List<View> packagePages = new ArrayList<>();

                    for (int i = 0; i < packageRecommends.size(); i++) {
                        final ProductInfo product = packageRecommends.get(i);
                        GoodListCreator creator = new GoodListCreator.Builder(SeckillDetailActivity.this).product(product).showBuyInfo(false).build();
                        View packageView = creator.create();
                        packageView.setBackgroundResource(R.drawable.shape_27);
                        packageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductDetailRouter.openProductDetail(SeckillDetailActivity.this, product.productId, product.bargin, "限时抢购详情页", product.promotionId);
                            }
                        });
                        packagePages.add(packageView);
                    }
                    packageAdapter.setData(packagePages);

                    ((ViewGroup) goodDetailPackageBottom.getParent()).setVisibility(packageAdapter.getCount() == 1 ? View.GONE : View.VISIBLE);


                    // The package indicator track is hidden when there is exactly one page.
                    // Otherwise its width is pages × 22dp, with a 3dp-high marker one segment
                    // wide.
                    int pageWidth = getPageWidth(packagePages.size());

                    FrameLayout.LayoutParams packageBottomLayoutParams = (FrameLayout.LayoutParams) goodDetailPackageBottom.getLayoutParams();
                    packageBottomLayoutParams.width = pageWidth;
                    packageBottomLayoutParams.height = DensityUtils.dp2px(SeckillDetailActivity.this, 3f);
                    goodDetailPackageBottom.setLayoutParams(packageBottomLayoutParams);

                    FrameLayout.LayoutParams packagePositionLayoutParams = (FrameLayout.LayoutParams) goodDetailPackagePosition.getLayoutParams();
                    packagePositionLayoutParams.width = getItemSpacing();
                    packagePositionLayoutParams.height = DensityUtils.dp2px(SeckillDetailActivity.this, 3f);
                    goodDetailPackagePosition.setLayoutParams(packagePositionLayoutParams);


                    // Selecting a package page moves the marker by one segment per page. The
                    // marker is not reset to page 0 here, so it starts from the margin already set
                    // in the layout.
                    goodDetailPackageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            setIndicatorPosition(position, goodDetailPackagePosition);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                }

                int tab = 0;

                defaultRecommendList = listMap.get("hotRecommend");

                brandRecommendList = listMap.get("brandRecommend");
                cateRecommendList = listMap.get("cateRecommend");
                ownerRecommendList = listMap.get("ownerRecommend");
                // When all four lists are null or empty, the whole recommend section is hidden and
                // no tab or tracking is triggered.
                if (!(SystemHelper.isListNotEmpty(defaultRecommendList) ||
                        SystemHelper.isListNotEmpty(brandRecommendList) || SystemHelper.isListNotEmpty(cateRecommendList) ||
                        SystemHelper.isListNotEmpty(ownerRecommendList))) {
                    goodDetailRecommend.setVisibility(View.GONE);
                    return;
                }

                goodDetailRecommend.setVisibility(View.VISIBLE);
                // Tabs 1 to 3 are only ever made visible here, never hidden. A tab whose list is
                // empty keeps its layout visibility.
                if (SystemHelper.isListNotEmpty(defaultRecommendList)) {
                    layoutTab1.setVisibility(View.VISIBLE);
                }
                if (SystemHelper.isListNotEmpty(brandRecommendList)) {
                    layoutTab2.setVisibility(View.VISIBLE);
                }
                if (SystemHelper.isListNotEmpty(cateRecommendList)) {
                    layoutTab3.setVisibility(View.VISIBLE);
                }

                // Tab 4 is changed only while it is not GONE. showOwnerInfo sets it to VISIBLE or
                // INVISIBLE first, and here it becomes VISIBLE or GONE depending on the owner
                // list.
                if (layoutTab4.getVisibility() != View.GONE) {
                    if (SystemHelper.isListNotEmpty(ownerRecommendList)) {
                        layoutTab4.setVisibility(View.VISIBLE);
                    } else {
                        layoutTab4.setVisibility(View.GONE);
                    }
                }


                // This local shadows the field of the same name. The first non-empty list in
                // default, brand, category, owner order is chosen, and the field is set later by
                // showRecommendGrid.
                List<ProductInfo> currentRecommendList = null;
                if (SystemHelper.isListNotEmpty(defaultRecommendList)) {
                    currentRecommendList = defaultRecommendList;
                    tab = 0;
                } else if (SystemHelper.isListNotEmpty(brandRecommendList)) {
                    currentRecommendList = brandRecommendList;
                    tab = 1;
                } else if (SystemHelper.isListNotEmpty(cateRecommendList)) {
                    currentRecommendList = cateRecommendList;
                    tab = 2;
                } else if (SystemHelper.isListNotEmpty(ownerRecommendList)) {
                    currentRecommendList = ownerRecommendList;
                    tab = 3;
                }

                // The initial tab goes through showRecommendTab, so it is highlighted and tracked
                // the same way as a user's tap.
                showRecommendTab(currentRecommendList, tab);

            }
        });

    }

    /**
     * Highlights the chosen tab, with an underline and dark text on it and gray text on the
     * others. It then sends a recommend-tab tracking event and draws the list. A tab value outside
     * 0 to 3 changes no styling and sends an empty item name.
     */
    private void showRecommendTab(List<ProductInfo> recommendList, int tab) {
        String item = "";
        if (tab == TAB_DEFAULT) {
            recommendDefaultLine.setVisibility(View.VISIBLE);
            recommendSameBrandLine.setVisibility(View.GONE);
            recommendSameCategoryLine.setVisibility(View.GONE);
            recommendSameShopLine.setVisibility(View.GONE);

            recommendDefault.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            recommendSameBrand.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameCategory.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameShop.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "推荐商品";
        } else if (tab == TAB_SAME_BRAND) {
            recommendDefaultLine.setVisibility(View.GONE);
            recommendSameBrandLine.setVisibility(View.VISIBLE);
            recommendSameCategoryLine.setVisibility(View.GONE);
            recommendSameShopLine.setVisibility(View.GONE);

            recommendDefault.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameBrand.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            recommendSameCategory.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameShop.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "同品牌";
        } else if (tab == TAB_SAME_CATEGORY) {
            recommendDefaultLine.setVisibility(View.GONE);
            recommendSameBrandLine.setVisibility(View.GONE);
            recommendSameCategoryLine.setVisibility(View.VISIBLE);
            recommendSameShopLine.setVisibility(View.GONE);

            recommendDefault.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameBrand.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameCategory.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            recommendSameShop.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            item = "同品类";
        } else if (tab == TAB_SAME_SHOP) {
            recommendDefaultLine.setVisibility(View.GONE);
            recommendSameBrandLine.setVisibility(View.GONE);
            recommendSameCategoryLine.setVisibility(View.GONE);
            recommendSameShopLine.setVisibility(View.VISIBLE);

            recommendDefault.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameBrand.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameCategory.setTextColor(ContextCompat.getColor(context, R.color.c666666));
            recommendSameShop.setTextColor(ContextCompat.getColor(context, R.color.c333333));
            item = "同商家";
        }

        // The event is sent on every call, including the automatic selection from loadRecommends,
        // not only on user taps.
        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.goodsDetailsRecomItemClick_page = "限时抢购详情页";
        sensorParamsBean.goodsDetailsRecomItemClick_item = item;
        sensorParamsBean.goodsDetailsRecomItemClick_goods_id = productId;
        sensorParamsBean.goodsDetailsRecomItemClick_goods_name = productName;
        Sensor.goodsDetailsRecomItemClick(context, sensorParamsBean);

        showRecommendGrid(recommendList, tab);
    }

    //商家信息
    private void showOwnerInfo(OwnerInfoBean ownerInfo) {
        // Fills the shop card and, with it, decides tab 4. With an owner, tab 4 becomes VISIBLE.
        // Without one, it becomes INVISIBLE, which keeps its space and still lets loadRecommends
        // set it from the owner list.
        if (null != ownerInfo) {
            ownerId = ownerInfo.ownerId;
            mShopLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadRoundedImage(shopIcon, ownerInfo.ownerImage, DensityUtils.dp2px(context, 4f));
            tvShopName.setText(ownerInfo.ownerName);
            tvShopDesc.setText(ownerInfo.ownerDesc);

            layoutTab4.setVisibility(View.VISIBLE);
        } else {
            mShopLayout.setVisibility(View.GONE);


            layoutTab4.setVisibility(View.INVISIBLE);
        }
    }

    //配送服务
    private void showServiceInfo(ProductDetailBean bean) {
        // Reads the serviceTime of the productInfo field, which loadProductDetail sets before
        // calling this. The service tag adapter is replaced only for a non-empty list, so an empty
        // list keeps any earlier adapter.
        if (bean.productInfo != null) {
            mDistributionDesc.setText(productInfo.serviceTime);
        }

        if (SystemHelper.isListNotEmpty(bean.listAggregateService)) {
            ServiceTagAdapter serviceTagAdapter = new ServiceTagAdapter(bean.listAggregateService);
            mDistributionFlowLayout.setAdapter(serviceTagAdapter);
        }
    }

    /**
     * Rebuilds the recommend pager for one tab. A null list changes nothing, including the
     * current-list fields that onGoodsCarNumChange relies on.
     */
    private void showRecommendGrid(List<ProductInfo> recommendList, int tab) {
        if (recommendList != null) {
            currentRecommendList = recommendList;
            currentRecommendType = tab;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodDetailRecommendsViewPager.getLayoutParams();
            // The pager is 210dp high for three items or fewer and 420dp otherwise, so one row or
            // two rows of items fit.
            layoutParams.height = DensityUtils.dp2px(this, recommendList.size() <= 3 ? 210f : 420f);
            goodDetailRecommendsViewPager.setLayoutParams(layoutParams);
            PageAdapter pageAdapter = new PageAdapter();
            goodDetailRecommendsViewPager.setAdapter(pageAdapter);
            List<View> pages = new ArrayList<>();
            FixedGridView currentGrid = new FixedGridView(this);
            for (int index = 0; index < recommendList.size(); index++) {
                // Each item is built without norms or original price. It is tagged with a per-tab
                // page code (4, 7, 6 or 8) and given callbacks for the fly-to-cart animation and
                // for cart syncing.
                GoodGridCreator creator = new GoodGridCreator.Builder(this)
                        .showNorms(false)
                        .showOriginPrice(false)
                        .product(recommendList.get(index))
                        .currentPage(tab == TAB_DEFAULT ? 4 : tab == TAB_SAME_BRAND ? 7 : tab == TAB_SAME_CATEGORY ? 6 : tab == TAB_SAME_SHOP ? 8 : 0)
                        .onAnimationOperatorListenere(new ImageViewCallback() {
                            @Override
                            public void onImageLoaded(ImageView imageView) {
                                // When an item's image is ready, it is animated from the item to
                                // the cart icon across the content root view.
                                View cartView = findViewById(R.id.detailShopCarImage);
                                ViewAnimHelper.animateFlyToCart(getWindow().getDecorView().findViewById(android.R.id.content), imageView,
                                        cartView, R.drawable.good_list_loading);
                            }
                        })
                        .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                            @Override
                            public void onShopCarRefreshed(ShopCarUpdateBean bean) {
                                // After an item's cart change, the shared helper syncs cart
                                // counts. Per the subscriber below, this can post the event that
                                // redraws this grid.
                                ShopCartHelper.syncShopCarNum(SeckillDetailActivity.this);
                            }
                        })
                        .build();

                View currentView = creator.create();
                currentView.setBackgroundResource(R.drawable.shape_27);
                // A new grid page starts at every sixth item. For example, 14 items give three
                // pages holding 6, 6 and 2. The grid created before the loop is replaced at index
                // 0 and never added.
                if (index % 6 == 0) {
                    currentGrid = new FixedGridView(this);
                    currentGrid.setHorizontalSpacing(DensityUtils.dp2px(this, 5f));
                    currentGrid.setVerticalSpacing(DensityUtils.dp2px(this, 5f));
                    pages.add(currentGrid);
                }
                currentGrid.addView(currentView);
            }
            pageAdapter.setData(pages);

            ((ViewGroup) goodDetailRecommendsBottom.getParent()).setVisibility(pageAdapter.getCount() == 1 ? View.GONE : View.VISIBLE);


            // The recommend indicator track gets one 22dp segment per page and is hidden when
            // there is a single page. The marker is one segment wide and 3dp high.
            int pageWidth = getPageWidth(pages.size());

            FrameLayout.LayoutParams packageBottomLayoutParams = (FrameLayout.LayoutParams) goodDetailRecommendsBottom.getLayoutParams();
            packageBottomLayoutParams.width = pageWidth;
            packageBottomLayoutParams.height = DensityUtils.dp2px(SeckillDetailActivity.this, 3f);
            goodDetailRecommendsBottom.setLayoutParams(packageBottomLayoutParams);

            FrameLayout.LayoutParams positionLayoutParams = (FrameLayout.LayoutParams) goodDetailRecommendsPosition.getLayoutParams();
            positionLayoutParams.width = getItemSpacing();
            positionLayoutParams.height = DensityUtils.dp2px(SeckillDetailActivity.this, 3f);
            goodDetailRecommendsPosition.setLayoutParams(positionLayoutParams);

            // The marker is reset to page 0 and then moved to the stored page of this tab below.
            setIndicatorPosition(0, goodDetailRecommendsPosition);

            goodDetailRecommendsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // The listener captures this call's tab. It records the selected page in that
                // tab's pageIndexType field so that switching tabs and back, or a cart redraw,
                // returns to the same page.
                @Override
                public void onPageSelected(int position) {
                    if (tab == TAB_DEFAULT) {
                        pageIndexType0 = position;
                    } else if (tab == TAB_SAME_BRAND) {
                        pageIndexType1 = position;
                    } else if (tab == TAB_SAME_CATEGORY) {
                        pageIndexType2 = position;
                    }else if (tab == TAB_SAME_SHOP) {
                        pageIndexType3 = position;
                    }
                    setIndicatorPosition(position, goodDetailRecommendsPosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The stored page of the tab is restored in both the pager and the marker. Stored
            // pages start at 0, so the first draw of each tab shows its first page.
            if (tab == TAB_DEFAULT) {
                goodDetailRecommendsViewPager.setCurrentItem(pageIndexType0);
                setIndicatorPosition(pageIndexType0, goodDetailRecommendsPosition);
            } else if (tab == TAB_SAME_BRAND) {
                goodDetailRecommendsViewPager.setCurrentItem(pageIndexType1);
                setIndicatorPosition(pageIndexType1, goodDetailRecommendsPosition);
            } else if (tab == TAB_SAME_CATEGORY) {
                goodDetailRecommendsViewPager.setCurrentItem(pageIndexType2);
                setIndicatorPosition(pageIndexType2, goodDetailRecommendsPosition);
            } else if (tab == TAB_SAME_SHOP) {
                goodDetailRecommendsViewPager.setCurrentItem(pageIndexType3);
                setIndicatorPosition(pageIndexType3, goodDetailRecommendsPosition);
            }


        }
    }

    /**
     * Last selected recommend page for tabs 0 to 3, defaulting to 0. They are written in
     * onPageSelected and read when showRecommendGrid redraws a tab.
     */
    private int pageIndexType0;
    private int pageIndexType1;
    private int pageIndexType2;
    private int pageIndexType3;

    /**
     * Places the marker one segment per page from the left. For example, page 2 at 66px per
     * segment gives a 132px left margin. The indicator must sit in a FrameLayout for the cast to
     * hold.
     */
    public void setIndicatorPosition(int position, View indicator) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = position * getItemSpacing();
        indicator.setLayoutParams(layoutParams);
    }

    //购物车状态改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Runs on the main thread. The event's cart list is copied into all four recommend lists.
        // The last drawn list is then redrawn, which rebuilds its pager and returns to that tab's
        // stored page. Before any grid was drawn, the redraw is skipped because the current list
        // is null.
        CartNumSyncHelper.syncCartNums(brandRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(cateRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(defaultRecommendList, event.shopCarList);
        CartNumSyncHelper.syncCartNums(ownerRecommendList, event.shopCarList);
        showRecommendGrid(currentRecommendList, currentRecommendType);
    }
}
