/*
 * Loads pictures into ImageViews through Glide, binding each request to the view it fills. List
 * and banner pictures show the loading drawable both while loading and if loading fails. The
 * rounded variants share one options builder that centre-crops and then rounds the corners.
 * getBitmapUtils hands out an xUtils loader instead of going through Glide.
 */
package com.vallania.ordersystem.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.BitmapUtils;
import com.vallania.ordersystem.R;

/**
 * Loads images into views through Glide: product pictures and banners with the loading picture
 * in their place until they come, others plain, some with rounded corners.
 */
public class ImageLoader {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadGoodListImage(ImageView imageView, String url) {
        // The same drawable is passed as placeholder and error, so a failed load looks like one
        // still loading.
        loadImageWithPlaceholder(imageView, url, R.drawable.good_list_loading, R.drawable.good_list_loading);
    }

    public static void loadBannerImage(ImageView imageView, String url) {
        loadImageWithPlaceholder(imageView, url, R.drawable.good_list_loading, R.drawable.good_list_loading);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholder, int error) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    public static void loadRoundedImage(ImageView imageView, String url, int radius) {
        Glide.with(imageView).load(url).apply(rounded(radius)).into(imageView);
    }

    public static void loadRoundedDrawable(ImageView imageView, Drawable drawable, int radius) {
        Glide.with(imageView).load(drawable).apply(rounded(radius)).into(imageView);
    }

    /**
     * Unlike loadImageWithPlaceholder, the drawables come before the url here.
     */
    public static void loadRoundedImageWithPlaceholder(ImageView imageView, int placeholder, int error, String url, int radius) {
        Glide.with(imageView).load(url)
                .apply(rounded(radius).placeholder(placeholder).error(error))
                .into(imageView);
    }

    private static RequestOptions rounded(int radius) {
        // The crop runs before the rounding, so the corners fall on the view's bounds. A radius of
        // 0 or -3 becomes 1.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
    }

    /** xUtils' loader for the pages that load their pictures through it. */
    public static BitmapUtils getBitmapUtils(Context context) {
        // Each call builds a new loader; nothing is shared between calls.
        return new BitmapUtils(context);
    }
}
