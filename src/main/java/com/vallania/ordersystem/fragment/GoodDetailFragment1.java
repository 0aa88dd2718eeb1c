/*
 * Fills the views of a product detail page from data that the host activity pushes in through
 * showDetail, showTitle, showPackages, showAssociation and showRecommend, each of which can be
 * called again to redraw its section. The @Id fields are only read here, never assigned, so they
 * must already be bound when any show method runs. onActivityCreated builds the promotion and
 * coupon dialogs and routes taps on those two rows to onClick. onClick sends a tracking event,
 * then loadActive or loadCoupon fetches the list for the host's productId and fills the matching
 * dialog. The host must be both a GoodDetailActivity and an HmActivity, because both casts are
 * applied to mActivity.
 */
package com.vallania.ordersystem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.GoodDetailActivity;
import com.vallania.ordersystem.activity.ImageActivity;
import com.vallania.ordersystem.activity.SubjectActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductNavigator;
import com.vallania.ordersystem.app.SensorsTracker;
import com.vallania.ordersystem.bean.GoodActiveItem;
import com.vallania.ordersystem.bean.GoodDetailActiveList;
import com.vallania.ordersystem.bean.GoodDetailBean;
import com.vallania.ordersystem.bean.GoodDetailCouponBean;
import com.vallania.ordersystem.bean.GoodDetailTitle;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.dialog.CouponDialog;
import com.vallania.ordersystem.dialog.PromotionDialog;
import com.vallania.ordersystem.util.ItemPageFactory;
import com.vallania.ordersystem.view.viewpager.ViewPager;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.kz.android.core.HttpServer;
import com.kz.util.PriceUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves both the promotion row and the coupon row; the other clickable views get
 * their own anonymous listeners.
 */
public class GoodDetailFragment1 extends KBaseFragment implements View.OnClickListener {
    /**
     * Created lazily on the first showDetail call that has images, sized to the screen width and
     * the px400 dimension, and reused by later calls.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Set by showDetail and read only by onClick for tracking, so they stay null if a row is
     * tapped before any detail is shown.
     */
    private String goodId, goodName;

    @Id(R.id.good_detail_img)
    private ImageView goodImg;
    @Id(R.id.good_detail_name)
    private TextView nameText;
    @Id(R.id.good_fu_name)
    private TextView fuName;
    @Id(R.id.good_detail_price)
    private TextView price;
    @Id(R.id.good_detail_priceUnit)
    private TextView priceUnit;
    @Id(R.id.good_special_good_tip)
    private TextView specialTip;
    @Id(R.id.good_detail_minBuy)
    private TextView minBuy;
    @Id(R.id.good_detail_boxNum)
    private TextView boxNum;
    @Id(R.id.good_detail_boxNum_line)
    private View boxNumLine;
    @Id(R.id.good_detail_storeNum)
    private TextView storeNum;
    @Id(R.id.good_detail_limitNum)
    private TextView limitNum;
    @Id(R.id.good_detail_limitNum_line)
    private View limitNumLine;
    @Id(R.id.good_detail_can_coupon_layout)
    private View canCouponLayout;
    @Id(R.id.good_detail_can_coupon)
    private View canCoupon;
    @Id(R.id.shop_car_good_isjoin_mangou)
    private View isJoinMangou;
    @Id(R.id.good_detail_buyTime)
    private TextView buyTime;
    @Id(R.id.good_detail_brand_new_value)
    private TextView brandNewValue;
    @Id(R.id.good_detail_cate_value)
    private TextView cateValue;
    @Id(R.id.good_detail_quality_life_value)
    private TextView qualityLifeValue;
    @Id(R.id.good_detail_ean_value)
    private TextView eanValue;
    @Id(R.id.good_detail_suggest_unit_value)
    private TextView suggestUnitValue;
    @Id(R.id.good_detail_params_norm_value)
    private TextView paramsNormValue;
    @Id(R.id.lisheng)
    private TextView lisheng;
    @Id(R.id.good_detail_active_icon)
    private ImageView activeIcon;
    @Id(R.id.good_detail_active_title)
    private TextView activeTitle;
    @Id(R.id.good_detail_active_limit_icon)
    private ImageView activeLimitIcon;
    @Id(R.id.good_detail_active_limit_title)
    private TextView activeLimitTitle;
    @Id(R.id.good_detail_active)
    private ViewGroup activeLayout;
    @Id(R.id.good_detail_association)
    private LinearLayout association;
    @Id(R.id.good_detail_line)
    private View line;
    @Id(R.id.good_detail_goodparams_line)
    private View goodParamsLine;
    @Id(R.id.good_detail_taocan_association_list)
    private ViewPager taocanList;
    @Id(R.id.good_detail_tuijian_viewpager)
    private ViewPager tuijianViewPager;
    @Id(R.id.good_detail_composite_left)
    private ImageView compositeLeft;
    @Id(R.id.good_detail_composite_right)
    private ImageView compositeRight;
    @Id(R.id.good_detail_tuijian_layout)
    private View tuijianLayout;
    @Id(R.id.account_brand_container)
    private LinearLayout brandContainer;
    @Id(R.id.brand_layout)
    private HorizontalScrollView brandLayout;
    @Id(R.id.good_detail_composite_layout)
    private LinearLayout compositeLayout;
    @Id(R.id.good_detail_association_left)
    private ImageView associationLeft;
    @Id(R.id.good_detail_association_right)
    private ImageView associationRight;
    @Id(R.id.good_detail_coupon)
    private ViewGroup couponLayout;
    @Id(R.id.good_pre_sale)
    private ImageView preSale;

    /**
     * Position in the package list that is on screen; the arrow listeners change it by one and
     * then redraw through showPackages.
     */
    private int compositeIndex;

    /**
     * Both dialogs are created in onActivityCreated and only reused after that, so later requests
     * replace their items instead of building new dialogs.
     */
    private CouponDialog couponDialog;
    private PromotionDialog promotionDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the XML root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_good_details_1, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        promotionDialog = new PromotionDialog(mActivity);
        couponDialog = new CouponDialog(mActivity);
        // These listeners are attached only after the dialogs exist, so onClick can never reach a
        // null dialog.
        activeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
    }

    public void showDetail(final GoodDetailBean detail) {
        // getString and getResources need an attached fragment, so the method does nothing while
        // detached, without a host, or when detail is null.
        if (!isAdded() || detail == null || mActivity == null) {
            return;
        }
        // Only the first image is displayed; a tap passes the whole list to ImageActivity under
        // "mArray", and the cast requires the list to be an ArrayList at runtime.
        if (detail.images != null && detail.images.size() > 0) {
            if (bitmapUtils == null) {
                bitmapUtils = ImageLoader.create(mActivity, getResources().getDisplayMetrics().widthPixels, getResources().getDimensionPixelOffset(R.dimen.px400));
            }
            bitmapUtils.display(goodImg, detail.images.get(0));
            goodImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("mArray", (ArrayList<String>) detail.images);
                    goIntent(ImageActivity.class, bundle);
                }
            });
        }
        //校验特殊商品：22和20两个特殊商品
        if (TextUtils.equals(detail.classId, "22")) {
            specialTip.setVisibility(View.VISIBLE);
            specialTip.setText(R.string.t114);
        }
        // When classId matches neither value, specialTip keeps whatever visibility and text it
        // already had.
        if (TextUtils.equals(detail.classId, "20")) {
            specialTip.setVisibility(View.VISIBLE);
            specialTip.setText(R.string.t115);

        }
        goodName = detail.name;
        goodId = detail.hmProductId;
        priceUnit.setText(getString(R.string.t31, detail.unit));
        paramsNormValue.setText(detail.norm);//商品规格
        // The preSale badge is shown only for classId "101" and is hidden for every other class.
        preSale.setVisibility(TextUtils.equals(detail.classId, "101") ? View.VISIBLE : View.GONE);
        nameText.setText(detail.name);
        price.setText(getString(R.string.t380, PriceUtils.formatPrice(detail.curPrice)));//售价
        priceUnit.setText(getString(R.string.t31, detail.unit));
        // The formatted strings go through Html.fromHtml, so any markup in these resources is
        // rendered instead of shown as text.
        minBuy.setText(Html.fromHtml(getString(R.string.t33, detail.minChargeNum, detail.unit)));//起订量
        boxNum.setText(Html.fromHtml(getString(R.string.t35, detail.lv3Convert, detail.lv1Unit, detail.lv3Unit)));
        storeNum.setText(Html.fromHtml(getString(R.string.t36, detail.frontStockNum)));
        limitNum.setText(Html.fromHtml(getString(R.string.t37, detail.maxLimitNum)));
        // Examples: minChargeNum "0" hides minBuy and boxNumLine, while "5" shows them. A null or
        // non-numeric value throws, and the catch hides all four views. boxNumLine follows
        // minChargeNum, not the box count.
        try {
            minBuy.setVisibility(Integer.parseInt(detail.minChargeNum) == 0 ? View.GONE : View.VISIBLE);
            boxNumLine.setVisibility(Integer.parseInt(detail.minChargeNum) == 0 ? View.GONE : View.VISIBLE);
            limitNum.setVisibility(Integer.parseInt(detail.maxLimitNum) == 0 ? View.GONE : View.VISIBLE);
            limitNumLine.setVisibility(Integer.parseInt(detail.maxLimitNum) == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            minBuy.setVisibility(View.GONE);
            boxNumLine.setVisibility(View.GONE);
            limitNum.setVisibility(View.GONE);
            limitNumLine.setVisibility(View.GONE);
        }

        // A flag of "0" shows its badge. The shared canCouponLayout is only ever made visible
        // here, never hidden, so it otherwise keeps its layout default.
        canCoupon.setVisibility(TextUtils.equals(detail.isCoupon, "0") ? View.VISIBLE : View.GONE);
        isJoinMangou.setVisibility(TextUtils.equals(detail.isJoinMangou, "0") ? View.VISIBLE : View.GONE);
        if (TextUtils.equals(detail.isCoupon, "0") || TextUtils.equals(detail.isJoinMangou, "0")) {
            canCouponLayout.setVisibility(View.VISIBLE);
        }
        buyTime.setText(Html.fromHtml(getString(R.string.t39, detail.catetime)));
        brandNewValue.setText(detail.brandName);
        cateValue.setText(detail.cateName2);
        qualityLifeValue.setText(detail.expiryDay);
        eanValue.setText(detail.innerCode);
        // The text is set first and the parent row is then hidden when either part is empty.
        suggestUnitValue.setText(getString(R.string.t1041, detail.salePrice, detail.retailUnit));
        if (TextUtils.isEmpty(detail.salePrice) || TextUtils.isEmpty(detail.retailUnit)) {
            ((ViewGroup) suggestUnitValue.getParent()).setVisibility(View.GONE);
        }

//        建议售价>0时显示该栏，否则不显示
        try {
            // Examples: "12.5" keeps the row, "0" or "-1" hides it, and an empty or null value
            // makes parseDouble throw, which also hides it.
            if (Double.parseDouble(detail.salePrice) <= 0) {
                ((ViewGroup) suggestUnitValue.getParent()).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((ViewGroup) suggestUnitValue.getParent()).setVisibility(View.GONE);
        }

        // Resetting to GONE first means a repeat call without a promotion hides the row. A
        // promotion with an empty title is shown and then hidden again.
        activeLayout.setVisibility(View.GONE);
        if (detail.promotion != null) {
            activeLayout.setVisibility(View.VISIBLE);
            activeTitle.setText(detail.promotion.title);
            if (TextUtils.isEmpty(detail.promotion.title)) {
                activeLayout.setVisibility(View.GONE);
            }

            // Any other type leaves activeIcon with its previous or default image.
            if (TextUtils.equals(detail.promotion.type, "fullGift")) { //满赠
                activeIcon.setImageResource(R.drawable.tag_manzeng_new);
            }
            if (TextUtils.equals(detail.promotion.type, "fullReduce")) {//满减
                activeIcon.setImageResource(R.drawable.tag_manjian_new);
            }
            // With an empty limitTitle, the limit icon and text are left untouched.
            if (!TextUtils.isEmpty(detail.promotion.limitTitle)) {
                activeLimitIcon.setImageResource(R.drawable.tag_xianzhi);
                activeLimitTitle.setText(detail.promotion.limitTitle);
            }
        }

        // The two dividers are hidden when there is neither a titled promotion nor a coupon; this
        // method never shows them again.
        couponLayout.setVisibility(detail.couponList == null || detail.couponList.isEmpty() ? View.GONE : View.VISIBLE);
        if ((detail.promotion == null || TextUtils.isEmpty(detail.promotion.title)) && (detail.couponList == null || detail.couponList.isEmpty())) {
            line.setVisibility(View.GONE);
            goodParamsLine.setVisibility(View.GONE);
        }

    }

    public void showTitle(final GoodDetailTitle title) {
        // The subtitle is hidden first, so a null title clears it after an earlier call.
        fuName.setVisibility(View.GONE);
        if (title != null) {
            fuName.setVisibility(View.VISIBLE);
            fuName.setText(title.name);
            fuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A relatedId of "0" makes the tap do nothing; any other value opens
                    // SubjectActivity with that id.
                    if (!TextUtils.equals(title.relatedId, "0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", title.relatedId);
                        bundle.putString("enter", "商品详情");
                        goIntent(SubjectActivity.class, bundle);
                    }

                }
            });
        }
    }

    //组合购买
    public void showPackages(final List<PackageBean> list, int index) {
        // Redraws the package at index, which must be a valid position in list. Example with 3
        // packages: the size check shows both arrows, then index 0 hides the left one, index 1
        // keeps both, and index 2 hides the right one. With 1 package the arrows are not made
        // visible here, and index 0 hides both.
        if (list != null && !list.isEmpty()) {

            brandLayout.setVisibility(View.VISIBLE);
            compositeLayout.setVisibility(View.VISIBLE);
            compositeIndex = index;
            // pkg is captured by the click listener, and each redraw replaces the listener, so a
            // tap always opens the package on screen.
            final PackageBean pkg = list.get(compositeIndex);

            compositeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator.openPackage((HmActivity) mActivity, pkg.name, pkg.id);
                }
            });
            // Tiles from the previous package are removed before new ones are added; otherwise
            // arrow taps would pile tiles up.
            if (brandContainer.getChildCount() > 0) {
                brandContainer.removeAllViews();
            }

            // One tile per product. Only the last tile hides its add icon, so with 3 products
            // tiles 0 and 1 keep it and tile 2 drops it.
            for (int i = 0; i < pkg.products.size(); i++) {
                CompositePicBuilder builder = new CompositePicBuilder(getContext()).setImage(pkg.products.get(i).image).setNum(pkg.products.get(i).amount);
                if (i == pkg.products.size() - 1) {
                    builder.hideAddIcon().into(brandContainer);
                } else {
                    builder.into(brandContainer);
                }
            }

            if (list.size() > 1) {
                compositeLeft.setVisibility(View.VISIBLE);
                compositeRight.setVisibility(View.VISIBLE);
            }

            if (compositeIndex == 0) {
                compositeLeft.setVisibility(View.GONE);
            }
            if (compositeIndex == list.size() - 1) {
                compositeRight.setVisibility(View.GONE);
            }
            // The arrows change compositeIndex and call this method again, which rebuilds the
            // tiles and the arrow visibility for the new index.
            compositeLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compositeIndex--;
                    showPackages(list, compositeIndex);
                }
            });
            compositeRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compositeIndex++;
                    showPackages(list, compositeIndex);
                }
            });

            //显示立省多少钱
            showSaveAmount(pkg.saveAmount);
        } else {
            // An empty or null list clears the tiles and hides the package section.
            compositeLayout.setVisibility(View.GONE);
            brandContainer.removeAllViews();
            compositeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one tile: the constructor inflates the item layout, the setters fill it and return
     * the builder for chaining, and into adds the view. into may run only once per builder,
     * because Android rejects adding a view that already has a parent.
     */
    private static class CompositePicBuilder {
        View view;
        Context context;
        private BitmapUtils bitmapUtils;

        CompositePicBuilder(Context context) {
            this.context = context;
            view = View.inflate(context, R.layout.item_composite_good_pic, null);
            // The field is always null at construction, so every builder creates its own image
            // loader.
            if (bitmapUtils == null) {
                bitmapUtils = ImageLoader.create(context, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDimensionPixelOffset(R.dimen.px400));
            }
        }

        public CompositePicBuilder setImage(String image) {
            ImageView goodPic = (ImageView) view.findViewById(R.id.composite_good_pic);
            bitmapUtils.display(goodPic, image);
            return this;
        }

        public CompositePicBuilder setNum(String num) {
            TextView numText = (TextView) view.findViewById(R.id.composite_good_num);
            // The amount string is inserted into the t268 format, not shown raw.
            numText.setText(context.getString(R.string.t268, num));
            return this;
        }

        public CompositePicBuilder hideAddIcon() {
            LinearLayout compositeGoodAddIcon = (LinearLayout) view.findViewById(R.id.composite_good_add_icon);
            compositeGoodAddIcon.setVisibility(View.GONE);
            return this;
        }

        public void into(LinearLayout linearLayout) {
            linearLayout.addView(view);
        }
    }

    public void showAssociation(List<PackageBean> list) {

        // An empty list hides the section even while detached, because this check runs before
        // isAdded.
        if (list == null || list.size() == 0) {
            association.setVisibility(View.GONE);
            return;
        }

        if (!isAdded()) {
            return;
        }
        association.setVisibility(View.VISIBLE);

        // Old pages are cleared before the factory builds a new set, so repeated calls replace
        // pages instead of adding to them.
        if (taocanList.getAdapter().getPages() != null) {
            taocanList.getAdapter().clearPages();
        }
        final List<View> pages = ItemPageFactory.getInstance().createPackagePages(mActivity, list, -1);
        taocanList.setList(pages);

        // Arrow visibility tracks the selected page through the listener, and the starting state
        // comes from getCurrentPage. With a single page, index 0 is both first and last, so both
        // arrows are hidden.
        if (pages != null && !pages.isEmpty()) {
            associationLeft.setVisibility(View.VISIBLE);
            associationRight.setVisibility(View.VISIBLE);
            taocanList.setOnPageSelectListener(new ViewPager.OnPageSelectListener() {
                @Override
                public void onPageSelected(int index) {
                    associationLeft.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                    associationRight.setVisibility(index == pages.size() - 1 ? View.GONE : View.VISIBLE);
                }
            });
            if (taocanList.getCurrentPage() == 0) {
                associationLeft.setVisibility(View.GONE);
            }

            if (taocanList.getCurrentPage() == pages.size() - 1) {
                associationRight.setVisibility(View.GONE);
            }
        }
        // The arrows only step the pager; the page-select listener then updates their visibility.
        associationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taocanList.previousPage();
            }
        });
        associationRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taocanList.nextPage();
            }
        });
    }

    /**
     * A null or empty list leaves the recommendation section as it was, without hiding it.
     */
    public void showRecommend(List<GoodItem> list) {
        if (list != null && !list.isEmpty()) {
            tuijianLayout.setVisibility(View.VISIBLE);
            // The old page list is emptied in place before setList installs pages from the
            // factory.
            if (tuijianViewPager.getAdapter().getPageList() != null && tuijianViewPager.getAdapter().getPageList().size() > 0) {
                tuijianViewPager.getAdapter().getPageList().clear();
            }
            tuijianViewPager.setList(ItemPageFactory.getInstance().createGoodPages(mActivity, list));
        }
    }

    /**
     * An empty or null amount leaves lisheng unchanged. "0" hides it, and "15.5" is formatted
     * through t471 and shown.
     */
    public void showSaveAmount(String saveAmount) {
        if (!TextUtils.isEmpty(saveAmount)) {
            if (Double.parseDouble(saveAmount) <= 0) {
                lisheng.setVisibility(View.GONE);
            } else {
                lisheng.setText(getString(R.string.t471, saveAmount));
                lisheng.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new tracking bean is filled per click; only the coupon and promotion row ids are
        // handled.
        SensorParamsBean properties = new SensorParamsBean();
        switch (v.getId()) {
            case R.id.good_detail_coupon:
                properties.couponPopupEvent_title = "商品详情";
                SensorsTracker.trackCouponPopup(mActivity, properties);
                loadCoupon();
                break;
            case R.id.good_detail_active:
                properties.activePopupEvent_goodId = goodId;
                properties.activePopupEvent_title = "商品详情";
                properties.activePopupEvent_goodName = goodName;
                SensorsTracker.trackActivePopup(mActivity, properties);
                loadActive();
                break;

        }
    }

    private void loadActive() {
        // The request uses the host activity's productId, not goodId, so it works even before
        // showDetail.
        ApiClient.getInstance().getGoodPromotions((HmActivity) mActivity, ((GoodDetailActivity) mActivity).productId, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int status, String result) {
                ParseResult parse = JsonParser.parse(result, "content");
                // A non-zero status shows the server message, and neither the dialog items nor its
                // visibility change.
                if (parse.status != 0) {
                    showToast(parse.msg);
                } else {
                    GoodDetailActiveList activeLists = JSON.parseObject(parse.json, GoodDetailActiveList.class);
                    List<GoodActiveItem> items = new ArrayList<>();
                    if (activeLists.promotions != null) {
                        // Promotions are flagged isLimit 0 and limits 1, with promotions added
                        // first. For example, 2 promotions and 1 limit give three items flagged 0,
                        // 0, 1.
                        for (GoodActiveItem item : activeLists.promotions) {
                            item.isLimit = 0;
                            items.add(item);
                        }
                    }
                    if (activeLists.limits != null) {
                        for (GoodActiveItem item : activeLists.limits) {
                            item.isLimit = 1;
                            items.add(item);
                        }
                    }
                    promotionDialog.setItems(items);
                    // The items are always replaced, but showDialog runs only when the dialog is
                    // closed, so a repeat tap refreshes an open dialog.
                    if (!promotionDialog.isShowing()) {
                        promotionDialog.showDialog();
                    }
                }
            }

            @Override
            public void onFailed(int status, String msg) {
                // A network failure only shows the message, and the dialog keeps its previous
                // items.
                showToast(msg);
            }
        });
    }

    private void loadCoupon() {
        ApiClient.getInstance().getGoodCoupons((HmActivity) mActivity, ((GoodDetailActivity) mActivity).productId, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int status, String result) {
                // The "content>list" path makes the parser return the nested list, which
                // parseArray then reads as coupon beans.
                ParseResult parse = JsonParser.parse(result, "content>list");
                if (parse.status != 0) {
                    showToast(parse.msg);
                } else {
                    List<GoodDetailCouponBean> goodDetailActiveList = JSON.parseArray(parse.json, GoodDetailCouponBean.class);

                    couponDialog.setItems(goodDetailActiveList);
                    // As with promotions, an open dialog only gets new items and is not shown a
                    // second time.
                    if (!couponDialog.isShowing()) {
                        couponDialog.showDialog();
                    }
                }
            }

            @Override
            public void onFailed(int status, String msg) {
                showToast(msg);
            }
        });
    }

}
