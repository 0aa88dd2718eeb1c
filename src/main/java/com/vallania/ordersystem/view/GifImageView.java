/*
 * Shows an animated GIF from raw bytes through Glide. startAnimation and stopAnimation act only
 * when the current drawable is Animatable, and clear cancels the load and releases the image.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an animated GIF given as bytes, decoded by Glide, which plays it once it is shown.
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // Glide ties this load to the view, so a newer setBytes or clear replaces it.
        Glide.with(this).asGif().load(bytes).into(this);
    }

    public void startAnimation() {
        // Before a GIF has loaded, the drawable is missing or static, so this does nothing.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    public void stopAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    public void clear() {
        Glide.with(this).clear(this);
    }
}
