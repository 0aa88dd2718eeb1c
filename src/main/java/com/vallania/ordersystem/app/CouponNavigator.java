package com.vallania.ordersystem.app;

import com.vallania.core.activity.HmActivity;
import com.vallania.flutter.PageRouter;

/**
 * Opens the user's coupons (the Flutter coupon list, where the coupon actions also go) and the
 * coupon centre web page.
 */
public class CouponNavigator {

    public static void openCouponList(HmActivity activity) {
        PageRouter.openFlutterPageByUrl(PageRouter.FLUTTER_COUPON);
    }

    public static void openCouponCenter(HmActivity activity) {
        new WebViewLauncher(activity).setPath(AppConstants.COUPON_CENTER_PATH).show();
    }
}
