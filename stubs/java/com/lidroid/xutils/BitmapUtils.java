// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads images by URL into
// views. It hands the work to Glide (com.github.bumptech.glide), which caches in memory and on
// disk.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Hands each load to Glide; in the callback form, the request listener, which Glide runs before
 * the target, notes in a one-element array where the bitmap came from, and the target passes that,
 * or the error drawable on failure, to the callback.
 */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).into(container);
    }

    /** Loads the bitmap and hands it to the callback, which shows it. */
    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        final BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
        Glide.with(context).asBitmap().load(uri).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                from[0] = dataSource == DataSource.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
                        : dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.RESOURCE_DISK_CACHE ? BitmapLoadFrom.DISK_CACHE
                        : BitmapLoadFrom.URI;
                return false;
            }
        }).into(new CustomViewTarget<ImageView, Bitmap>(container) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callBack.onLoadCompleted(container, uri, resource, new BitmapDisplayConfig(), from[0]);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callBack.onLoadFailed(container, uri, errorDrawable);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }
}
