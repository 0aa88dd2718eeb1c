/*
 * Binds one ProductInfo to the views of a product list row: each ProductItemView method receives
 * views from the caller and sets their text, visibility, images and click handlers from the
 * product's fields. Mutable settings (clickEnabled from setSelected, promotionTagEnabled from
 * setVisible, pageSource from setSearchText, and clickListener) are read later, either inside
 * click handlers at click time or when clearText builds the name, so setVisible must come before
 * clearText to take effect. Cart changes go through CartQuantityManager, and its callbacks write
 * the returned count back into product.shopCarNum, IntegerStore and ShopCartHelper before
 * notifying the ToggleCallback. Detail navigation from the name, image and reminder button casts
 * the context to HmActivity, so the presenter needs an HmActivity context.
 */
package com.vallania.ordersystem.productitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.PromotionTagHelper;
import com.vallania.ordersystem.util.SpanUtils;

import java.util.List;

@SuppressLint("SetTextI18n")
public abstract class ProductItemPresenter implements ProductItemView {
    /**
     * The row's product; cart handlers write shopCarNum back into this object, so later binds of
     * the same instance see the updated count.
     */
    private final ProductInfo product;
    private final Context context;
    private ProductItemView.ProductClickListener clickListener;
    /**
     * Set only through setSearchText and passed to detail navigation and cart requests; stays null
     * until that is called.
     */
    private String pageSource;
    private final String enterSource;
    /**
     * Read when clearText runs, so it only affects the name if set before that call.
     */
    private boolean promotionTagEnabled = true;
    /**
     * Checked at click time by the name, image and reminder handlers; the add and subtract
     * handlers for buyEnable status 0 do not read it.
     */
    private boolean clickEnabled = true;
    private final int position;

    public ProductItemPresenter(Context context, ProductInfo product, String enterSource, int position) {
        this.product = product;
        this.context = context;
        this.enterSource = enterSource;
        this.position = position;
    }

    /**
     * Shows the original price struck through, hidden when the product is already in the cart or
     * its price equals the original price; the login check runs last so logged-out users never see
     * it, e.g. price "9.9", originPrice "12", shopCarNum 0 shows it, while shopCarNum 2 hides it.
     */
    @Override
    public void styleText(TextView text) {
        text.setText(context.getString(R.string.t380, product.originPrice));
        text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        text.setVisibility(product.shopCarNum > 0 || TextUtils.equals(product.price, product.originPrice) ? View.GONE : View.VISIBLE);
        if (!LoginHelper.isLoggedIn(context)) {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * The norm text is always set, but the view is shown only when bargin is "0" or "40".
     */
    @Override
    public void showTag(TextView txtTag) {
        txtTag.setText(product.norm);
        if (TextUtils.equals(product.bargin, "0") || TextUtils.equals(product.bargin, "40")) {
            txtTag.setVisibility(View.VISIBLE);
        } else {
            txtTag.setVisibility(View.GONE);
        }
    }

    /**
     * Stored rather than applied, because the handlers read clickEnabled when tapped; calling this
     * after binding still takes effect.
     */
    @Override
    public void setSelected(boolean selected) {
        this.clickEnabled = selected;
    }

    /**
     * Shows "/" plus the unit, visible under the same bargin "0" or "40" rule as showTag.
     */
    @Override
    public void showPrice(TextView txtPrice) {
        if (TextUtils.equals(product.bargin, "0") || TextUtils.equals(product.bargin, "40")) {
            txtPrice.setVisibility(View.VISIBLE);
        } else {
            txtPrice.setVisibility(View.GONE);
        }
        txtPrice.setText("/" + product.unit);
    }

    /**
     * Starts hidden and becomes visible only for a non-empty production date, so recycled views
     * never keep a stale date visible.
     */
    @Override
    public void showOriginalPrice(TextView txtOriginPrice) {
        txtOriginPrice.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(product.productionDate)) {
            txtOriginPrice.setVisibility(View.VISIBLE);
            txtOriginPrice.setText("参考生产日期:" + product.productionDate);
        }
    }

    /**
     * Visibility is toggled on the parent, not the TextView, so the whole limit row disappears
     * when maxBuy is 0 or below; text is written only when it is shown.
     */
    @Override
    public void showSales(TextView txtSales) {
        ((View) (txtSales.getParent())).setVisibility(View.GONE);
        if (product.maxBuy > 0) {
            ((View) (txtSales.getParent())).setVisibility(View.VISIBLE);
            txtSales.setText("限购" + product.maxBuy);
        }
    }

    /**
     * Uses the same format resource as styleText for the current price; logged-out users get the
     * t145 string instead.
     */
    @Override
    public void showStock(TextView txtStock) {
        txtStock.setText(context.getString(R.string.t380, product.price));
        if (!LoginHelper.isLoggedIn(context)) {
            txtStock.setText(context.getString(R.string.t145));
        }
    }

    @Override
    public void showDiscount(TextView txt) {
        // With no production date the view is hidden and nothing else is set.
        if (TextUtils.isEmpty(product.productionDate)) {
            txt.setVisibility(View.GONE);
            return;
        }

        txt.setVisibility(View.VISIBLE);
        txt.setText(product.productionDate);
    }

    @Override
    public void setSearchText(String searchText) {
        this.pageSource = searchText;
    }

    @Override
    public void clearText(TextView txtName) {
        List<ProductInfo.Promotions> promotionsList = product.promotions;
        if (promotionsList != null && promotionsList.size() > 0) {
            // The loop never breaks, so the last promotion with a recognised id decides the icon:
            // ids [1, 3] give the icon_tag_jingbao drawable, and [3, 7] also give it because 7
            // matches nothing and leaves resId unchanged.
            int resId = 0;
            for (int i = 0; i < promotionsList.size(); i++) {
                int id = promotionsList.get(i).promotionId;
                if (id == 1) {
                    resId = R.drawable.icon_tag_tejia;
                } else if (id == 2) {
                    resId = R.drawable.icon_tag_mangou;
                } else if (id == 3) {
                    resId = R.drawable.icon_tag_jingbao;
                } else if (id == 1000) {
                    resId = R.drawable.icon_tag_zhekou;
                }
            }
            // With no recognised id resId stays 0 and the plain name is used, as it is when
            // promotion tags are turned off.
            if (resId != 0 && promotionTagEnabled) {
                SpanUtils.setImageSpan(context, txtName, resId, product.productName, 0);
            } else {
                txtName.setText(product.productName);
            }
        } else {
            txtName.setText(product.productName);
        }
        // A new listener is attached on each bind so a recycled view opens this presenter's
        // product, passing position as text for tracing.
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickEnabled) {
                    return;
                }
                ProductDetailRouter.openProductDetailWithTrace((HmActivity) context, product.productId, product.bargin, enterSource, product.promotionId, "", pageSource, String.valueOf(position));
                if (clickListener != null) {
                    clickListener.onProductClick(product);
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        this.promotionTagEnabled = visible;
    }

    @Override
    public void setIcon(ImageView imageView) {
        // Loads only when the view's tag is missing or differs from product.image, so a recycled
        // view already tagged with this image is not reloaded.
        if (imageView.getTag() == null || !TextUtils.equals(imageView.getTag().toString(), product.image)) {
            ImageLoader.loadGoodListImage(imageView, product.image);
        }
        // Same navigation and listener call as the name click, gated by clickEnabled.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickEnabled) {
                    return;
                }
                ProductDetailRouter.openProductDetailWithTrace((HmActivity) context, product.productId, product.bargin, enterSource, product.promotionId, "", pageSource, String.valueOf(position));
                if (clickListener != null) {
                    clickListener.onProductClick(product);
                }
            }
        });
    }

    /**
     * Writes the minimum order amount plus unit into txtName; mView is optional and, when present,
     * follows the bargin "0" or "40" rule.
     */
    @Override
    public void setTitleAccessory(TextView txtName, View mView) {
        txtName.setText(product.minBuy + product.unit + "起订");
        if (mView != null) {
            if (TextUtils.equals(product.bargin, "0") || TextUtils.equals(product.bargin, "40")) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideIcon(ImageView imageView) {
        PromotionTagHelper.applyPromotionTag(product.promotions, imageView);
    }

    @Override
    public void setContainer(ViewGroup promotionTagContainer) {
        // Cleared first because the container may be reused and still hold another product's tags.
        promotionTagContainer.removeAllViews();

        List<String> promotionTags = product.tags;
        if (promotionTags != null) {
            for (String promotionTag : promotionTags) {
                promotionTagContainer.addView(
                        ItemViewFactory.createTagView(context, promotionTag)
                );
            }
        }
        ((View) promotionTagContainer.getParent()).setVisibility(promotionTagContainer.getChildCount() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void bindViews(View layoutOutStock, View layoutPreSale, ImageView imgAdd, ImageView imgSubtract,
                          TextView txtChooseNum, View imgLog, View txtViewLog, ToggleCallback callback) {
        // Both status layouts are reset before the status checks, so a status outside 0, 2 and 3
        // leaves them hidden.
        if (layoutOutStock != null)
            layoutOutStock.setVisibility(View.GONE);
        if (layoutPreSale != null)
            layoutPreSale.setVisibility(View.GONE);

        ProductInfo.BuyEnable buyEnable = product.buyEnable;
        // With no buyEnable the method returns after the reset and the quantity controls keep
        // whatever state and listeners they already had.
        if (buyEnable == null) return;
        if (buyEnable.status == 0) {
            if (null != layoutOutStock)
                layoutOutStock.setVisibility(View.VISIBLE);
            if (null != layoutPreSale)
                layoutPreSale.setVisibility(View.GONE);
            // An empty cart shows the cart icon and hides the count, the indicator views and the
            // subtract button; otherwise the plus icon and count are shown.
            if (product.shopCarNum == 0) {
                imgAdd.setImageResource(R.drawable.icon_gouwuche_new);
                if (imgLog != null)
                    imgLog.setVisibility(View.INVISIBLE);
                if (txtViewLog != null)
                    txtViewLog.setVisibility(View.INVISIBLE);
                txtChooseNum.setVisibility(View.GONE);
                if (null != imgSubtract)
                    imgSubtract.setVisibility(View.GONE);
            } else {
                if (null != imgSubtract)
                    imgAdd.setImageResource(R.drawable.icon_jiahao);
                if (imgLog != null)
                    imgLog.setVisibility(View.VISIBLE);
                if (txtViewLog != null)
                    txtViewLog.setVisibility(View.VISIBLE);
                txtChooseNum.setVisibility(View.VISIBLE);
                if (imgSubtract != null)
                    imgSubtract.setVisibility(View.VISIBLE);
            }
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out taps start login and skip the cart change.
                    if (!LoginHelper.isLoggedIn(context)) {
                        LoginHelper.loginWithPreCheck((HmActivity) context, 0);
                        return;
                    }
                    // The manager is built on each tap so it captures the current shopCarNum,
                    // minBuy, maxBuy and multiple.
                    CartQuantityManager shopCarHelper = buildShopCarHelper("加", callback);
                    if (callback != null) {
                        // Reports true when there is no limit (maxBuy 0) or the count is still
                        // below it and no request is in flight, e.g. maxBuy 5 with shopCarNum 4
                        // gives true and 5 gives false.
                        callback.onToggle((product.maxBuy == 0 || product.shopCarNum < product.maxBuy) && !shopCarHelper.isRequesting());
                    }
                    // The count is updated right away from the manager's result; the server
                    // callback in buildShopCarHelper later overwrites it with bean.shopCarNum.
                    product.shopCarNum = shopCarHelper.increaseWithLimit();

                }
            });
            if (null != imgSubtract)
                imgSubtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the add button there is no login check here, and the toggle is
                        // always reported as false.
                        CartQuantityManager shopCarHelper = buildShopCarHelper("减", callback);
                        product.shopCarNum = shopCarHelper.decreaseNumDelayed();
                        if (callback != null) {
                            callback.onToggle(false);
                        }
                    }

                });
            // Shows the count as of this bind; the click handlers update product.shopCarNum but do
            // not rewrite this text.
            txtChooseNum.setText(String.valueOf(product.shopCarNum));

            if (null != imgSubtract)
                txtChooseNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a quantity entry dialog with the product's limits; its result
                        // updates the same stores as buildShopCarHelper, also refreshes the badge
                        // when hosted in MainActivity, and shows no toast.
                        CartQuantityManager.showInputDialog(context, product.productId, product.bargin, product.promotionId, product.minBuy,
                                product.maxBuy, product.multiple, product.shopCarNum,
                                enterSource, position, pageSource, new CartQuantityManager.CartUpdateCallback() {
                                    @Override
                                    public void onResult(int bottomOffset, String s, Toast toast, ShopCarUpdateBean bean) {
                                        product.shopCarNum = bean.shopCarNum;
                                        IntegerStore.put(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin), bean.shopCarNum);
                                        ShopCartHelper.setShopCarNum(bean.shopCarTotalNum);
                                        if (context instanceof MainActivity) {
                                            ((MainActivity) context).updateShopCarBadge();
                                        }
                                        if (callback != null) {
                                            callback.onToggle(false);
                                        }
                                    }
                                });
                    }
                });
        }
        // Status 2 replaces the quantity controls with a reminder button; status checks are
        // separate ifs, so only the one matching status applies.
        if (product.buyEnable.status == 2) {
            if (layoutOutStock != null) {
                layoutOutStock.setVisibility(View.VISIBLE);
            }
            if (layoutPreSale != null) {
                layoutPreSale.setVisibility(View.GONE);
            }
            if (imgLog != null)
                imgLog.setVisibility(View.INVISIBLE);
            if (txtViewLog != null)
                txtViewLog.setVisibility(View.INVISIBLE);
            txtChooseNum.setVisibility(View.GONE);
            if (null != imgSubtract)
                imgSubtract.setVisibility(View.GONE);
            imgAdd.setImageResource(R.drawable.shopcar_tixing);
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked before clickEnabled, so a logged-out tap starts login even
                    // when clicks are disabled.
                    if (!LoginHelper.isLoggedIn(context)) {
                        LoginHelper.loginWithPreCheck((HmActivity) context, 0);
                        return;
                    }
                    if (!clickEnabled) {
                        return;
                    }
                    // A reminder event carrying enterSource is recorded before navigating to the
                    // product detail.
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.remindEnterClickEvent_enter = enterSource;
                    Sensor.remindEvent(context, sensorParamsBean);
                    ProductDetailRouter.openProductDetailWithTrace((HmActivity) context, product.productId, product.bargin, enterSource, product.promotionId, "", pageSource, String.valueOf(position));
                    if (clickListener != null) {
                        clickListener.onProductClick(product);
                    }
                }
            });
        }
        // Status 3 only swaps the status layouts; the quantity controls are left unchanged.
        if (product.buyEnable.status == 3) {
            if (layoutPreSale != null)
                layoutPreSale.setVisibility(View.VISIBLE);
            if (layoutOutStock != null)
                layoutOutStock.setVisibility(View.GONE);
        }

    }

    @Override
    public void setPriceViews(TextView txtDiscount, TextView txtPrice) {
        // bargin "99" and "40" each get their own label, and any other value clears the text.
        String promotionText = "";
        if (TextUtils.equals(product.bargin, "99")) {
            promotionText = "限时套餐";
        }
        if (TextUtils.equals(product.bargin, "40")) {
            promotionText = "限时折扣";
        }
        txtDiscount.setText(promotionText);
        txtPrice.setText(product.packageLifeTime);
        ((ViewGroup) txtPrice.getParent().getParent()).setVisibility(TextUtils.isEmpty(product.packageLifeTime) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setContainerTitle(ViewGroup llRecommendTitleLayout, TextView recommendTitle) {
        // The plain title is hidden and the layout shown, with sales info and unit written into
        // its hotRecommendSalesInfo child.
        recommendTitle.setVisibility(View.GONE);
        llRecommendTitleLayout.setVisibility(View.VISIBLE);
        ((TextView) llRecommendTitleLayout.findViewById(R.id.hotRecommendSalesInfo)).setText("近30天内已热销" + product.salesInfo + product.unit);
    }

    @Override
    public void setTitle(TextView txtTag) {
        ((ViewGroup) txtTag.getParent()).setVisibility(View.GONE);
        if (product.multiple > 1) {
            ((ViewGroup) txtTag.getParent()).setVisibility(View.VISIBLE);
            txtTag.setText(product.multiple + "倍购买");
        }
    }

    @Override
    public void setIconResource(ImageView imageView, int i) {
        imageView.setVisibility(View.GONE);
        if (i == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.top_recommend_1);
        }
        if (i == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.top_recommend_2);
        }
        if (i == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.top_recommend_3);
        }
    }

    @Override
    public void setClickListener(ProductItemView.ProductClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Shared by the add and subtract buttons; the callback shows a non-empty server message with
     * the supplied toast, then stores the returned count on the product, the cart total in
     * ShopCartHelper and the per-product count in IntegerStore under a key built from the
     * response's ids.
     */
    private CartQuantityManager buildShopCarHelper(String action, final ToggleCallback callback) {
        return CartQuantityManager.obtain(context, product.productId, product.bargin, product.promotionId, product.shopCarNum,
                product.multiple, product.minBuy, product.maxBuy,
                enterSource, action, position, pageSource, new CartQuantityManager.CartUpdateCallback() {
                    @Override
                    public void onResult(int bottomOffset, String s, Toast toast, ShopCarUpdateBean bean) {
                        if (!TextUtils.isEmpty(s)) {
                            toast.setText(s);
                            toast.show();
                        }
                        product.shopCarNum = bean.shopCarNum;
                        ShopCartHelper.setShopCarNum(bean.shopCarTotalNum);
                        IntegerStore.put(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin), bean.shopCarNum);
                        // The toggle is always cleared when a response arrives.
                        if (callback != null) {
                            callback.onToggle(false);
                        }
                    }
                });
    }

}
