/*
 * Shows feedback photos, one tile per item. An item with type 1 shows the upload icon and hides
 * its delete button. Items of any other type load the image at path and show the delete button.
 * Both kinds are drawn with corners of 4 dp, converted to pixels through DensityUtils. Taps on the
 * image or the delete button pass only the position to the single OnPhotoClickListener; the
 * adapter never changes the list itself, so the listener decides what preview or delete means.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.FeedBackPhotoBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FeedBackPhotoAdapter extends KBaseAdapter<FeedBackPhotoBean> {
    public FeedBackPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_feed_back_photo_layout, null);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }


    private class PhotoViewHolder extends KViewHolder {
        @Id(R.id.ivIcon)
        private ImageView iconImage;

        @Id(R.id.ivDelete)
        private ImageView deleteImage;

        protected PhotoViewHolder(View view) {
            super(view);
        }

        public void bind(final int position) {
            FeedBackPhotoBean data = mData.get(position);
            // type 1 is the only value treated as the upload slot; every other value, including 0,
            // is handled as a real photo.
            if (data.type == 1) {
                // Visibility is set in both branches, so a recycled tile never keeps the delete
                // button from its previous item.
                deleteImage.setVisibility(View.GONE);
                iconImage.setImageResource(R.drawable.photo_upload_icon);

                ImageLoader.loadRoundedDrawable(
                        iconImage,
                        ContextCompat.getDrawable(mContext, R.drawable.photo_upload_icon),
                        DensityUtils.dp2px(mContext, 4.0F)
                );
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(
                        iconImage,
                        data.path,
                        DensityUtils.dp2px(mContext, 4.0F)
                );
            }


            // Both listeners capture the position of this bind. A receiver must look up that index
            // in the same list the adapter holds, so the list must not change between the bind and
            // the tap.
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreview(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


        }


    }

    /**
     * While null, taps on the image and delete button are only tracked and have no other effect.
     */
    private OnPhotoClickListener listener;

    public interface OnPhotoClickListener {

        void onPreview(int position);

        void onDelete(int position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }
}
