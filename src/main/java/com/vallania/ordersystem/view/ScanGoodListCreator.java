/*
 * Builds one product row for the scan-to-order list from a ProductInfo: it fills the name, prices,
 * unit, size, limits and tags, then wires the add, subtract and quantity-entry controls according
 * to buyEnable.status. The Builder fills in the context, product, list position, page name and two
 * optional callbacks, and create() then inflates and binds a new view on every call. Cart changes
 * go through CartQuantityManager. Its result callback writes the new count back into
 * productInfo.shopCarNum, stores it in IntegerStore under a ProductKeyBuilder key and records the
 * cart total in ShopCartHelper before notifying the callbacks. Because productInfo is changed in
 * place, anything else that holds the same ProductInfo reference sees the updated count.
 */
package com.vallania.ordersystem.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view2.ImageStateCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;

import java.text.MessageFormat;
import java.util.List;

/**
 * 扫码下单adapter
 */
public class ScanGoodListCreator {

    /**
     * The context is cast to Activity when the user is not logged in and taps add or reminder, so
     * rows with those buttons need an Activity context.
     */
    private Context mContext;
    private ProductInfo productInfo;
    /**
     * Used only to pass the row index through to CartQuantityManager calls and the input dialog.
     */
    private int position;//坐标
    /**
     * Passed to every cart call and stored as the entry field of the reminder analytics event.
     */
    private String currentPageName;//当前页面名称

    //商品发生变化，图片上的动画
    private ImageStateCallback onProductChangeListener;

    //购物车操作，更新购物车数量
    private ShopCarRefreshCallback onShopCarOperatorListener;


    /**
     * Requires product() to have been set, because every field read goes through productInfo.
     * Visibility is set on both sides of each check, except the operator layout: when buyEnable is
     * null or its status is not 0, 2 or 3, that layout keeps its inflated default.
     */
    public View create() {

        View view = View.inflate(mContext, R.layout.item_scan_result_child, null);
        TextView childItemName = view.findViewById(R.id.childItemName);
        TextView childItemPrice = view.findViewById(R.id.childItemPrice);
        TextView childItemUnit = view.findViewById(R.id.childItemUnit);
        LinearLayout childItemNormLayout = view.findViewById(R.id.childItemNormLayout);
        TextView childItemMinBuy = view.findViewById(R.id.childItemMinBuy);
        LinearLayout childItemSizeLl = view.findViewById(R.id.childItemSizeLl);
        TextView childItemSize = view.findViewById(R.id.childItemSize);
        LinearLayout childItemMaxBuyLl = view.findViewById(R.id.childItemMaxBuyLl);
        TextView childItemMaxBuy = view.findViewById(R.id.childItemMaxBuy);
        LinearLayout childItemMultipleLl = view.findViewById(R.id.childItemMultipleLl);
        TextView childItemMultiple = view.findViewById(R.id.childItemMultiple);
        TextView childItemOriginPrice = view.findViewById(R.id.childItemOriginPrice);
        LinearLayout productItemTags = view.findViewById(R.id.productItemTags);
        FrameLayout childItemOperatorLayout = view.findViewById(R.id.childItemOperatorLayout);
        View childItemOperatorTopLine = view.findViewById(R.id.childItemOperatorTopLine);
        View childItemOperatorBottomLine = view.findViewById(R.id.childItemOperatorBottomLine);
        ImageView childItemMinBtn = view.findViewById(R.id.childItemMinBtn);
        TextView childItemNum = view.findViewById(R.id.childItemNum);
        ImageView childItemAddBtn = view.findViewById(R.id.childItemAddBtn);
        TextView childItemPackageNoStock = view.findViewById(R.id.childItemPackageNoStock);

        //商品描述
        childItemName.setText(productInfo.productNameAlias);

        //现价
        childItemPrice.setText(mContext.getString(R.string.t380, productInfo.price));

        //原价
        childItemOriginPrice.setText(mContext.getString(R.string.t380, productInfo.originPrice));
        // The strike-through flag is ORed into the existing flags so that any other paint flags on
        // the view are kept.
        childItemOriginPrice.setPaintFlags(childItemOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // This is a plain string comparison, so "12.50" against "12.5" counts as different and
        // both prices show. Two null prices count as equal, which hides the original price.
        if (TextUtils.equals(productInfo.price, productInfo.originPrice)) {
            childItemOriginPrice.setVisibility(View.GONE);

        } else {
            childItemOriginPrice.setVisibility(View.VISIBLE);
        }

        //单位
        if (!TextUtils.isEmpty(productInfo.unit)) {
            childItemUnit.setVisibility(View.VISIBLE);
            // A unit of "box" is shown after the price as "/box".
            childItemUnit.setText(MessageFormat.format("/{0}", productInfo.unit));
        } else {
            childItemUnit.setVisibility(View.GONE);
        }

        //规定起订
        childItemMinBuy.setText(MessageFormat.format("{0}{1}起订", productInfo.minBuy, productInfo.unit));

        //判断是否是套餐
        if (TextUtils.equals(productInfo.bargin, "99")) {
            //当前是套餐
            if (SystemHelper.isListNotEmpty(productInfo.products)) {
                //如果主产品有数据，说明套餐内有主商品
                childItemSizeLl.setVisibility(View.VISIBLE);
                // Only the first entry's productNum is shown, even when the bundle lists several
                // products.
                childItemSize.setText(MessageFormat.format("数量{0}", productInfo.products.get(0).productNum));
            } else {
                //不显示数量
                childItemSizeLl.setVisibility(View.GONE);
            }

        } else {
            //非套餐
            if (!TextUtils.isEmpty(productInfo.norm)) {
                childItemSizeLl.setVisibility(View.VISIBLE);
                childItemSize.setText(productInfo.norm);
            } else {
                childItemSizeLl.setVisibility(View.GONE);
            }
        }

        //最大限购
        if (productInfo.maxBuy > 0) {
            // A limit of 0 or below hides the label. The add handler also treats a maxBuy of 0 as
            // having no cap. MessageFormat formats a numeric argument with locale grouping, so a
            // limit of 1200 can appear as "1,200".
            childItemMaxBuyLl.setVisibility(View.VISIBLE);
            childItemMaxBuy.setText(MessageFormat.format("限购{0}", productInfo.maxBuy));

        } else {
            childItemMaxBuyLl.setVisibility(View.GONE);
        }


        //倍数
        if (productInfo.multiple > 1) {
            // A multiple of 1 or less hides the label. A multiple of 3 displays as "3倍购买".
            childItemMultipleLl.setVisibility(View.VISIBLE);
            childItemMultiple.setText(MessageFormat.format("{0}倍购买", productInfo.multiple));

        } else {
            childItemMultipleLl.setVisibility(View.GONE);
        }

        //标签
        productItemTags.removeAllViews();

        // A null tag list leaves the tag container empty. Otherwise one view from ItemViewFactory
        // is added per tag, in list order.
        if (productInfo.tags != null) {
            for (int i = 0, len = productInfo.tags.size(); i < len; i++) {
                String tag = productInfo.tags.get(i);
                productItemTags.addView(ItemViewFactory.createTagView(mContext, tag));
            }
        }

        // The out-of-stock label starts hidden, and only the status 3 branch shows it.
        childItemPackageNoStock.setVisibility(View.GONE);

        //购买限制
        if (productInfo.buyEnable != null) {
            //可购买
            if (productInfo.buyEnable.status == 0) {
                // Status 0 means the product can be bought, so the add, subtract and count
                // controls are shown and wired.
                childItemOperatorLayout.setVisibility(View.VISIBLE);

                // With nothing in the cart, only the cart icon shows. Any other count, including a
                // negative one, shows the plus icon, the count and the minus button together.
                if (productInfo.shopCarNum == 0) {
                    childItemAddBtn.setImageResource(R.drawable.icon_gouwuche_new);

                    childItemOperatorTopLine.setVisibility(View.INVISIBLE);
                    childItemOperatorBottomLine.setVisibility(View.INVISIBLE);
                    childItemNum.setVisibility(View.GONE);
                    childItemMinBtn.setVisibility(View.GONE);

                } else {
                    childItemAddBtn.setImageResource(R.drawable.icon_jiahao);

                    childItemOperatorTopLine.setVisibility(View.VISIBLE);
                    childItemOperatorBottomLine.setVisibility(View.VISIBLE);
                    childItemNum.setVisibility(View.VISIBLE);
                    childItemMinBtn.setVisibility(View.VISIBLE);
                }

                // Tapping add checks login, starts an increase through CartQuantityManager, and
                // records the optimistic count right away.
                childItemAddBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the user is logged out, the handler opens login and returns before
                        // any cart state is touched.
                        if (!LoginHelper.isLoggedIn(mContext)) {
                            LoginHelper.loginWithPreCheck((Activity) mContext, 0);
                            return;
                        }

                        // The starting count is parsed from the count label, which was set from
                        // shopCarNum when this row was built. The callbacks below change
                        // shopCarNum but not that label.
                        final CartQuantityManager manager = CartQuantityManager.obtain(mContext,
                                productInfo.productId, productInfo.bargin, productInfo.promotionId,
                                ParseUtils.parseInt(childItemNum.getText().toString()),
                                productInfo.multiple, productInfo.minBuy, productInfo.maxBuy,
                                currentPageName, "加", position, new CartQuantityManager.CartUpdateCallback() {

                                    @Override
                                    public void onResult(int code, String message, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                        if (!TextUtils.isEmpty(message)) {
                                            toast.setText(message);
                                            toast.show();
                                        }

                                        // The server result replaces the optimistic count set
                                        // below. It is then written to IntegerStore under the
                                        // product, promotion and bargin key so the count can be
                                        // looked up by that key.
                                        productInfo.shopCarNum = shopCarUpdateBean.shopCarNum;
                                        IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId,
                                                shopCarUpdateBean.bargin), shopCarUpdateBean.shopCarNum);

                                        //记录购物车数量
                                        ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);

                                        // Passing false with no view signals that the add
                                        // animation should not run again after the result.
                                        if (onProductChangeListener != null) {
                                            onProductChangeListener.onImageStateChanged(false, null);
                                        }

                                        if (onShopCarOperatorListener != null) {
                                            onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                        }
                                    }
                                });

                        // This runs before increaseWithLimit so it sees shopCarNum before the
                        // increase. The flag is true only while there is room and no request is in
                        // flight: with maxBuy 5 and shopCarNum 5 it is false, and with maxBuy 0
                        // and shopCarNum 12 it is true unless a request is pending.
                        if (onProductChangeListener != null) {
                            onProductChangeListener.onImageStateChanged((productInfo.maxBuy == 0 || productInfo.shopCarNum <
                                            productInfo.maxBuy) && !manager.isRequesting()
                                    , childItemAddBtn);
                        }

                        // The count the manager returns is stored at once, ahead of the server
                        // reply, which overwrites it in the callback above.
                        productInfo.shopCarNum = manager.increaseWithLimit();

                    }
                });

                // Unlike add, subtract does no login check. It is only visible when the cart count
                // is nonzero.
                childItemMinBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final CartQuantityManager manager = CartQuantityManager.obtain(mContext,
                                productInfo.productId, productInfo.bargin, productInfo.promotionId,
                                ParseUtils.parseInt(childItemNum.getText().toString()),
                                productInfo.multiple, productInfo.minBuy, productInfo.maxBuy,
                                currentPageName, "减", position, new CartQuantityManager.CartUpdateCallback() {
                                    @Override
                                    public void onResult(int code, String message, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {

                                        if (!TextUtils.isEmpty(message)) {
                                            toast.setText(message);
                                            toast.show();
                                        }

                                        // The server's count for this product replaces the value
                                        // stored after decreaseNumDelayed returned.
                                        productInfo.shopCarNum = shopCarUpdateBean.shopCarNum;
                                        IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin), shopCarUpdateBean.shopCarNum);

                                        //数量减
                                        //记录购物车数量
                                        ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);

                                        //动画
                                        if (onProductChangeListener != null) {
                                            onProductChangeListener.onImageStateChanged(false, null);
                                        }

                                        if (onShopCarOperatorListener != null) {
                                            onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                        }

                                    }
                                });
                        // The count from decreaseNumDelayed is stored immediately, and the image
                        // state is reset with false, without waiting for the callback.
                        int totalNum = manager.decreaseNumDelayed();
                        productInfo.shopCarNum = totalNum;

                        if (onProductChangeListener != null) {
                            onProductChangeListener.onImageStateChanged(false, null);
                        }
                    }
                });

                // The label is filled once here. Later taps read it back as the starting count.
                childItemNum.setText(String.valueOf(productInfo.shopCarNum));
                childItemNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog starts from productInfo.shopCarNum, not the label text. Its
                        // callback shows no toast and only updates the count, the store, the total
                        // and the listeners.
                        CartQuantityManager.showInputDialog(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId, productInfo.minBuy, productInfo.maxBuy,
                                productInfo.multiple, productInfo.shopCarNum, currentPageName, position, new CartQuantityManager.CartUpdateCallback() {
                                    @Override
                                    public void onResult(int code, String message, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                        productInfo.shopCarNum = shopCarUpdateBean.shopCarNum;
                                        IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin),
                                                shopCarUpdateBean.shopCarNum);
                                        //记录购物车数量
                                        ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);
                                        if (onProductChangeListener != null) {
                                            onProductChangeListener.onImageStateChanged(false, null);
                                        }
                                        if (onShopCarOperatorListener != null) {
                                            onShopCarOperatorListener.onShopCarRefreshed(shopCarUpdateBean);
                                        }

                                    }
                                });
                    }
                });

            }

            //到货提醒
            if (productInfo.buyEnable.status == 2) {
                // Status 2 reuses the add button as an arrival-reminder icon and hides the count,
                // the minus button and both divider lines.
                childItemOperatorLayout.setVisibility(View.VISIBLE);
                childItemOperatorTopLine.setVisibility(View.INVISIBLE);
                childItemOperatorBottomLine.setVisibility(View.INVISIBLE);
                childItemNum.setVisibility(View.GONE);
                childItemMinBtn.setVisibility(View.GONE);
                childItemAddBtn.setImageResource(R.drawable.shopcar_tixing);
                childItemAddBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!LoginHelper.isLoggedIn(mContext)) {
                            LoginHelper.loginWithPreCheck((Activity) mContext, 0);
                            return;
                        }

                        // The reminder tap only sends an analytics event with the current page
                        // name; no cart call is made.
                        SensorParamsBean sensorParamsBean = new SensorParamsBean();
                        sensorParamsBean.remindEnterClickEvent_enter = currentPageName;
                        Sensor.remindEvent(mContext, sensorParamsBean);
                    }
                });
            }

            //套餐商品缺货
            if (productInfo.buyEnable.status == 3) {
                // Status 3 hides all cart controls and shows the bundle out-of-stock label
                // instead.
                childItemOperatorLayout.setVisibility(View.GONE);
                childItemPackageNoStock.setVisibility(View.VISIBLE);

            }

        }


        return view;
    }


    /**
     * Each setter writes straight into the single creator made by the constructor, and build()
     * returns that same instance. Calling build() twice gives one object, and setters used after
     * build() still change it.
     */
    public static class Builder {

        private ScanGoodListCreator goodListCreator;

        public Builder(Context context) {
            goodListCreator = new ScanGoodListCreator();
            goodListCreator.mContext = context;
        }

        public ScanGoodListCreator build() {
            return goodListCreator;
        }


        public Builder product(ProductInfo productInfo) {
            goodListCreator.productInfo = productInfo;
            return this;
        }

        public Builder currentPosition(int position) {
            goodListCreator.position = position;
            return this;
        }

        public Builder currentPageName(String currentPageName) {
            goodListCreator.currentPageName = currentPageName;
            return this;
        }

        public Builder onProductChangeListener(ImageStateCallback onProductChangeListener) {
            goodListCreator.onProductChangeListener = onProductChangeListener;
            return this;
        }

        public Builder onShopCarOperatorListener(ShopCarRefreshCallback onShopCarOperatorListener) {
            goodListCreator.onShopCarOperatorListener = onShopCarOperatorListener;
            return this;
        }
    }
}
