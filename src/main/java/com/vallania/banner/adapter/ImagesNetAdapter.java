/*
 * Shows one remote image per URL string in a banner. onCreateHolder inflates the image layout into
 * an ImageHolder, and onBindView hands that item's URL to the shared image loader.
 * getDefaultImages supplies a fixed list of three URLs for callers that have no data of their own.
 */
package com.vallania.banner.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.Arrays;
import java.util.List;

public class ImagesNetAdapter extends BannerAdapter<String, ImageHolder> {

    public ImagesNetAdapter(List<String> mDatas) {
        super(mDatas);
    }

    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on the result throws
     * UnsupportedOperationException.
     */
    public static List<String> getDefaultImages(){
        List<String> mDatas = Arrays.asList(
                "https://img.zcool.cn/community/013de756fb63036ac7257948747896.jpg",
                "https://img.zcool.cn/community/01639a56fb62ff6ac725794891960d.jpg",
                "https://img.zcool.cn/community/01270156fb62fd6ac72579485aa893.jpg");
        return mDatas;
    }

    /*
     * R.layout.banner_image 的根布局是一个 ImageView，这里直接强转为 ImageView
     */
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new ImageHolder(imageView);
    }


    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {
        // Only the URL is used here; position and size do not affect what is loaded.
        ImageLoader.loadGoodListImage(holder.imageView,data);
    }
}
