/*
 * Base fragment that plays GIF data, from raw bytes or an asset, in one GifImageView that a
 * subclass provides through setGifView.
 */
package com.vallania.ordersystem.fragment;

import com.vallania.ordersystem.view.GifImageView;
import com.kz.android.base.KBaseFragment;
import com.kz.android.util.AssetUtils;

public abstract class GifFragment extends KBaseFragment {
    private GifImageView gifView;

    public void setGifView(GifImageView gifView) {
        this.gifView = gifView;
    }

    public void clearGif() {
        if (gifView != null) {
            gifView.clear();
        }
    }

    public void setGifBytes(byte[] bytes) {
        // Unlike clearGif, there is no null check here, so setGifView must be called first.
        gifView.setBytes(bytes);
    }

    public void playGifAsset(String assetName) {
        // The asset bytes are read through the fragment's mActivity and loaded before the
        // animation starts.
        setGifBytes(AssetUtils.getByte(mActivity, assetName));
        gifView.startAnimation();
    }
}
