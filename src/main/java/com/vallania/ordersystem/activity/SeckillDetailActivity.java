/*
 * Shows one flash-sale package fetched by the "package_id" intent extra and lets the user add it
 * to the cart or open the cart. loadPackage fills the views from the response and sets the cart
 * button from timeStatus. Status 2 only relabels the button, status 1 shows a countdown and
 * enables the button unless the stock is sold out, and status 3 shows the ended icon and label.
 * The button starts disabled and grey in onCreate, and the only setEnabled(true) is in the
 * running, not-sold-out case. The parsed PackageBean is kept for the add-to-cart click, and the
 * badge over the cart icon is refreshed on resume and after each cart update.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.SensorsTracker;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.callback.CountDownBase;
import com.vallania.ordersystem.data.ActivityNavigator;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.util.CountdownManager;
import com.vallania.ordersystem.util.ItemPageFactory;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * 限时抢购项的详情界面
 */
@Animation
@Header(cText = "商品详情")
public class SeckillDetailActivity extends HptBaseActivity implements View.OnClickListener {

    /**
     * Values of PackageBean.timeStatus tested in loadPackage. The branches below treat 1 as a
     * running sale and 3 as an ended one.
     */
    private static final int STATUS_ONE   = 1;
    private static final int STATUS_TWO   = 2;
    private static final int STATUS_THREE = 3;

    /**
     * Created on the first updateCartBadge call and reused afterwards.
     */
    private BadgeView                                 cartBadge;
    @Id(R.id.include_order_favrite) private TextView favoriteText;
    @Id(R.id.include_order_carimg) private ImageView cartImage;
    @Id(R.id.include_order_caryes) private Button    cartButton;
    @Id(R.id.good_detail_img) private ImageView     detailImage;// 商品图片
    @Id(R.id.good_detail_name) private TextView     nameText;// 商品名称
    @Id(R.id.good_detail_price) private TextView    priceText;// 商品价格
    @Id(R.id.good_detail_oldprice) private TextView oldPriceText;// 原价
    @Id(R.id.seckill_item_time_layout) private LinearLayout timeLayout;// 状态为1的情况下会展示此view
    @Id(R.id.good_detail_maxlimitlayout) private LinearLayout maxLimitLayout;
    @Id(R.id.good_detail_maxlimit) private TextView maxLimitText;
    @Id(R.id.good_description) private TextView     descriptionText;
    @Id(R.id.lisheng) private TextView              saveText;
    @Id(R.id.state_icon) private ImageView stateIcon; // 展示售完和活动结束的状态
    // 时间布局
    @Id(R.id.seckill_item_time_h) private TextView hourText;
    @Id(R.id.seckill_item_time_m) private TextView  minuteText;
    @Id(R.id.seckill_item_time_s) private TextView  secondText;
    // 详图区
    @Id(R.id.good_detail_img_container) private LinearLayout imageContainer;
    private String      packageId;
    /**
     * Null until the detail request succeeds. The add-to-cart click can only fire after the
     * success path enables the button, so the click normally sees it set.
     */
    private PackageBean packageBean;

    @Override protected void onResume() {
        super.onResume();
        // Reads the cart count again on each resume, so changes made on other screens, such as the
        // cart screen, show in the badge.
        updateCartBadge(ActivityNavigator.getCartCount());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_details);
        title = "抢购详情";

        packageId = getIntent().getStringExtra("package_id");

        favoriteText.setVisibility(View.GONE);
        cartButton.setOnClickListener(this);
        cartImage.setOnClickListener(this);
        // The button stays disabled and grey until loadPackage finds a running sale that is not
        // sold out.
        cartButton.setEnabled(false);
        cartButton.setBackgroundResource(R.color.qtGrayBackgroundColor);

        loadPackage();
    }

    private void loadPackage() {
        ApiClient.getInstance().getPackageDetail(this, packageId, new HttpServer.HttpResponse() {
            @Override public void onSucceed(int what, String result) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) { // 获取数据失败
                    showToast(parseResult.msg);
                } else {
                    final PackageBean bean = JSON.parseObject(parseResult.json, PackageBean.class);
                    // Kept so the add-to-cart click can pass the whole package to CartHelper.
                    packageBean = bean;// 缓存当前对象
                    trackPageEnter(bean);
                    descriptionText.setText(bean.describe);
                    saveText.setText(getString(R.string.t925, bean.saveAmount));
                    if (bean.buyConditions != null) {
                        maxLimitText.setText(bean.buyConditions.maxBuyNum);
                        // The limit row is hidden when the limit string is empty or parses to 0,
                        // for example "0". Any other number stays visible as text.
                        if (TextUtils.isEmpty(bean.buyConditions.maxBuyNum) || Integer.parseInt
                                (bean.buyConditions.maxBuyNum) == 0) {
                            maxLimitLayout.setVisibility(View.GONE);
                        }
                    }
                    if (bean.products != null) {
                        // The header image and name come from the first product only. The two
                        // prices are the package's own price and originalPrice.
                        ImageLoader.with(SeckillDetailActivity.this).display(detailImage, bean
                                .products.get(0).image);
                        nameText.setText(bean.products.get(0).name);
                        priceText.setText(getString(R.string.t380, bean.price));
                        oldPriceText.setText(getString(R.string.t380, bean.originalPrice));
                        // OR-ing in the strike-through flag keeps the paint flags already set on
                        // the old-price text.
                        oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // 填充图片区
                        for (int i = 0; i < bean.products.size(); i++) {
                            // Every product, including the first, gets a view from ItemPageFactory
                            // built with its index. The views are appended in list order.
                            View child = ItemPageFactory.getInstance().createItemView(SeckillDetailActivity.this, bean
                                    .products.get(i), i);
                            imageContainer.addView(child);
                        }
                    }
                    // Status 2 only changes the label; the button stays disabled and grey.
                    if (bean.timeStatus == STATUS_TWO) {
                        cartButton.setText(getString(R.string.t117));
                    }
                    // 活动进行中的情况
                    if (bean.timeStatus == STATUS_ONE && bean.timedPurchase != null) {
                        // Reached only for status 1 with timedPurchase present. The item counts as
                        // sold out once bought reaches total, for example 50 of 50. It then shows
                        // ic_over and t119, and the button stays disabled.
                        timeLayout.setVisibility(View.VISIBLE);
                        if (bean.timedPurchase.alreadyBuyedQuantity >= bean.timedPurchase
                                .totalQuantity) { // 售完的情况
                            stateIcon.setBackgroundResource(R.drawable.ic_over);
                            cartButton.setText(getString(R.string.t119));
                        } else {
                            // This branch is the only place the button is enabled and given the
                            // active background.
                            cartButton.setText(getString(R.string.t118));
                            cartButton.setBackgroundResource(R.drawable.selector_color_btn);
                            cartButton.setEnabled(true);
                        }
                        // 开始倒计时
                        CountdownManager.start("seckilldetail", bean.timedPurchase.secendLeft, new
                                CountDownBase() {
                                    // Runs on each countdown tick under the key "seckilldetail".
                                    // Besides updating the three time fields, it writes the
                                    // remaining seconds back into bean.timedPurchase.secendLeft so
                                    // the bean tracks the time left.
                                    @Override public void onTick(String hour, String min, String sec) {
                                        super.onTick(hour, min, sec);
                                        hourText.setText(hour);
                                        minuteText.setText(min);
                                        secondText.setText(sec);
                                        bean.timedPurchase.secendLeft = CountdownManager.toSeconds(hour,
                                                min, sec);
                                    }
                                });
                    }
                    // Status 3 shows the ended icon; as with status 2, the button stays disabled.
                    if (bean.timeStatus == STATUS_THREE) {
                        stateIcon.setBackgroundResource(R.drawable.ic_end);
                        cartButton.setText(getString(R.string.t120));// 展示活动结束的状态
                    }
                }
            }

            @Override public void onFailed(int what, String error) {
                // On failure only a toast is shown; the views stay empty and the button stays
                // disabled.
                showToast(error);
            }
        });
    }

    private void trackPageEnter(PackageBean bean) {
        SensorParams params = new SensorParams();
        // The entry title and list position come from intent extras, and the position is -1 when
        // the extra is absent.
        params.enter = getIntent().getStringExtra("title");
        params.goodId = String.valueOf(bean.id);
        params.goodBargin = "99";
        params.goodPrice = String.valueOf(bean.price);
        params.goodListPosition = getIntent().getIntExtra("position", -1);
        params.pageName = "抢购详情页";
        SensorsTracker.track(this, params);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_order_carimg:
                goIntent(ShopCarActivity.class);
                break;
            case R.id.include_order_caryes:
                // The listener updates the badge once the cart update is reported.
                CartHelper.addPackageToCart(this, packageBean, new CartUpdater.CartUpdateListener() {
                    @Override public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content) {
                        updateCartBadge(ActivityNavigator.getCartCount());
                    }
                });
                break;
        }
    }

    /**
     * Shows the count capped at 99 and hides the badge when the count is 0. For example, 120
     * displays "99" and 0 displays nothing.
     */
    private void updateCartBadge(int value) {
        if (cartBadge == null) {
            cartBadge = new BadgeView(this, cartImage);
            cartBadge.setBackgroundResource(R.drawable.shopcar_num_small);
            cartBadge.setGravity(Gravity.CENTER);
        }
        value = (value < 99) ? value : 99;
        value = (value != 0) ? value : 0;
        cartBadge.setText(String.valueOf(value));
        // The badge is shown and then hidden again when the value is 0, so a zero count always
        // leaves it hidden.
        cartBadge.show();
        if (value == 0) {
            cartBadge.hide();
        }
    }

}
