package banner.setup.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.vallania.banner.adapter.ImagesNetAdapter;
import com.vallania.banner.adapter.ProductCouponAdapter;
import com.vallania.banner.indicator.NumIndicator;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.youth.banner.Banner;

import java.util.List;

/**
 * Sets up the banners of the product pages: the image banner with a page counter and the coupon
 * banner.
 */
public class LayoutAdapter {

    /**
     * One-time set-up: the "1/3" counter, and the activity's lifecycle so the banner turns only
     * while the page is shown.
     */
    public static void initBanner(Banner banner, Activity activity) {
        banner.setIndicator(new NumIndicator(activity));
        if (activity instanceof LifecycleOwner) {
            banner.addBannerLifecycleObserver((LifecycleOwner) activity);
        }
    }

    public static void setupBanner(Banner banner, Activity activity) {
        initBanner(banner, activity);
    }

    public static void bindImages(Banner banner, Activity activity, List<String> images) {
        banner.setAdapter(new ImagesNetAdapter(images));
    }

    public static void setImages(Banner banner, Activity activity, List<String> images) {
        bindImages(banner, activity, images);
    }

    public static void bindBanner(Banner banner, Activity activity, ProductInfo productInfo) {
        bindImages(banner, activity, productInfo.images);
    }

    public static void bindCoupons(Banner<CouponBean, ProductCouponAdapter> banner, Activity activity, List<CouponBean> coupons) {
        banner.setAdapter(new ProductCouponAdapter(activity, coupons));
    }

    public static void setCoupons(Banner<CouponBean, ProductCouponAdapter> banner, Activity activity, List<CouponBean> coupons) {
        bindCoupons(banner, activity, coupons);
    }

    /**
     * Makes the view as tall as the screen is wide, less marginDp.
     */
    public static void adaptSize(View view, Activity activity, float marginDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = activity.getResources().getDisplayMetrics().widthPixels - (int) (marginDp * density + 0.5f);
        view.setLayoutParams(params);
    }
}
