/*
 * Lists album folders, each row showing the first photo as a cover, the folder name with its photo
 * count, and a radio button. Tapping either the radio button or the whole row makes a single
 * selection: every folder's isClick flag is cleared, the FolderClickListener gets the folder's
 * name and photos, the tapped folder is flagged, and all rows are redrawn so each radio button
 * mirrors its bean's isClick. The selection therefore lives in the AlbumFolderBean objects
 * themselves, not in the adapter.
 */
package com.vallania.ordersystem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.AlbumFolderBean;
import com.vallania.ordersystem.bean.PhotoBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AlbumDirAdapter extends RecyclerView.Adapter<AlbumDirAdapter.AlbumDirViewHolder> {

    private Context                   context;
    /**
     * Null until setFolders; the adapter writes the isClick flag of these beans when a row is
     * tapped.
     */
    private List<AlbumFolderBean>     folders;
    private FolderClickListener folderClickListener;

    public static interface FolderClickListener {
        public void onFolderSelected(String dirName, List<PhotoBean> photos);
    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    /**
     * Stores the reference rather than copying it, so isClick flags already set on the beans carry
     * over as the current selection.
     */
    public void setFolders(List<AlbumFolderBean> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public AlbumDirAdapter(Context context) {
        this.context = context;
    }

    class AlbumDirViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView      image;
        TextView       nameText;
        RadioButton    radioButton;

        AlbumDirViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.album_dir_layout);
            image = view.findViewById(R.id.album_dir_img);
            nameText = view.findViewById(R.id.album_dir_text);
            radioButton = (RadioButton) view.findViewById(R.id.albun_dir_button);
        }
    }

    @Override
    public AlbumDirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_dir, parent,false);
        AlbumDirViewHolder holder = new AlbumDirViewHolder(view);
        return holder;
    }

    public void setOnFolderClickListener(FolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    @Override
    public void onBindViewHolder(AlbumDirViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A folder with no photos returns before anything is bound, because its cover is
        // photos.get(0). Its row's views are cleared so nothing from a recycled row remains.
        if (folders.isEmpty() || folders.get(position).photos.isEmpty()) {
            holder.image.setImageDrawable(null);
            holder.nameText.setText("");
            holder.radioButton.setChecked(false);
            holder.radioButton.setOnClickListener(null);
            holder.layout.setOnClickListener(null);
            return;
        }
        ImageLoader.loadImage(holder.image, folders.get(position).photos.get(0).url);
        // Name followed by the photo count in parentheses, e.g. a folder named "Camera" with 12
        // photos shows "Camera(12张)".
        holder.nameText.setText(folders.get(position).name + "(" + folders.get(position).photos.size() + "张)");
        // Set from the bean on every bind, so after a selection only the row whose bean has
        // isClick true shows as checked.
        holder.radioButton.setChecked(folders.get(position).isClick);

        // clearSelection runs before the tapped bean is flagged, so exactly one folder is flagged
        // afterwards even if another row was checked before.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clearSelection();
                if (folderClickListener != null) {
                    folderClickListener.onFolderSelected(folders.get(position).name, folders.get(position).photos);
                }
                folders.get(position).isClick = true;
                // Every row is redrawn because the adapter does not record which row was
                // previously checked, and that row's radio button must be unchecked.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The whole row repeats the radio button's handler, so a tap anywhere in it selects the
        // folder the same way.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clearSelection();
                if (folderClickListener != null) {
                    folderClickListener.onFolderSelected(folders.get(position).name, folders.get(position).photos);
                }
                folders.get(position).isClick = true;
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Resets every folder's flag; with no list set yet there is nothing to clear.
     */
    private void clearSelection() {
        if (folders == null) {
            return;
        }
        for (AlbumFolderBean folderBean : folders) {
            folderBean.isClick = false;
        }
    }
}
