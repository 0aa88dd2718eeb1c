/*
 * Callback interface reporting whether an image load succeeded for an ImageView.
 */
package com.vallania.ordersystem.view2;

import android.widget.ImageView;

public interface ImageStateCallback {
    void onImageStateChanged(boolean success, ImageView iv);
}
