/*
 * A FrameLayout that shows the cart bar on a product detail screen and drives it from a
 * ProductInfo. setProductInfo picks the main button's text, background and action from
 * buyEnable.status, then wires the minus, plus and quantity-number buttons. Each quantity change
 * goes through a CartQuantityManager built by getShopCarHelper; its callbacks write the new count
 * back into productInfo.shopCarNum, update the number between the buttons and redraw the badge
 * through refreshShopCarNum. The context is cast to HmActivity in many places, so the view must
 * sit inside an HmActivity. setProductInfo must run before any button that reads productInfo is
 * tapped.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailShopCar extends FrameLayout {
    private TextView shopCarBtn;
    private View shopCarOperatorLayout;
    private ImageView shopCarMinBtn;
    private TextView shopCarOperatorNum;
    private ImageView shopCarAddBtn;
    private TextView shopCarNum;
    private ImageView detailShopCarImage;
    /**
     * The product on screen, shared with every click callback; callbacks write the latest
     * per-product cart count back into its shopCarNum.
     */
    private ProductInfo productInfo;
    /**
     * Page label sent to the cart manager and analytics, chosen from bargin in setProductInfo; for
     * a bargin outside the four known codes it keeps its earlier value, or null on first use.
     */
    private String enter;
    /**
     * Cleared on each plus or minus tap and set again when any cart manager result arrives.
     */
    private boolean isInput;
    private ImageView shopCarBg;
    /**
     * Badge width from the layout XML, read in init before refreshShopCarNum changes it, so counts
     * under 10 can go back to it.
     */
    private int shopCarNumSmallWidth;


    /**
     * Both shorter constructors chain to the three-argument one, so init always runs once per
     * instance.
     */
    public DetailShopCar(@NonNull Context context) {
        this(context, null);
    }

    public DetailShopCar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailShopCar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout as children of this view, so the findViewById calls below search
        // only this bar.
        inflate(getContext(), R.layout.detail_shop_car, this);
        shopCarBtn = findViewById(R.id.shopCarBtn);
        shopCarNum = findViewById(R.id.shopCarNum);
        shopCarNumSmallWidth = shopCarNum.getLayoutParams().width;
        shopCarOperatorLayout = findViewById(R.id.shopCarOperatorLayout);
        shopCarMinBtn = findViewById(R.id.shopCarMinBtn);
        shopCarOperatorNum = findViewById(R.id.shopCarOperatorNum);
        shopCarAddBtn = findViewById(R.id.shopCarAddBtn);
        detailShopCarImage = findViewById(R.id.detailShopCarImage);
        shopCarBg = findViewById(R.id.shopCarBg);

        // The listener only records the click, but it makes the background clickable, so taps on
        // it are consumed here and not passed to views underneath.
        shopCarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping the cart icon opens the cart screen through the host HmActivity.
        detailShopCarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((HmActivity) getContext()).goIntent(ShopCarActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Asks the server to turn the arrival reminder on (sends 1 when notifyStock is 0) or off
     * (sends 0 when it is 1); the server message is shown as a toast either way.
     */
    private void notifyStock() {
        ApiClient
                .getInstance()
                .notifyStock((HmActivity) getContext(), productInfo.productId, productInfo.notifyStock == 0 ? 1 : 0, new AuthFailureResponse() {
                    @Override
                    public void onSucceed(int what, String result, int code) {
                        BaseEntity req = JsonParser.parse(result, "content");
                        if (req.status == 0) {
                            SensorParamsBean sensorParamsBean = new SensorParamsBean();
                            sensorParamsBean.remindEnterClickEvent_enter = enter;
                            Sensor.remindEvent(getContext(), sensorParamsBean);
                            // The local flag and the button label change only after the server
                            // reports status 0, so a failed request leaves both as they were.
                            productInfo.notifyStock = productInfo.notifyStock == 0 ? 1 : 0;
                            shopCarBtn.setText(productInfo.notifyStock == 0 ? "到货提醒" : "已设置到货提醒");
                            ((HmActivity) getContext()).showToast(req.msg);
                        } else {
                            ((HmActivity) getContext()).showToast(req.msg);
                        }
                    }
                });
    }

    private void startAnimation() {
        // The activity's content view is the parent for the flying-dot animation, so the dot can
        // move across the whole screen from the cart icon.
        ViewGroup parentView = ((HmActivity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewAnimHelper.animateDot(parentView, detailShopCarImage, R.drawable.good_list_loading);

    }

    /**
     * For example, 5 shows "5" with the small background and XML width; 42 shows "42" with the big
     * background at 25dp; 150 shows "99+" at 25dp; 0 hides the badge.
     */
    public void refreshShopCarNum(int shopCarNum) {
        String num = String.valueOf(shopCarNum);
        if (shopCarNum > 99) {
            num = "99+";
        }
        this.shopCarNum.setBackgroundResource(shopCarNum < 10 ? R.drawable.iv_shopcar_num_small_bg : R.drawable.iv_shopcar_num_big_bg);
        LayoutParams layoutParams = (LayoutParams) this.shopCarNum.getLayoutParams();
        layoutParams.width = shopCarNum >= 10 ? DensityUtils.dp2px(getContext(), 25) : shopCarNumSmallWidth;
        this.shopCarNum.setLayoutParams(layoutParams);
        this.shopCarNum.setText(num);
        this.shopCarNum.setVisibility(shopCarNum == 0 ? GONE : VISIBLE);
    }

    public void setProductInfo(final ProductInfo productInfo) {
        this.productInfo = productInfo;
        // Stores this product's cart count under a key built from productId, promotionId and
        // bargin.
        IntegerStore.put(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin), productInfo.shopCarNum);
        if (TextUtils.equals(productInfo.bargin, "0")) {
            enter = "单品详情页";
        } else if (TextUtils.equals(productInfo.bargin, "99")) {
            enter = "套餐详情页";
        } else if (TextUtils.equals(productInfo.bargin, "30")) {
            enter = "抢购详情页";
        } else if (TextUtils.equals(productInfo.bargin, "40")) {
            enter = "单品折扣详情页";
        }

        // Status 0: the button shows only while the product has nothing in the cart, reading "未开始"
        // for activeState 1, "已结束" for 3 and empty otherwise. Only bargin "0" or activeState 2
        // turns it into the green add-to-cart button with a click action.
        if (productInfo.buyEnable.status == 0) {
            shopCarBtn.setVisibility(productInfo.shopCarNum == 0 ? VISIBLE : GONE);
            shopCarBtn.setBackgroundResource(R.drawable.shape_34);
            shopCarBtn.setText(productInfo.activeState == 1 ? "未开始" : productInfo.activeState == 3 ? "已结束" : "");
            if (TextUtils.equals(productInfo.bargin, "0") || productInfo.activeState == 2) {
                shopCarBtn.setVisibility(productInfo.shopCarNum == 0 ? VISIBLE : GONE);
                shopCarBtn.setBackgroundResource(R.drawable.shape_33);
                shopCarBtn.setText("加入购物车");
                shopCarBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // First add: the count is raised within the limits and sent at once. The
                        // bar switches to the plus/minus layout only if the server's returned
                        // count is above zero.
                        CartQuantityManager shopCarHelper = getShopCarHelper("加", new CartQuantityManager.CartUpdateCallback() {
                            @Override
                            public void onResult(int result, String message, Toast toast, ShopCarUpdateBean bean) {
                                ShopCartHelper.syncShopCarNum((HmActivity) getContext());
                                if (bean.shopCarNum > 0) {
                                    productInfo.shopCarNum = bean.shopCarNum;
                                    shopCarBtn.setVisibility(GONE);
                                    shopCarOperatorLayout.setVisibility(VISIBLE);
                                    shopCarOperatorNum.setText(String.valueOf(bean.shopCarNum));
                                    refreshShopCarNum(bean.shopCarTotalNum);
                                }
                            }
                        });
                        // The animation starts when the button is tapped, before the server has
                        // answered.
                        startAnimation();
                        shopCarHelper.setNumAndSubmit(shopCarHelper.increaseWithLimit());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        // Status 2: the button toggles the arrival reminder, and its label reflects the current
        // notifyStock flag.
        if (productInfo.buyEnable.status == 2) {
            this.shopCarBtn.setVisibility(VISIBLE);
            this.shopCarBtn.setText(productInfo.notifyStock == 0 ? "到货提醒" : "已设置到货提醒");
            this.shopCarBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    notifyStock();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        // Status 3: the button always shows a sold-out label with 40dp side padding, and its click
        // action is removed.
        if (productInfo.buyEnable.status == 3) {
            shopCarBtn.setBackgroundResource(R.drawable.shape_34);
            shopCarBtn.setVisibility(VISIBLE);
            shopCarBtn.setPadding(DensityUtils.dp2px(getContext(), 40), shopCarBtn.getPaddingTop(), DensityUtils.dp2px(getContext(), 40), shopCarBtn.getPaddingBottom());
            shopCarBtn.setText("售罄");
            shopCarBtn.setOnClickListener(null);
        }
        // The plus/minus layout shows whenever the product already has items in the cart, whatever
        // the status.
        shopCarOperatorLayout.setVisibility(productInfo.shopCarNum == 0 ? GONE : VISIBLE);
        shopCarOperatorNum.setText(String.valueOf(productInfo.shopCarNum));
        // The badge uses ShopCartHelper's cart total, not this product's count.
        refreshShopCarNum(ShopCartHelper.getShopCarNum());


        // Minus: the new number is shown at once. Only a drop to zero calls setNumAndSubmit here.
        shopCarMinBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                isInput = false;

                CartQuantityManager shopCarHelper = getShopCarHelper("减", new CartQuantityManager.CartUpdateCallback() {
                    @Override
                    public void onResult(int result, String message, Toast toast, ShopCarUpdateBean bean) {
                        ShopCartHelper.syncShopCarNum((HmActivity) getContext());
                        productInfo.shopCarNum = bean.shopCarNum;
                        shopCarOperatorNum.setText(String.valueOf(productInfo.shopCarNum));
                        refreshShopCarNum(bean.shopCarTotalNum);
                    }
                });
                // The helper is built from productInfo as it is now, so each tap starts from the
                // last count a callback stored.
                int num = shopCarHelper.decreaseNumDelayed();
                if (num == 0) {
                    // Dropping to zero resets the whole view back to the "add to cart" state.
                    productInfo.shopCarNum = 0;
                    setProductInfo(productInfo);
                    // Submitting after setProductInfo means the view has already gone back to its
                    // add state when the zero count is sent. setProductInfo also re-registers
                    // every click listener.
                    shopCarHelper.setNumAndSubmit(0);
                } else {
                    shopCarOperatorNum.setText(String.valueOf(num));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shopCarAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isInput = false;


                CartQuantityManager shopCarHelper = getShopCarHelper("加", new CartQuantityManager.CartUpdateCallback() {
                    @Override
                    public void onResult(int result, String message, Toast toast, ShopCarUpdateBean bean) {
                        ShopCartHelper.syncShopCarNum((HmActivity) getContext());
                        productInfo.shopCarNum = bean.shopCarNum;
                        shopCarOperatorNum.setText(String.valueOf(productInfo.shopCarNum));
                        refreshShopCarNum(bean.shopCarTotalNum);
                    }


                });
                // The animation plays only when the new number is strictly between minBuy and
                // maxBuy, or maxBuy is 0. With minBuy 1 and maxBuy 5, a result of 3 animates; a
                // result of 5 does not.
                int num = shopCarHelper.increaseWithLimit();
                if ((num > productInfo.minBuy && num < productInfo.maxBuy) || productInfo.maxBuy == 0) {
                    startAnimation();
                }
                // Unlike the first add, this tap does not call setNumAndSubmit here; the number is
                // shown right away, and the callback overwrites it with the server's count.
                shopCarOperatorNum.setText(String.valueOf(num));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        shopCarOperatorNum.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the number opens a typed-quantity dialog using the product's limits and
                // current count. Its callback updates the badge and count but does not call
                // syncShopCarNum.
                CartQuantityManager.showInputDialog(getContext(), productInfo.productId, productInfo.bargin, productInfo.promotionId, productInfo.minBuy, productInfo.maxBuy,
                        productInfo.multiple, productInfo.shopCarNum, enter, new CartQuantityManager.CartUpdateCallback() {

                            @Override
                            public void onResult(int result, String message, Toast toast, ShopCarUpdateBean bean) {
                                refreshShopCarNum(bean.shopCarTotalNum);
                                productInfo.shopCarNum = bean.shopCarNum;
                                shopCarOperatorNum.setText(String.valueOf(bean.shopCarNum));
                            }
                        }
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    // Every result first shows its message as a toast, then is handed on to the given listener.
    private CartQuantityManager getShopCarHelper(String type, CartQuantityManager.CartUpdateCallback listener) {
        // Every product field is read when the helper is built, so one helper holds the values
        // from a single tap. The wrapper also sets isInput before forwarding the result.
        return CartQuantityManager.obtain(getContext(), productInfo.productId, productInfo.bargin, productInfo.promotionId, productInfo.shopCarNum, productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, enter, type, new CartQuantityManager.CartUpdateCallback() {
            @Override
            public void onResult(int result, String message, Toast toast, ShopCarUpdateBean bean) {
                isInput = true;
                if (!TextUtils.isEmpty(message)) {
                    toast.setText(message);
                    toast.show();
                }
                if (listener != null) {
                    listener.onResult(result, message, toast, bean);
                }
            }
        });
    }

    public void setImageView(ImageView view) {

    }
}
