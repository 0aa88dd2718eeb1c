/*
 * Builds the coupon list request and the coupon exchange request, then sends each as a POST
 * through Http.Builder, with the caller's callback receiving the reply. Query values and headers
 * go into one raw list, so HttpParamsBean and HttpHeaderBean entries are mixed and handed to the
 * builder together. Callers reach a single shared instance through getCouponApi.
 */
package com.vallania.coupon.api;

import android.text.TextUtils;

import com.vallania.core.activity.HmActivity;
import com.vallania.core.http.Http;
import com.kz.android.bean.HttpHeaderBean;
import com.kz.android.bean.HttpParamsBean;
import com.kz.android.core.HttpServer;

import java.util.ArrayList;
import java.util.List;

public class CouponApi {

    /**
     * This field is public and not final, so any caller can replace the instance that getCouponApi
     * returns.
     */
    public static CouponApi couponApi = new CouponApi();

    public static CouponApi getCouponApi() {
        return couponApi;
    }

    public void getCoupon(
            HmActivity activity,
            boolean dialog,
            String marketId,
            String url,
            String token,
            int page,
            int type,
            int status,
            HttpServer.HttpResponse callback) {

        // pageSize is fixed at 10. Example: page 2, type 1000, status 1 sends page "2", type
        // "1000", status "1" and pageSize "10".
        List params = new ArrayList<>();
        params.add(new HttpParamsBean("marketId", marketId));
        params.add(new HttpParamsBean("page", String.valueOf(page)));
        params.add(new HttpParamsBean("type", String.valueOf(type)));
        params.add(new HttpParamsBean("status", String.valueOf(status)));
        params.add(new HttpParamsBean("pageSize", "10"));
        params.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v4+json"));
        // TextUtils.isEmpty is true for both null and "", so a missing token sends the request
        // with no Authorization header.
        if (!TextUtils.isEmpty(token)) {
            params.add(new HttpHeaderBean("Authorization", "Bearer " + token));
        }

        new Http.Builder(activity)
                .dialog(dialog)
                .url(url)
                .params(params)
                .callback(callback)
                .build().post();
    }

    public void convertCoupon(
            HmActivity activity,
            String marketId,
            String url,
            String token,
            String number,
            HttpServer.HttpResponse callback) {

        List params = new ArrayList<>();
        params.add(new HttpParamsBean("marketId", marketId));
        params.add(new HttpParamsBean("number", number));
        // The exchange asks for the v1 media type, while the list asks for v4.
        params.add(new HttpHeaderBean("Accept", "application/vnd.hm-api.v1+json"));
        if (!TextUtils.isEmpty(token)) {
            params.add(new HttpHeaderBean("Authorization", "Bearer " + token));
        }

        new Http.Builder(activity)
                .url(url)
                .params(params)
                .callback(callback)
                .build().post();
    }

}
