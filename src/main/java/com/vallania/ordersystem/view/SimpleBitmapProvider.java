/*
 * Supplies Glide's GIF decoder with a new Bitmap, byte array or int array on every request. Only
 * bitmaps are freed on release, by recycling them; arrays are left for garbage collection.
 */
package com.vallania.ordersystem.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * The default implementation of the  {@link GifDecoder.BitmapProvider}, which simply calls the
 * appropriate constructors.
 */
final class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
    @NonNull
    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // A new bitmap is allocated on every call; nothing is pooled or reused.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Recycling frees the pixel memory, so the decoder must not touch this bitmap afterwards.
        bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        // A new zero-filled array of the requested size is made each time.
        return new byte[size];
    }

    @Override
    public void release(byte[] bytes) {
        // no-op
    }

    @Override
    public int[] obtainIntArray(int size) {
        // Like the byte version, each call makes a new zero-filled array that release leaves
        // alone.
        return new int[size];
    }

    @Override
    public void release(int[] array) {
        //no-op
    }
}
