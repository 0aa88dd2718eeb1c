// Stand-in for Umeng share (com.umeng.socialize, not served): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /** A drawable id, a Bitmap or a URL. */
    public final Object source;
    public UMImage thumb;

    public UMImage(Context context, int drawableId) {
        source = drawableId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
