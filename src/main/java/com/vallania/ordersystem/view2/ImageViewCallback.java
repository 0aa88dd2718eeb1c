/*
 * Callback interface invoked with an ImageView once its image has loaded.
 */
package com.vallania.ordersystem.view2;

import android.widget.ImageView;

public interface ImageViewCallback {

    void onImageLoaded(ImageView imageView);
}
