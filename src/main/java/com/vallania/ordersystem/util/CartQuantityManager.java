/*
 * Batches changes to one product's cart quantity and sends them through ApiClient.updateCart. Each
 * product, promotion and bargin key has one manager in the static pendingRequests map. Callers get
 * a manager from obtain, then either change the count and submit at once (increaseNum,
 * decreaseNumNow, setNumAndSubmit) or use the delayed methods. The delayed methods restart a 100
 * ms PollTask countdown, so only the value held when about 600 ms have passed is sent. While a
 * request is in flight, the step and delayed methods ignore changes. When the response arrives the
 * manager leaves the map, and the result goes to the registered CartUpdateCallback;
 * showInputDialog offers typed entry through ConfirmClickListener.
 */
package com.vallania.ordersystem.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.kz.android.util.KInputMethod;
import com.kz.android.util.KLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车数量输入框管理器
 * 管理购物车中商品数量的延迟提交，防止快速连续点击导致多次请求
 */
public class CartQuantityManager {
    // 待请求的商品管理器映射表：key为商品标识，value为管理器实例
    private static final Map<String, CartQuantityManager> pendingRequests = new HashMap<>();

    // 延迟提交的等待时长（毫秒）
    private static final int POLL_LIMIT_MS = 600;

    // 结果回调
    private CartUpdateCallback resultCallback;

    /**
     * 自定义回调接口
     */
    public interface CartUpdateCallback {
        /**
         * 购物车更新结果回调
         * @param code 错误码
         * @param message 消息
         * @param toast Toast对象
         * @param shopCarUpdateBean 购物车更新数据
         */
        void onResult(int code, String message, Toast toast, ShopCarUpdateBean shopCarUpdateBean);
    }

    /**
     * 轮询检查任务
     */
    private static class PollTask implements Runnable {
        /**
         * Back-reference to the one manager this task counts for; obtain builds each manager with
         * its own task.
         */
        private CartQuantityManager owner;

        PollTask(CartQuantityManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Each tick adds 100 ms, and the delayed methods reset pollElapsed to 0, so the submit
            // fires only after six ticks with no change between them. Example: ticks run at 100,
            // 200, 300 ms and a change at 250 ms resets the count; the ticks at 300 through 800 ms
            // bring it to 600, so the request goes out at 800 ms, 550 ms after the last change.
            owner.pollElapsed += 100;
            if (owner.pollElapsed >= POLL_LIMIT_MS) {
                // 达到限制时间，执行提交
                owner.polling = false;
                // polling is cleared just before this so the next delayed change posts a fresh
                // tick, and removing callbacks drops any tick still queued for this task.
                owner.handler.removeCallbacks(owner.pollTask);
                // Sends whatever shopCarNum holds now, which is the last value set by the delayed
                // methods.
                owner.submitUpdate("1");
            } else {
                // 继续轮询
                owner.handler.postDelayed(owner.pollTask, 100L);
            }
        }
    }

    /**
     * Milliseconds counted by PollTask since the last delayed change, compared against
     * POLL_LIMIT_MS.
     */
    private int pollElapsed = 0;

    /**
     * 清除所有待处理的请求
     */
    public static void clearPending() {
        // Only the map forgets the managers; each one keeps any queued poll tick or running
        // request, and the next obtain for a key builds a new manager.
        pendingRequests.clear();
    }

    /**
     * 判断是否有待处理的请求
     */
    public static boolean hasPending() {
        // True while any manager sits in the map, which lasts from obtain until a response or
        // failure removes that manager.
        return !pendingRequests.isEmpty();
    }

    /**
     * 所在页面
     */
    private HmActivity activity;

    // 商品ID
    private String productId;

    // 优惠信息
    private String promotionId;

    // 优惠类型
    private String bargin;

    // 倍数
    private int multiple;

    // 最小购买量
    private int minBuy;

    // 最大购买量
    private int maxBuy;

    // 进入方式
    private String enter;

    // 触发方式
    private String inputType;

    // 位置
    private int position;

    // 屏幕追踪ID
    private String screenTraceId;

    // 原始数量
    int originalNum;

    // 当前购物车数量
    int shopCarNum;

    /**
     * Created in obtain with new Handler(), so it is bound to the looper of the thread that called
     * obtain; every PollTask tick runs on it.
     */
    private Handler handler;

    /**
     * One centered Toast per manager, used for the maxBuy warning and passed to every onResult
     * call.
     */
    private Toast toast;

    private PollTask pollTask;

    // 是否正在发起请求（防止重复请求）
    private boolean requesting;

    // 是否正在轮询中
    private boolean polling;

    /**
     * 判断是否正在发起请求
     */
    public boolean isRequesting() {
        // True from submitUpdate until the success or failure callback clears it.
        return requesting;
    }

    /**
     * 延迟减少数量（按最小步长减少）
     * @return 新的数量
     */
    public int decreaseNumDelayed() {
        // A change during an in-flight request is dropped and the current count returned, so the
        // value being sent is not altered mid-request.
        if (requesting) {
            return shopCarNum;
        }

        // 重置轮询计时
        pollElapsed = 0;

        // 开始轮询，如果未开始
        if (!polling) {
            // Only the first change of a burst posts a tick; later ones just reset pollElapsed, so
            // one tick chain runs per burst.
            handler.postDelayed(pollTask, 100L);
            polling = true;
        }

        // 减少数量
        shopCarNum -= multiple;
        // Falling under minBuy clears the item rather than leaving a count below the minimum.
        // Example: with minBuy 5 and multiple 5, a count of 5 becomes 0 and a count of 10 becomes
        // 5.
        if (shopCarNum < minBuy) {
            shopCarNum = 0;
        }
        return shopCarNum;
    }

    /**
     * 立即减少数量（按最小步长减少）
     * @return 新的数量
     */
    public int decreaseNumNow() {
        if (requesting) {
            return shopCarNum;
        }

        // 减少数量
        shopCarNum -= multiple;
        if (shopCarNum < minBuy) {
            shopCarNum = 0;
        }

        // 立即提交
        submitUpdate("1");
        // Sends at once and does not touch pollElapsed or polling.
        return shopCarNum;
    }

    /**
     * 获取进入方式
     */
    public String getEnter() {
        return enter;
    }

    /**
     * 立即增加数量（为0时取最小购买量，否则按倍数增加）并提交
     * @return 新的数量
     */
    public int increaseNum() {
        // From 0 the first step jumps to minBuy, and later steps add multiple; unlike
        // increaseWithLimit, this path does not compare against maxBuy. Example: with minBuy 3 and
        // multiple 2, the count goes 0, 3, 5.
        if (requesting) {
            return shopCarNum;
        }

        // 增加数量
        shopCarNum = shopCarNum == 0 ? minBuy : shopCarNum + multiple;
        
        // 立即提交
        submitUpdate("1");

        return shopCarNum;
    }

    /**
     * 显示输入对话框
     */
    public static void showInputDialog(Context context, String productId, String bargin, 
            String promotionId, int minBuy, int maxBuy, int multiple, int shopCarNum, 
            String enter, CartUpdateCallback callback) {
        showInputDialog(context, productId, bargin, promotionId, minBuy, maxBuy, multiple, 
                shopCarNum, enter, 0, callback);
    }

    /**
     * 显示输入对话框（带位置参数）
     */
    public static void showInputDialog(Context context, String productId, String bargin, 
            String promotionId, int minBuy, int maxBuy, int multiple, int shopCarNum, 
            String enter, int position, CartUpdateCallback callback) {
        showInputDialog(context, productId, bargin, promotionId, minBuy, maxBuy, multiple, 
                shopCarNum, enter, position, "", callback);
    }

    /**
     * 显示输入对话框（完整参数）
     * @param context 上下文
     * @param productId 商品ID
     * @param bargin 优惠类型
     * @param promotionId 优惠ID
     * @param minBuy 最小购买量
     * @param maxBuy 最大购买量
     * @param multiple 倍数
     * @param shopCarNum 当前数量
     * @param enter 进入方式
     * @param position 位置
     * @param screenTraceId 屏幕追踪ID
     * @param callback 回调
     */
    public static void showInputDialog(final Context context, final String productId, 
            final String bargin, final String promotionId, final int minBuy, 
            final int maxBuy, final int multiple, final int shopCarNum, 
            final String enter, final int position, 
            final String screenTraceId, final CartUpdateCallback callback) {
        // The cast requires context to be an HmActivity; any other Context throws
        // ClassCastException before a dialog appears.
        final HptDefaultDialog.Builder builder = new HptDefaultDialog.Builder((HmActivity) context);
        builder.setTitle(R.string.t6);
        builder.showInput();
        
        builder.setLeftButton(R.string.t614, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancel calls KInputMethod.dowm on the field and dismisses the dialog without any
                // cart request.
                KInputMethod.dowm(context, builder.getInputEditText());
                builder.getDialog().dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        // The status line starts with the t7 text formatted with minBuy; the filter and the result
        // listener later overwrite it with limit or server messages.
        builder.setInputStatus(context.getString(R.string.t7, minBuy));
        // The dialog stays open after the right button, so a rejected or failed entry stays
        // editable; CartResultListener dismisses it on code 0.
        builder.setNotDismissOnClick();
        // The opening shopCarNum is passed along so the manager can use it as originalNum, the
        // baseline for failure rollback and the tracked change.
        builder.setRightButton(new ConfirmClickListener(builder, minBuy, context, multiple, maxBuy, 
            productId, bargin, promotionId, enter, position, screenTraceId, callback, shopCarNum));
        
        builder.create().show();
        
        // The prefill is set before the filter below is installed, so it is not checked against
        // maxBuy; an empty cart shows minBuy.
        builder.getInputEditText().setText(String.valueOf(shopCarNum == 0 ? minBuy : shopCarNum));
        // The whole text is selected, so the first typed digit replaces it, which the filter
        // handles as a full replacement.
        builder.getInputEditText().setSelection(0, builder.getInputEditText().getText().toString().length());
        builder.getInputEditText().setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int star, int end, 
                    Spanned dest, int dstart, int dend) {
                // Returning "" drops the incoming text and null keeps it. Non-digit input fails
                // parsing and is dropped. A deletion has an empty source, which also fails
                // parsing; the empty return then leaves the deletion in place and skips every
                // check below.
                try {
                    Integer.parseInt(source.toString());
                } catch (Exception e) {
                    return "";
                }
                
                // A lone 0 is refused when the field is empty or fully selected, so the number
                // never starts with 0.
                if (star == 0 && end == 1 && TextUtils.equals(source, "0")) {
                    if (TextUtils.isEmpty(dest) || dstart == 0 && dend == dest.length()) {
                        return "";
                    }
                }
                
                // A full replacement is checked against maxBuy by itself. A value that is too
                // large sets the field to maxBuy and shows the t27 text, or t28 when bargin is
                // "99".
                if (!TextUtils.isEmpty(dest) && dstart == 0 && dest.length() == dend) {
                    if (maxBuy != 0 && Integer.parseInt(source.toString()) > maxBuy) {
                        String stringExtra = context.getString(R.string.t27, maxBuy);
                        if (TextUtils.equals(bargin, "99")) {
                            stringExtra = context.getString(R.string.t28, maxBuy);
                        }
                        builder.setInputStatus(stringExtra);
                        builder.getInputEditText().setText(String.valueOf(maxBuy));
                        builder.getInputEditText().setSelection(builder.getInputEditText().getText().toString().length());
                        return "";
                    }
                }
                
                if (!TextUtils.isEmpty(dest) && dstart == 0 && dest.length() == dend) {
                    return null;
                }
                
                // With the field already at maxBuy, any further insertion is refused and only the
                // limit text is shown. Example: with maxBuy 50 and the field at 50, typing 3
                // leaves 50.
                if (!TextUtils.isEmpty(dest) && Integer.parseInt(dest.toString()) == maxBuy) {
                    String stringExtra = context.getString(R.string.t27, maxBuy);
                    if (TextUtils.equals(bargin, "99")) {
                        stringExtra = context.getString(R.string.t28, maxBuy);
                    }
                    builder.setInputStatus(stringExtra);
                    return "";
                }
                
                // Rebuilds the text this edit would produce: the range from dstart to dend is
                // replaced by source, or source is inserted at the cursor when the range is empty.
                StringBuilder stringBuilder = new StringBuilder(dest);
                if (dend > dstart) {
                    stringBuilder.delete(dstart, dend);
                    if (!TextUtils.isEmpty(source)) {
                        stringBuilder.insert(dstart, source);
                    }
                }
                
                if (dstart == dend) {
                    stringBuilder.insert(dstart, source);
                }
                
                // The whole resulting number is checked, not just the typed digit. Example: with
                // maxBuy 50 and the field at 6, typing 0 gives 60, so the field is set to 50 and
                // the digit is dropped.
                if (maxBuy != 0) {
                    if (exceeds(stringBuilder.toString(), maxBuy)) {
                        String stringExtra = context.getString(R.string.t27, maxBuy);
                        if (TextUtils.equals(bargin, "99")) {
                            stringExtra = context.getString(R.string.t28, maxBuy);
                        }
                        builder.setInputStatus(stringExtra);
                        builder.getInputEditText().setText(String.valueOf(maxBuy));
                        builder.getInputEditText().setSelection(builder.getInputEditText().getText().toString().length());
                        return "";
                    }
                }
                
                // With no maxBuy, a result above 9999 sets the field to 9999.
                if (maxBuy == 0 && exceeds(stringBuilder.toString(), 9999)) {
                    builder.getInputEditText().setText(String.valueOf(9999));
                    builder.getInputEditText().setSelection(builder.getInputEditText().getText().toString().length());
                }
                
                return null;
            }
        }});

        // 埋点上报
        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.shopCarInputEvent_enter = enter;
        Sensor.shopCarInput(context, sensorParamsBean);

        // 延时弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 600 ms after the dialog is shown, through a Handler bound to the thread
                // that opened it.
                KInputMethod.up(context, builder.getInputEditText());
            }
        }, 600L);
    }

    /**
     * Digit text too long for an int is treated as above the limit.
     */
    private static boolean exceeds(String digits, int limit) {
        // Example: with limit 50, "51" gives true and "50" gives false; "99999999999" cannot be an
        // int and gives true.
        try {
            return Integer.parseInt(digits) > limit;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 设置数量并提交（快捷调用）
     */
    public void setNumAndSubmit(int quantity) {
        // Removes any queued poll tick so the countdown does not send again, then sends quantity
        // at once.
        handler.removeCallbacks(pollTask);
        shopCarNum = quantity;
        submitUpdate("1");
    }

    /**
     * 获取或创建管理器实例（简化版）
     */
    @SuppressLint("ShowToast")
    public static CartQuantityManager obtain(Context context, String productId, String bargin, 
            String promotionId, int shopCarNum, int multiple, int minBuy, int maxBuy, 
            String enter, String inputType, CartUpdateCallback callback) {
        return obtain(context, productId, bargin, promotionId, shopCarNum, multiple, 
                minBuy, maxBuy, enter, inputType, 0, callback);
    }

    /**
     * 获取或创建管理器实例
     * @param context 上下文
     * @param productId 商品ID
     * @param bargin 优惠类型
     * @param promotionId 优惠ID
     * @param shopCarNum 当前数量
     * @param multiple 倍数
     * @param minBuy 最小购买量
     * @param maxBuy 最大购买量
     * @param enter 进入方式
     * @param inputType 触发方式
     * @param callback 回调
     */
    @SuppressLint("ShowToast")
    public static CartQuantityManager obtain(Context context, String productId, String bargin, 
            String promotionId, int shopCarNum, int multiple, int minBuy, int maxBuy, 
            String enter, String inputType, int position, 
            String screenTraceId, CartUpdateCallback callback) {
        KLog.i("wangwu", "productId=" + productId + " promotionId=" + promotionId + 
                " bargin=" + bargin + " shopCarNum=" + shopCarNum + " multiple=" + multiple + 
                " minBuy=" + minBuy + " maxBuy=" + maxBuy + " MAP=" + pendingRequests + 
                " position=" + position + " screenTraceID=" + screenTraceId);
        
        // The key combines productId, promotionId and bargin, so the same product under another
        // promotion or bargin gets its own manager.
        String key = ProductKeyBuilder.buildKey(productId, promotionId, bargin);
        // Only a new manager takes the passed counts and limits; an existing one keeps its own
        // shopCarNum, originalNum and settings. ConfirmClickListener therefore overwrites the
        // counts after obtain.
        if (!pendingRequests.containsKey(key)) {
            // 创建新的管理器
            pendingRequests.put(key, new CartQuantityManager());
            pendingRequests.get(key).activity = (HmActivity) context;
            pendingRequests.get(key).shopCarNum = shopCarNum;
            // originalNum is the count before this batch of changes; a failure reports it back,
            // and success tracks the difference from it.
            pendingRequests.get(key).originalNum = shopCarNum;
            pendingRequests.get(key).handler = new Handler();
            pendingRequests.get(key).toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            pendingRequests.get(key).toast.setGravity(Gravity.CENTER, 0, 0);
            pendingRequests.get(key).productId = productId;
            pendingRequests.get(key).promotionId = promotionId;
            pendingRequests.get(key).bargin = bargin;
            pendingRequests.get(key).multiple = multiple;
            pendingRequests.get(key).minBuy = minBuy;
            pendingRequests.get(key).maxBuy = maxBuy;
            pendingRequests.get(key).enter = enter;
            pendingRequests.get(key).inputType = inputType;
            pendingRequests.get(key).position = position;
            pendingRequests.get(key).screenTraceId = screenTraceId;
            pendingRequests.get(key).pollTask = new PollTask(pendingRequests.get(key));
        }
        
        // 更新回调
        pendingRequests.get(key).resultCallback = callback;
        // The callback is replaced on every call, so the latest caller receives the result of any
        // pending submit.
        return pendingRequests.get(key);
    }

    /**
     * 获取或创建管理器实例（带位置参数）
     */
    @SuppressLint("ShowToast")
    public static CartQuantityManager obtain(Context context, String productId, String bargin,
            String promotionId, int shopCarNum, int multiple, int minBuy, int maxBuy,
            String enter, String inputType, int position, CartUpdateCallback callback) {
        return obtain(context, productId, bargin, promotionId, shopCarNum, multiple,
                minBuy, maxBuy, enter, inputType, position, "", callback);
    }

    /**
     * 增加数量（有最大限制）
     * @return 新数量
     */
    public int increaseWithLimit() {
        if (requesting) {
            return shopCarNum;
        }

        // 重置轮询计时
        pollElapsed = 0;
        
        // 开始轮询
        if (!polling) {
            handler.postDelayed(pollTask, 100L);
            polling = true;
        }

        // 增加数量
        shopCarNum = shopCarNum == 0 ? minBuy : shopCarNum + multiple;

        // 检查最大数量限制
        if (maxBuy != 0 && shopCarNum > maxBuy) {
            // A maxBuy of 0 means no limit. Above the limit the count is clamped and the toast
            // shows the t27 text, or t28 when bargin is "99". Example: with maxBuy 10 and multiple
            // 4, a count of 8 becomes 12 and then 10.
            String stringExtra = activity.getString(R.string.t27, maxBuy);
            if (TextUtils.equals(bargin, "99")) {
                stringExtra = activity.getString(R.string.t28, maxBuy);
            }
            shopCarNum = maxBuy;
            toast.setText(stringExtra);
            toast.show();
        }
        
        return shopCarNum;
    }

    /**
     * 延迟设置数量
     */
    public void setNumDelayed(int quantity) {
        // Stores quantity for the countdown to send, with no minBuy or maxBuy check.
        if (requesting) {
            return;
        }
        pollElapsed = 0;
        if (!polling) {
            handler.postDelayed(pollTask, 100L);
            polling = true;
        }
        this.shopCarNum = quantity;
    }

    /**
     * 提交更新到服务器
     * @param trigger 触发方式
     */
    void submitUpdate(final String trigger) {
        // Set before the call so that changes are blocked until a response arrives.
        this.requesting = true;
        ApiClient.getInstance().updateCart(activity, productId, bargin, shopCarNum, trigger, 
                promotionId, new AuthFailureResponse() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A failure reports code 1 with a bean that carries only originalNum as
                // shopCarNum, giving the caller the count from before the batch. The manager is
                // then removed from the map.
                super.onFailed(errorCode, errorMessage);
                requesting = false;
                if (resultCallback != null) {
                    ShopCarUpdateBean shopCarUpdateBean = new ShopCarUpdateBean();
                    shopCarUpdateBean.shopCarNum = originalNum;
                    resultCallback.onResult(1, errorMessage, toast, shopCarUpdateBean);
                }
                pendingRequests.remove(ProductKeyBuilder.buildKey(productId, promotionId, bargin));
            }

            @Override
            public void onSucceed(int resultCode, String resultData, int curPage) {
                // The manager is read before it is removed because the tracking below needs its
                // fields; the entry is removed whatever the status is.
                CartQuantityManager manager = pendingRequests.get(
                        ProductKeyBuilder.buildKey(productId, promotionId, bargin));
                pendingRequests.remove(ProductKeyBuilder.buildKey(productId, promotionId, bargin));
                requesting = false;
                
                // The response's content object is mapped to ShopCarUpdateBean. A nonzero status
                // skips tracking, caching and the event, and returns without resetting shopCarNum.
                ParseResult parseResult = JsonParser.parse(resultData, "content");
                ShopCarUpdateBean shopCarUpdateBean = JSON.parseObject(parseResult.json, 
                        ShopCarUpdateBean.class);
                
                if (parseResult.status != 0) {
                    if (resultCallback != null) {
                        resultCallback.onResult(parseResult.status, parseResult.msg, toast, 
                                shopCarUpdateBean);
                    }
                    return;
                } else {
                    // 上报埋点
                    if (manager != null) {
                        SensorParamsBean sensorParamsBean = new SensorParamsBean();
                        sensorParamsBean.shopCarEvent_bargin = manager.bargin;
                        sensorParamsBean.shopCarEvent_enter = manager.enter;
                        sensorParamsBean.shopCarEvent_inputType = manager.inputType;
                        sensorParamsBean.shopCarEvent_num = String.valueOf(shopCarUpdateBean.shopCarNum);
                        sensorParamsBean.shopCarEvent_goodId = manager.productId;
                        sensorParamsBean.shopCarEvent_promotionId = manager.promotionId;
                        sensorParamsBean.shopCarEvent_position = manager.position;
                        sensorParamsBean.shopCarEvent_screen_trace_id = manager.screenTraceId;
                        // operatorNum is the server count minus originalNum. Example: from 2 to a
                        // server count of 5 gives "3", and a removal from 4 to 0 gives "-4".
                        sensorParamsBean.shopCarEvent_operatorNum = String.valueOf(
                                shopCarUpdateBean.shopCarNum - manager.originalNum);
                        Sensor.shopCar(manager.activity, sensorParamsBean);
                    }

                    // 更新本地缓存
                    IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, 
                            shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin), 
                            shopCarUpdateBean.shopCarNum);
                    // The per-item count is cached under a key built from the response's own ids,
                    // and the cart total goes to ShopCartHelper before the event is posted.
                    ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);
                    
                    // 发送事件通知
                    org.greenrobot.eventbus.EventBus.getDefault().post(new GoodsCarNumChangeEvent());
                    
                    // Only a MainActivity host updates its badge directly; other hosts get only
                    // the posted event.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).updateShopCarBadge();
                    }
                    
                    // 回调成功
                    if (resultCallback != null) {
                        resultCallback.onResult(parseResult.status, parseResult.msg, toast, 
                                shopCarUpdateBean);
                    }
                }
                
                // 重置数量
                shopCarNum = 0;
            }
        });
    }
}
