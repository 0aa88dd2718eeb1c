/*
 * Binds each PhotoBean's url into the image of an inflated item_album row and reports taps on that
 * image to an optional PhotoClickListener. The list is supplied later through setPhotos, and until
 * then the adapter reports zero rows.
 */
package com.vallania.ordersystem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.PhotoBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context                context;
    private PhotoClickListener     itemClickListener;
    /**
     * Null until setPhotos is called; getItemCount treats null as an empty list rather than
     * throwing.
     */
    private List<PhotoBean>        photos;

    public static interface PhotoClickListener {
        public void onItemClick(PhotoBean photoBean);
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    /**
     * Keeps the given list reference and redraws every row, so a caller that later edits this same
     * list must notify the adapter itself.
     */
    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public AlbumViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.album_img);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album, parent,false);
        AlbumViewHolder holder = new AlbumViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(PhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The click listener captures the position from this bind but reads photos again when
        // tapped, so it reports whatever bean sits at that index at tap time.
        ImageLoader.loadImage(holder.image, photos.get(position).url);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is optional; the tracking call runs on every tap whether or not one
                // is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(photos.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
