package com.vallania.ordersystem.app;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.flutter.PageRouter;

import java.util.HashMap;

/**
 * 商品详情页跳转工具类
 */
public class ProductDetailRouter {
    /**
     * Same as the traced variant with empty strings for the query trace, screen trace and
     * position.
     */
    public static void openProductDetail(Context context, String productCode, String bargin, String enter, String promotionCode) {
        openProductDetailWithTrace(context, productCode, bargin, enter, promotionCode, "", "", "");
    }

    public static void openProductDetailWithTrace(Context context, String productCode, String bargin, String enter, String promotionCode, String queryTraceId, String screenTraceId, String position) {
        // A null or empty product code opens nothing.
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The argument keys differ from the parameter names: productCode is sent as "productId"
        // and promotionCode as "promotionId".
        map.put("productId", productCode);
        map.put("bargin", bargin);
        map.put("enter", enter);
        map.put("promotionId", promotionCode);
        map.put("position", position);
        map.put("screen_trace_id", screenTraceId);
        map.put("query_trace_id", queryTraceId);
        PageRouter.openFlutterPageByUrl("hpt://product_detail_info", map);
    }
}
