/*
 * Shows a product bundle whose id arrives in the intent, and requests a bundle price for the
 * products the user picks. loadPackage fetches the bundle and stores it in packageBean and
 * goodItems. It puts product 0 into the large header views and adds a checkable row for each later
 * product to goodContainer. loadPrice needs both fields and a non-empty id list; it sends
 * packageBean.id with comma-joined product ids, stores the reply in goodPriceBean and refreshes
 * buyConditionHelper. The cart button builds that id list from the checked rows, the cart image
 * opens ShopCarActivity, and onResume re-requests the price with ids from ActivityNavigator.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.GoodPriceBean;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.util.FlashSaleCache;
import com.vallania.ordersystem.helper.BuyConditionHelper;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合套餐.
 */
@Animation
@Header(cText="组合套餐详情")
public class CompositeGoodDetailActivity extends HptBaseActivity implements View.OnClickListener{
    /**
     * Header views filled from goodItems index 0; later products get their own inflated rows
     * instead.
     */
    @Id(R.id.composite_img)
    private ImageView goodImage;
    @Id(R.id.composite_name)
    private TextView goodName;
    @Id(R.id.composite_norm)
    private TextView goodNorm;
    @Id(R.id.composite_num)
    private TextView goodNum;
    @Id(R.id.composite_price)
    private TextView goodPrice;
    @Id(R.id.composite_old_price)
    private TextView oldPrice;

    @Id(R.id.include_order_favrite)
    private Button favoriteButton;
    @Id(R.id.include_order_caryes)
    private Button carButton;
    @Id(R.id.include_order_carimg)
    private ImageView carImage;
    /**
     * Created on the first setCartBadge call and anchored to carImage, so it stays null until a
     * badge count is set.
     */
    private BadgeView cartBadge;

    /**
     * Holds one row per product from index 1 on; getCheckedGoods reads these rows back, so each
     * child must contain a composite_checkbox tagged with its GoodItem.
     */
    @Id(R.id.composite_good_container)
    private LinearLayout goodContainer;

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    /**
     * Taken from EXTRA_ID; when it is missing or empty, loadPackage sends no request and the
     * screen stays unfilled.
     */
    private String goodId;
    /**
     * Null until the package detail response succeeds; loadPrice returns early while this or
     * goodItems is still null.
     */
    public PackageBean packageBean;
    /**
     * Null until the first successful price response, and replaced by each later one.
     */
    public GoodPriceBean goodPriceBean;
    public List<GoodItem> goodItems;
    
    /**
     * The package success callback calls setMaxBuyNum on this helper, so it must be assigned
     * before that callback runs.
     */
    private BuyConditionHelper buyConditionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composite_good);
        goodId = getIntent().getStringExtra(EXTRA_ID);
        title = "组合套餐详情";
        loadPackage();
        buyConditionHelper = new BuyConditionHelper(this);

        favoriteButton.setVisibility(View.GONE);
        carButton.setOnClickListener(this);
        carImage.setOnClickListener(this);
        carButton.setText(getString(R.string.t307));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The price request here is skipped until the package response has set goodItems and
        // packageBean, so it only takes effect once the bundle has loaded.
        loadPrice(ActivityNavigator.getProductIds());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_order_carimg:
                goIntent(ShopCarActivity.class);
                break;
            case R.id.include_order_caryes:
                // If no row is checked, getSelectedIds shows a toast and returns "", and loadPrice
                // then sends nothing.
                loadPrice(getSelectedIds());
                break;
        }
    }

    /**
     * 确认选中商品的IDs
     * @return 返回str
     */
    public String getSelectedIds() {
        // Joins the hmProductId of each checked row with commas, e.g. checked ids 11 and 12 give
        // "11,12," and then "11,12" once the trailing comma is removed.
        List<GoodItem> checkedGoods = getCheckedGoods();
        StringBuilder builder = new StringBuilder();
        for (GoodItem checkedGood : checkedGoods) {
            builder.append(checkedGood.hmProductId).append(",");
        }
        if (builder.length() > 0) builder.deleteCharAt(builder.length()-1);
        // An empty result means no row was checked; the toast is shown here, so callers only need
        // to handle the empty string.
        if (builder.toString().length() == 0) {
            showToast(getString(R.string.t429));
            return "";
        }
        return builder.toString();
    }

    /**
     * 加载套餐数据
     */
    private void loadPackage(){
        // No request is made without an id.
        if (!TextUtils.isEmpty(goodId)) {
            ApiClient.getInstance().getPackageDetail(this, goodId, new HttpServer.HttpResponse() {
                @Override
                public void onSucceed(int responseCode, String bodyString) {
                    // The body is read through its "content" key; a non-zero status shows the
                    // server message and leaves all fields unchanged.
                    ParseResult result = JsonParser.parse(bodyString, "content");
                    if (result.status != 0) {
                        showToast(result.msg);
                        return;
                    }
                    final PackageBean bean = JSON.parseObject(result.json, PackageBean.class);
                    packageBean = bean;
                    //临时保存
                    FlashSaleCache.put(bean);
                    // Index 0 of this list feeds the header and indexes from 1 feed the rows, and
                    // createGoodView and bindGoodItem both read it by index.
                    goodItems = bean.products;
                    //渲染View
                    if (bean.products != null) {
                        //填充套餐标题
                        titleCenterText.setText(bean.products.get(0).name);
                        //第一个商品显示在大图上
                        bindGoodItem(null, goodImage, goodName, goodNorm,
                                goodNum, goodPrice, oldPrice, 0);

                        // Tracking reports the intent's EXTRA_TITLE as the entry, the bundle id, a
                        // fixed bargain flag of "1" and the first product's current price.
                        SensorParams sensorParams = new SensorParams();
                        sensorParams.enter = getIntent().getStringExtra(EXTRA_TITLE);
                        sensorParams.goodId = bean.id;
                        sensorParams.goodBargin = "1";
                        sensorParams.goodPrice = bean.products.get(0).curPrice;
                        sensorParams.pageName = "组合商品详情页";
                        Sensor.trackGoodDetail(CompositeGoodDetailActivity.this, sensorParams);

                        //填充其他商品()
                        if (goodContainer.getChildCount() == 0) {
                            // Starts at 1 because product 0 is already in the header, e.g. 3
                            // products yield rows for indexes 1 and 2.
                            for (int i = 1 ; i < bean.products.size(); i++) {
                                View itemView = createGoodView(i);
                                goodContainer.addView(itemView);
                            }
                        }
                    }
                    
                    //买入条件
                    if(bean.buyConditions != null){
                        buyConditionHelper.setMaxBuyNum(bean.buyConditions.maxBuyNum);
                    }

                }

                @Override
                public void onFailed(int responseCode, String message) {
                    showToast(message);
                }
            });
        }
    }

    /**
     * 加载价格购物车数
     * @param goodIds ids
     */
    private void loadPrice(String goodIds) {
        // Returns without a request until the package data has arrived or when the id list is
        // empty.
        if (goodItems == null || packageBean == null || TextUtils.isEmpty(goodIds)) {
            return;
        }
        ApiClient.getInstance().getPackagePrice(this, packageBean.id, goodIds, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int responseCode, String bodyString) {
                ParseResult result = JsonParser.parse(bodyString, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                //价格设置
                GoodPriceBean priceBean = JSON.parseObject(result.json, GoodPriceBean.class);
                // Stored before refresh() so the helper sees the new price data.
                goodPriceBean = priceBean;
                buyConditionHelper.refresh();
            }

            @Override
            public void onFailed(int responseCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 从goodItems[i]填充数据进itemView
     */
    private View createGoodView(int i) {
        // Row views are looked up inside the inflated item, so their ids can repeat the header ids
        // without clashing.
        View itemView = View.inflate(this, R.layout.composite_good_item, null);
        final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.composite_checkbox);
        ImageView img = (ImageView) itemView.findViewById(R.id.composite_img);
        TextView name = (TextView) itemView.findViewById(R.id.composite_name);
        TextView norm = (TextView) itemView.findViewById(R.id.composite_norm);
        TextView num = (TextView) itemView.findViewById(R.id.composite_num);
        TextView price = (TextView) itemView.findViewById(R.id.composite_price);
        TextView oldPrice = (TextView) itemView.findViewById(R.id.composite_old_price);
        //绑定数据
        bindGoodItem(checkBox, img, name, norm, num, price, oldPrice, i);
        //点击后改变checkbox
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        return itemView;
    }

    /**
     * Does nothing while goodItems is null. For index 0 the checkbox is ignored; for other indexes
     * it is shown and tagged with its GoodItem, which getCheckedGoods later casts back.
     */
    private void bindGoodItem(CheckBox checkBox, ImageView img, TextView name, TextView norm,
                              TextView num, TextView price, TextView oldPrice, int index) {
        if (goodItems != null) {
            if (index != 0) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setTag(goodItems.get(index));
            }
            ImageLoader.getBitmapUtils(this).display(img, goodItems.get(index).image);
            name.setText(goodItems.get(index).name);
            norm.setText(goodItems.get(index).norm);
            // Amount and both prices are formatted through string resources that take the value as
            // an argument.
            num.setText(getString(R.string.t427, goodItems.get(index).amount));
            price.setText(getString(R.string.t380, goodItems.get(index).curPrice));
            oldPrice.setText(getString(R.string.t380, goodItems.get(index).orgPrice));
            //中划线
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 获取用户选中的商品
     * @return 返回list
     */
    public List<GoodItem> getCheckedGoods() {
        // Returns checked items in row order, or an empty list when no row is checked or no rows
        // were built.
        List<GoodItem> checkedGoods = new ArrayList<>();
        for (int i = 0; i < goodContainer.getChildCount(); i++) {
            View itemView= goodContainer.getChildAt(i);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.composite_checkbox);
            if (checkBox.isChecked()) {
                checkedGoods.add((GoodItem) checkBox.getTag());
            }
        }
        return checkedGoods;
    }

    /**
     * Example: 150 shows "99", 5 shows "5", and 0 sets "0" but then hides the badge.
     */
    public void setCartBadge(int number) {
        if (cartBadge == null) {
            cartBadge = new BadgeView(this, carImage);
            cartBadge.setBackgroundResource(R.drawable.shopcar_num_small);
            cartBadge.setGravity(Gravity.CENTER);
        }

        // Counts of 99 or more are shown as 99.
        number = number < 99 ? number : 99;
        number = number == 0 ? 0 : number;

        cartBadge.setText(String.valueOf(number));
        cartBadge.show();

        // show() runs first and hide() follows for zero, so a zero count leaves the badge hidden.
        if (number == 0) {
            cartBadge.hide();
        }
    }

}
