/*
 * Builds photo albums from the device's external image store, grouping images by the name of their
 * parent directory and adding one aggregate folder that gathers every photo. getPathByDisplayName
 * resolves a single image's file path from its display name. In loadAlbums the names list and the
 * folders list are extended together, so a folder is looked up through the index of its name in
 * names.
 */
package com.vallania.ordersystem.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vallania.ordersystem.bean.AlbumBean;
import com.vallania.ordersystem.bean.AlbumFolderBean;
import com.vallania.ordersystem.bean.PhotoBean;
import com.kz.android.util.KCursor;
import com.kz.android.util.KLog;

import java.io.File;
import java.util.List;

public class AlbumManager {
    public static final String TAG = "AlbumManager";

    public static final String ALL_PHOTOS = "所有照片";

    /**
     * Returns the DATA column of the first row matching the display name, or an empty string when
     * nothing matches or the query yields no cursor; the cursor is closed on both paths.
     */
    public static String getPathByDisplayName(final Context context, final String name) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                new String[]{name},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            String res = cursor.getString(0);
            cursor.close();
            return res;
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    public static AlbumBean loadAlbums(Context context) {
        AlbumBean albumBean = new AlbumBean();


        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Empty selection with null arguments selects every image; rows arrive newest first by
        // DATE_ADDED, so each folder's photo list keeps that order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        // The aggregate folder is registered before the scan, so a directory whose name equals
        // ALL_PHOTOS has its photos put into the aggregate folder.
        if (!albumBean.names.contains(ALL_PHOTOS)) {
            AlbumFolderBean allPhotoFolderBean = new AlbumFolderBean();
            allPhotoFolderBean.name = ALL_PHOTOS;
            albumBean.names.add(ALL_PHOTOS);
            albumBean.folders.add(allPhotoFolderBean);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(KCursor.getColumnData(cursor, 1));
                // Rows whose file no longer exists on disk are skipped.
                if (file.exists()) {
                    // Takes the last segment of the parent directory path, e.g.
                    // /storage/emulated/0/DCIM/Camera/a.jpg gives Camera.
                    String folderName = file.getParentFile().getPath().substring(file.getParentFile().getPath().lastIndexOf("/") + 1, file.getParentFile().getPath().length());

                    if (!albumBean.names.contains(folderName)) {
                        AlbumFolderBean folderBean = new AlbumFolderBean();
                        folderBean.name = folderName;
                        albumBean.names.add(folderBean.name);
                        albumBean.folders.add(folderBean);
                    }
                    // Each PhotoBean gets the _ID column first and the file path second.
                    albumBean.folders.get(albumBean.names.indexOf(folderName)).photos.add(new PhotoBean(KCursor.getColumnData(cursor, 0), KCursor.getColumnData(cursor, 1)));
                }
            }
            cursor.close();
        }


        // The aggregate is filled after the scan by copying folders in first-seen order, so it is
        // grouped by folder, each newest first, not sorted by date overall.
        List<PhotoBean> allPhotos = albumBean.folders.get(albumBean.names.indexOf(ALL_PHOTOS)).photos;
        for (AlbumFolderBean folder : albumBean.folders) {
            if (allPhotos != null && folder.photos.size() > 0) {
                allPhotos.addAll(folder.photos);
            }
        }

        KLog.i(TAG, albumBean.toString());
        return albumBean;
    }
}
