/*
 * Static helpers for the shopping cart. The two delete methods ask for confirmation in a dialog,
 * send the chosen items to updateShopCarV2 as JSON, and on success remove local per-product
 * entries under ProductKeyBuilder keys before calling back. loadShopCar fetches the cart list and
 * stores its total. syncShopCarNum replaces all local per-product counts with the server's and
 * pushes the new total to whichever screen is showing. shopCarNum is the shared total that badge
 * code reads through getShopCarNum.
 */
package com.vallania.ordersystem.helper;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.RequestGoodBean;
import com.vallania.ordersystem.bean.ShopCarBean;
import com.vallania.ordersystem.bean.SyncShopCarNumResponse;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.product.activity.GoodDetailActivity;
import com.vallania.ordersystem.product.activity.GoodDiscountDetailActivity;
import com.vallania.ordersystem.util.BooleanStore;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShopCartHelper {

    public static final int NO_VALUE = -1;
    public static final int TYPE_SELECTED = 3;
    public static final int TYPE_ALL = 4;

    /**
     * A process-wide cart total, written by loadShopCar and syncShopCarNum through setShopCarNum.
     */
    private static int shopCarNum;

    public static void deleteSelectedGoods(
            HmActivity activity,
            List<ProductInfo> list,
            DoneCallback callback) {
        // Only items with isSelect set are sent; each entry carries productId, promotionId and
        // bargin and leaves num unset.
        List<RequestGoodBean> requestGoods = new ArrayList<>();
        for (ProductInfo info : list) {
            if (info.isSelect) {
                RequestGoodBean    bean = new RequestGoodBean();
                bean.productId = info.productId;
                bean.promotionId = info.promotionId;
                bean.bargin = info.bargin;
                requestGoods.add(bean);
            }
        }
        // The title shows the count of items to delete; nothing is sent until the right button is
        // tapped.
        new HptDefaultDialog.Builder(activity)
                .setTitle(activity.getString(R.string.t33, requestGoods.size()))
                .setLeftDismissButton()
                .setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String json = JSON.toJSONString(requestGoods);
                        ApiClient.getInstance().updateShopCarV2(activity, false, json, "1", new AuthFailureResponse() {
                            @Override
                            public void onFailed(int code, String error) {
                                super.onFailed(code, error);
                                activity.showToast(error);
                            }

                            @Override
                            public void onSucceed(int code, String content, int status) {
                                BaseEntity parseResult = JsonParser.parse(content, "content");
                                // A non-zero status shows the server message and skips both the
                                // local cleanup and the callback.
                                if (parseResult.status != 0) {
                                    activity.showToast(parseResult.msg);
                                    return;
                                }
                                for (RequestGoodBean bean : requestGoods) {
                                    // Each deleted item's local count is removed under the same
                                    // key that syncShopCarNum writes.
                                    IntegerStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                }
                                // The callback is optional and runs only after a successful
                                // delete.
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    public static void deleteAllGoods(
            HmActivity activity,
            List<ProductInfo> list,
            DoneCallback callback) {
        List<RequestGoodBean> requestGoods = new ArrayList<>();
        // Every item is sent, selected or not, each with num set to 0.
        for (ProductInfo info : list) {
            RequestGoodBean    bean = new RequestGoodBean();
            bean.productId = info.productId;
            bean.promotionId = info.promotionId;
            bean.bargin = info.bargin;
            bean.num = 0;
            requestGoods.add(bean);
        }
       new HptDefaultDialog.Builder(activity)
                .setTitle(activity.getString(R.string.t33, requestGoods.size()))
                .setLeftDismissButton()
                .setRightButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String json = JSON.toJSONString(requestGoods);
                        ApiClient.getInstance().updateShopCarV2(activity, false, json, "1", new AuthFailureResponse() {
                            @Override
                            public void onFailed(int code, String error) {
                                super.onFailed(code, error);
                                activity.showToast(error);
                            }

                            @Override
                            public void onSucceed(int code, String content, int status) {
                                BaseEntity parseResult = JsonParser.parse(content, "content");
                                if (parseResult.status != 0) {
                                    activity.showToast(parseResult.msg);
                                    return;
                                }
                                for (RequestGoodBean bean : requestGoods) {
                                    IntegerStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                    // Unlike the selected-items delete, this also removes the
                                    // BooleanStore entry for the same key.
                                    BooleanStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                }
                                if (callback != null) {
                                    callback.onDone();
                                }
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * 设置购物车商品数量
     */
    public static void setShopCarNum(int num) {
        shopCarNum = num;
    }

    /**
     * 获取购物车列表
     */
    public static void loadShopCar(HmActivity activity, boolean loading, ShopCarCallback callback) {
        ApiClient.getInstance().getShopCarList(activity, loading, new AuthFailureResponse() {
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                activity.showToast(error);
                // On a failure the callback receives null, so callers must handle a null result.
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSucceed(int code, String content, int status) {
                ParseResult parseResult = JsonParser.parse(content, "content");
                if (parseResult.status != 0) {
                    // Status 10036 still returns null but shows no toast; any other non-zero
                    // status shows the message.
                    if (parseResult.status != 10036) {
                        activity.showToast(parseResult.msg);
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                ShopCarBean bean = JSON.parseObject(parseResult.json, ShopCarBean.class);
                // The total and badge update only when the list is present, but the callback still
                // gets the bean, which may be null.
                if (bean != null && (bean.shopCarList != null)) {
                    setShopCarNum(bean.shopCarList.totalNum);
                    // The badge is refreshed only when the calling activity is MainActivity.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).updateShopCarBadge();
                    }
                }
                if (callback != null) {
                    callback.onResult(bean);
                }
            }
        });
    }

    /**
     * 同步购物车数量，更新本地存储的数量值
     */
    public static void syncShopCarNum(Activity activity) {
        ApiClient.getInstance().syncShopCarNums(activity, new AuthFailureResponse() {
            // Only success is overridden, so failures get the default AuthFailureResponse handling
            // and nothing here changes.
            @Override
            public void onSucceed(int code, String content, int status) {

                ParseResult parseResult = JsonParser.parse(content, "content");
                // A non-zero status leaves the local counts and the total untouched.
                if (parseResult.status != 0) {
                    return ;
                }

                // The store is cleared before refilling, so items gone from the server cart also
                // vanish locally.
                IntegerStore.clear();
                SyncShopCarNumResponse data = JSON.parseObject(parseResult.json, SyncShopCarNumResponse.class);
                for (SyncShopCarNumResponse.ShopCarNumItem item : data.shopCarList) {
                    IntegerStore.put(ProductKeyBuilder.buildKey(item.productId, item.promotionId, item.bargin), item.num);
                }
                // The new total is pushed only to the screen type the calling activity matches:
                // the main badge or a detail page's cart view.
                setShopCarNum(data.shopCarTotalNum);
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).updateShopCarBadge();
                }
                if (activity instanceof GoodDetailActivity) {
                    ((GoodDetailActivity)activity).getShopCarView().refreshShopCarNum(getShopCarNum());
                }
                if (activity instanceof GoodDiscountDetailActivity) {
                    ((GoodDiscountDetailActivity)activity).getShopCarView().refreshShopCarNum(getShopCarNum());
                }
                // 通知购物车数量变化
                org.greenrobot.eventbus.EventBus.getDefault().post(new GoodsCarNumChangeEvent(data.shopCarList));
            }
        });
    }

    /**
     * 获取购物车商品数量
     */
    public static int getShopCarNum() {
        return shopCarNum;
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * onResult receives null when the request or parsing failed.
     */
    public interface ShopCarCallback {
        void onResult(ShopCarBean result);
    }
}
