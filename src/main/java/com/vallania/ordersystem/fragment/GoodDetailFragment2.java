/*
 * Shows a product's HTML description and adds one image view per non-empty URL to a container.
 * Each image is loaded through the BitmapUtils from ImageLoader, with "@50p" appended to its URL.
 * Loaded bitmaps are collected in a list that onDestroy empties.
 */
package com.vallania.ordersystem.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailFragment2 extends KBaseFragment{

	@Id(R.id.good_detail_img_container)
	private LinearLayout imageContainer;
	
	@Id(R.id.good_detail_text)
	private TextView descriptionText;
	
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_good_details_2, null);
	}
	
	public void showDetail(List<String> images, String desc){
		// Before the fragment is added the call does nothing. Afterwards the description is
		// replaced and old images are removed, even when images turns out to be null.
		if(!isAdded()){
			return;
		}
		descriptionText.setText(Html.fromHtml(desc));
		imageContainer.removeAllViews();
		if(getActivity() == null){
			return;
		}
		if(images == null){
			return;
		}
		
		BitmapUtils bitmapUtils = ImageLoader.getBitmapUtils(getActivity());
		
		// Views are added to the container right away in list order, while their bitmaps may
		// arrive later in any order. A failed load leaves its empty view in place.
		for(String url:images){
			if(!TextUtils.isEmpty(url)){
				ImageView imageView = new ImageView(getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// onLoadCompleted is overridden, so the bitmap reaches the view only through the
				// setImageBitmap call inside it.
				bitmapUtils.display(imageView, url + "@50p", new BitmapLoadCallBack<ImageView>(){
					@Override
					public void onLoadCompleted(ImageView view, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// Every delivered bitmap is kept until onDestroy releases it. The list
						// keeps growing across repeated showDetail calls.
						bitmaps.add(bitmap);
						view.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
					}
				});
				imageContainer.addView(imageView);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!bitmaps.isEmpty()){
			// The bitmaps belong to the loader's memory cache and may be shown again, so the
			// references are released without recycling them.
			bitmaps.clear();
		}
	}
	
	
}
