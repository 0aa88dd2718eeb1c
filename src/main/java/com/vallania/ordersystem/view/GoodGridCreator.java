/*
 * Builds one product tile for a recommendation or search grid and wires its clicks to product
 * detail navigation, tracking events and the cart. A Builder fills the creator's fields, and
 * create() then inflates item_good_grid and binds the ProductInfo into it. It picks an entry label
 * from currentPage, which travels with every detail-open, reminder event and cart request. The add
 * button's behavior depends on buyEnable.status: 2 records a reminder event and opens the detail
 * page, 0 adds one unit to the cart and refreshes the quantity badge, and any other value or a
 * null buyEnable leaves it without a listener from this class.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;

public class GoodGridCreator {
    /**
     * Page codes that callers pass to Builder.currentPage; they choose the entry label in create()
     * and which click events DetailClick records.
     */
    public static final int PAGE_SHOP_CAR = 2;
    public static final int PAGE_HOME = 3;
    public static final int PAGE_DETAIL_RECOMMEND = 4;
    public static final int PAGE_SEARCH_RESULT = 5;
    public static final int PAGE_DETAIL_RECOMMEND_BRAND = 7;
    public static final int PAGE_DETAIL_RECOMMEND_CATEGORY = 6;
    public static final int PAGE_DETAIL_RECOMMEND_SHOP = 8;

    /**
     * Defaults to 0, which matches no page code, so the entry label stays empty and DetailClick
     * records no page-specific click.
     */
    private int currentPage;
    /**
     * DetailClick casts this to HmActivity, so tiles whose image or name can be clicked need an
     * HmActivity here.
     */
    private Context context;
    private boolean showNorms;
    private boolean showOriginPrice = true;
    private ProductInfo productInfo;
    private ImageViewCallback onAnimationListener;
    private ShopCarRefreshCallback onShopCarOperatorListener;

    private GoodGridCreator() {
    }

    /**
     * Needs context and productInfo set first; a null productInfo fails at the first field read.
     * The label checks test distinct constants, so at most one matches, and pages without a label,
     * such as PAGE_HOME, keep the empty string.
     */
    public View create() {
        String enter = "";
        if (currentPage == PAGE_SHOP_CAR) {
            enter = "购物车推荐";
        }

        if (currentPage == PAGE_DETAIL_RECOMMEND_BRAND) {
            enter = "商品详情页同品牌推荐";
        }
        if (currentPage == PAGE_DETAIL_RECOMMEND_CATEGORY) {
            enter = "商品详情页同品类推荐";
        }
        if (currentPage == PAGE_DETAIL_RECOMMEND_SHOP) {
            enter = "商品详情页同商家推荐";
        }
        if (currentPage == PAGE_DETAIL_RECOMMEND) {
            enter = "商品详情页热销推荐";
        }
        if (currentPage == PAGE_SEARCH_RESULT) {
            enter = "搜索推荐";
        }

        // Inflated with no parent, so the caller attaches the returned view to its grid.
        View itemView = View.inflate(context, R.layout.item_good_grid, null);

        ImageView gridGoodImage = itemView.findViewById(R.id.gridGoodImage);
        ImageLoader.loadImage(gridGoodImage, productInfo.image);
        gridGoodImage.setOnClickListener(new DetailClick(enter));
        TextView gridGoodName = itemView.findViewById(R.id.gridGoodName);
        gridGoodName.setText(productInfo.productName);
        gridGoodName.setOnClickListener(new DetailClick(enter));
        TextView gridGoodNorm = itemView.findViewById(R.id.gridGoodNorm);
        gridGoodNorm.setText(productInfo.norm);
        gridGoodNorm.setVisibility(showNorms ? View.VISIBLE : View.GONE);
        TextView gridGoodUnit = itemView.findViewById(R.id.gridGoodUnit);
        gridGoodUnit.setText("/" + productInfo.unit);
        View gridGoodMaxBuyLine = itemView.findViewById(R.id.gridGoodMaxBuyLine);
        TextView gridGoodMaxBuy = itemView.findViewById(R.id.gridGoodMaxBuy);
        gridGoodMaxBuy.setVisibility(View.INVISIBLE);
        gridGoodMaxBuyLine.setVisibility(View.INVISIBLE);
        gridGoodMaxBuy.setText("限购" + productInfo.maxBuy);
        // The limit label is laid out but invisible by default and shown only for a positive
        // maxBuy, so a maxBuy of 0 leaves its space empty.
        if (productInfo.maxBuy > 0) {
            gridGoodMaxBuyLine.setVisibility(View.VISIBLE);
            gridGoodMaxBuy.setVisibility(View.VISIBLE);
        }
        TextView gridGoodMinBuy = itemView.findViewById(R.id.gridGoodMinBuy);
        gridGoodMinBuy.setText(productInfo.minBuy + productInfo.unit + "起订");
        TextView gridGoodPrice = itemView.findViewById(R.id.gridGoodPrice);
        gridGoodPrice.setText(context.getString(R.string.t380, productInfo.price));
        TextView gridGoodOriginPrice = itemView.findViewById(R.id.gridGoodOriginPrice);
        // The original price is hidden when its string equals the current price, and
        // showOriginPrice set to false hides it in every case.
        gridGoodOriginPrice.setVisibility(TextUtils.equals(productInfo.price, productInfo.originPrice) ? View.GONE : View.VISIBLE);
        if (!showOriginPrice) {
            gridGoodOriginPrice.setVisibility(View.GONE);
        }

        // With no original price below it, the current price is centered vertically; the cast
        // requires its parent in item_good_grid to be a RelativeLayout.
        if (gridGoodOriginPrice.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridGoodPrice.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            gridGoodPrice.setLayoutParams(params);
        }

        TextView gridGoodNum = itemView.findViewById(R.id.gridGoodNum);
        // Badge rule, repeated after every cart change: 0 hides it, 5 shows "5" on shape_12, 12
        // shows "12" on shape_14, and 99 or 150 both show "99+".
        gridGoodNum.setVisibility(productInfo.shopCarNum > 0 ? View.VISIBLE : View.GONE);
        gridGoodNum.setText(String.valueOf(productInfo.shopCarNum >= 99 ? "99+" : productInfo.shopCarNum));
        gridGoodNum.setBackgroundResource(productInfo.shopCarNum >= 10 ? R.drawable.shape_14 : R.drawable.shape_12);
        ImageView gridGoodImageTag = itemView.findViewById(R.id.gridGoodImageTag);
        if (SystemHelper.isListNotEmpty(productInfo.promotions)) {
            gridGoodImageTag.setVisibility(productInfo.promotions.isEmpty() ? View.GONE : View.VISIBLE);
            // Every promotion is checked in list order and each matching id replaces the image, so
            // the last matching promotion decides the tag; ids outside the four checked leave the
            // layout's own image.
            for (ProductInfo.Promotions promotion : productInfo.promotions) {
                if (promotion.promotionId == 1) {
                    gridGoodImageTag.setImageResource(R.drawable.icon_tag_tejia);
                }
                if (promotion.promotionId == 2) {
                    gridGoodImageTag.setImageResource(R.drawable.icon_tag_mangou);
                }
                if (promotion.promotionId == 3) {
                    gridGoodImageTag.setImageResource(R.drawable.icon_tag_jingbao);
                }
                if (promotion.promotionId == 1000) {
                    gridGoodImageTag.setImageResource(R.drawable.icon_tag_zhekou);
                }
            }
        } else {
            gridGoodImageTag.setVisibility(View.GONE);
        }
        ImageView gridGoodShopCarIcon = itemView.findViewById(R.id.gridGoodShopCarIcon);
        if (productInfo.buyEnable != null && productInfo.buyEnable.status == 2) {
            gridGoodShopCarIcon.setImageResource(R.drawable.icon_naoling);
        }
        View gridGoodAdd = itemView.findViewById(R.id.gridGoodAdd);
        if (productInfo.buyEnable != null && productInfo.buyEnable.status == 2) {
            // A separate copy is needed because enter is reassigned above and cannot be captured
            // directly by the anonymous listener.
            String finalEnter = enter;
            gridGoodAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.remindEnterClickEvent_enter = finalEnter;
                    Sensor.remindEvent(context, sensorParamsBean);
                    // After the reminder event, the click behaves like a tap on the image or name:
                    // it records the page click and opens the detail page.
                    new DetailClick(finalEnter).onClick(v);
                }
            });
        }
        if (productInfo.buyEnable != null && productInfo.buyEnable.status == 0) {
            String finalEnter = enter;
            gridGoodAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds to the cart; the returned value is the new local quantity
                    productInfo.shopCarNum = CartQuantityManager.obtain(
                            context,
                            productInfo.productId,
                            productInfo.bargin,
                            productInfo.promotionId,
                            productInfo.shopCarNum,
                            productInfo.multiple,
                            productInfo.minBuy,
                            productInfo.maxBuy,
                            finalEnter,
                            "加",
                            new CartQuantityManager.CartUpdateCallback() {
                                @Override
                                public void onResult(int code, String message, Toast mToast, ShopCarUpdateBean bean) {
                                    if (!TextUtils.isEmpty(message)) {
                                        mToast.setText(message);
                                        mToast.show();
                                    }
                                    // Stores the server's quantity under a key built from product
                                    // id, promotion id and bargin, so other screens reading
                                    // IntegerStore see the same count.
                                    IntegerStore.put(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin),
                                            bean.shopCarNum);
                                    if (bean.shopCarNum > 0) {
                                        gridGoodNum.setVisibility(View.VISIBLE);
                                    }
                                    // The tile's ProductInfo is overwritten with the server value,
                                    // and the badge is rebuilt from it using the same rule as the
                                    // initial bind.
                                    productInfo.shopCarNum = bean.shopCarNum;
                                    gridGoodNum.setVisibility(productInfo.shopCarNum <= 0 ? View.GONE : View.VISIBLE);
                                    gridGoodNum.setText(String.valueOf(productInfo.shopCarNum >= 99 ? "99+" : productInfo.shopCarNum));
                                    gridGoodNum.setBackgroundResource(productInfo.shopCarNum >= 10 ? R.drawable.shape_14 : R.drawable.shape_12);
                                    // The optional listener gets the whole update bean so the host
                                    // screen can refresh its own cart state.
                                    if (onShopCarOperatorListener != null) {
                                        onShopCarOperatorListener.onShopCarRefreshed(bean);
                                    }
                                }
                            }
                    )
                            .increaseWithLimit();

                    // This runs after the synchronous result is assigned, so it sees the locally
                    // increased quantity rather than the callback's. Example: with minBuy 2 and
                    // maxBuy 10, a count of 5 animates, while a count equal to 2 or 10 does not. A
                    // maxBuy of 0 animates on every add.
                    if (onAnimationListener != null) {
                        if ((productInfo.shopCarNum > productInfo.minBuy && productInfo.shopCarNum < productInfo.maxBuy) || productInfo.maxBuy == 0) {
                            onAnimationListener.onImageLoaded(gridGoodShopCarIcon);
                        }
                    }
                    // Refreshes the badge right away from the local value; the callback redraws it
                    // again from the server's value.
                    gridGoodNum.setText(String.valueOf(productInfo.shopCarNum >= 99 ? "99+" : productInfo.shopCarNum));
                    gridGoodNum.setVisibility(productInfo.shopCarNum > 0 ? View.VISIBLE : View.GONE);
                    gridGoodNum.setBackgroundResource(productInfo.shopCarNum >= 10 ? R.drawable.shape_14 : R.drawable.shape_12);
                }

            });
        }

        return itemView;
    }

    /**
     * Each setter writes straight into one shared instance, and build() returns that instance, so
     * repeated build() calls give the same object and later setter calls still change it.
     */
    public static class Builder {
        private GoodGridCreator goodGridCreator;

        public Builder(Context context) {
            goodGridCreator = new GoodGridCreator();
            goodGridCreator.context = context;
        }

        public GoodGridCreator build() {
            return goodGridCreator;
        }

        public Builder showNorms(boolean showNorms) {
            goodGridCreator.showNorms = showNorms;
            return this;
        }

        public Builder showOriginPrice(boolean showOriginPrice) {
            goodGridCreator.showOriginPrice = showOriginPrice;
            return this;
        }

        public Builder product(ProductInfo productInfo) {
            goodGridCreator.productInfo = productInfo;
            return this;
        }

        /**
         * Supplies the callback that receives the cart icon view when an add should animate.
         */
        public Builder onAnimationOperatorListenere(ImageViewCallback onAnimationOperatorListener) {
            goodGridCreator.onAnimationListener = onAnimationOperatorListener;
            return this;
        }

        public Builder onShopCarOperatorListener(ShopCarRefreshCallback onShopCarOperatorListener) {
            goodGridCreator.onShopCarOperatorListener = onShopCarOperatorListener;
            return this;
        }

        public Builder currentPage(int currentPage) {
            goodGridCreator.currentPage = currentPage;
            return this;
        }
    }

    /**
     * Holds the entry label fixed at construction, and the image, the name and reminder clicks
     * each create their own instance.
     */
    private class DetailClick implements View.OnClickListener {
        public String enter;

        DetailClick(String enter) {
            this.enter = enter;
        }

        @Override
        public void onClick(View v) {
            // Only the shop-cart and hot-recommend pages record a page-specific click; every page
            // then opens the detail page with the same product, bargin and promotion ids.
            if (currentPage == PAGE_SHOP_CAR) {
                Sensor.shopCarRecommendGoodClick((HmActivity) context, productInfo.productId);
            }
            if (currentPage == PAGE_DETAIL_RECOMMEND) {
                Sensor.goodDetailRecommendGoodClick((HmActivity) context, productInfo.productId);
            }
            ProductDetailRouter.openProductDetail((HmActivity) context,
                    productInfo.productId,
                    productInfo.bargin,
                    enter,
                    productInfo.promotionId);

        }
    }
}
