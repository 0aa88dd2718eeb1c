/*
 * Downloads an image over HTTP on a background thread and stores it as a new image entry in the
 * device's MediaStore, in the DCIM folder. downloadImage picks a file name and a save path from
 * the URL's ending. A URL ending in "gif" is streamed byte for byte by saveGifToGallery. Any other
 * URL is decoded into a Bitmap and re-encoded as JPEG by saveBitmapToGallery. Both save paths
 * build their MediaStore row with galleryValues and report through the optional SaveCallback. That
 * callback runs on the download thread, not the UI thread.
 */
package com.vallania.ordersystem.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    /**
     * Outcome listener for downloadImage; both methods are invoked on the worker thread, so UI
     * work inside them must be posted to the main thread.
     */
    public interface SaveCallback {
        void onSuccess();

        void onFail();
    }

    /** An image entry of the gallery's DCIM folder under the given name and type. */
    private static ContentValues galleryValues(String filename, String mimeType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        // MediaStore date columns hold seconds, so the millisecond clock is divided by 1000; for
        // example, 1,700,000,000,123 ms is stored as 1,700,000,000.
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // From Android Q the folder is given as a path relative to shared storage; before that,
        // DATA holds the absolute file path, such as <external storage root>/DCIM/img_123.jpg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            contentValues.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStorageDirectory().getPath() + "/" +
                    Environment.DIRECTORY_DCIM + "/" + filename);
        }
        return contentValues;
    }

    /**
     * Inserts a new gallery row, then writes the compressed bitmap into the stream MediaStore
     * opens for it; a null row URI, a null stream or any exception all end in onFail.
     */
    private static void saveBitmapToGallery(Context context, Bitmap bitmap, String filename, SaveCallback callback) {
        ContentValues contentValues = galleryValues(filename, "image/*");

        ContentResolver contentResolver = context.getContentResolver();
        // insert returns null when the row cannot be created, which is reported as onFail below.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        if (uri != null) {
            try {
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                if (outputStream != null) {
                    // Quality 100 is the highest JPEG setting; a null bitmap throws here and is
                    // reported through the catch block as onFail.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail();
                }
            }
        } else if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * Copies the GIF bytes unchanged, because decoding into a Bitmap would keep only one frame;
     * the caller owns and closes inputStream.
     */
    private static void saveGifToGallery(Context context, InputStream inputStream, String filename, SaveCallback callback) {
        ContentValues contentValues = galleryValues(filename, "image/gif");
        ContentResolver contentResolver = context.getContentResolver();
        OutputStream outputStream = null;
        try {
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A failed insert and a failed open are both folded into a null stream, so one check
            // covers both.
            outputStream = uri != null ? contentResolver.openOutputStream(uri) : null;
            if (outputStream == null) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KiB chunks until read returns -1 at end of stream; only the first len
            // bytes of each chunk are valid.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // the stream a second time.
            outputStream = null;
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Returns at once; the connection, the decode and the MediaStore write all happen on a new
     * thread started per call.
     */
    public static void downloadImage(Context context, String imageUrl, SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bufferedInputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(imageUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Both the connect and the read give up after 10,000 ms, and the resulting
                    // exception is reported as onFail.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.connect();
                    // Any status other than 200, including redirects and 204, counts as failure.
                    if (httpURLConnection.getResponseCode() == 200) {
                        String filename;
                        // The test is a case-sensitive suffix match on the whole URL, so
                        // ".../a.gif" is treated as a GIF while ".../a.GIF" or ".../a.gif?x=1"
                        // takes the JPEG path.
                        if (imageUrl.endsWith("gif")) {
                            filename = "img_" + System.currentTimeMillis() + ".gif";
                        } else {
                            filename = "img_" + System.currentTimeMillis() + ".jpg";
                        }
                        bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                        if (imageUrl.endsWith("gif")) {
                            saveGifToGallery(context, bufferedInputStream, filename, callback);
                        } else {
                            // decodeStream returns null for data it cannot decode, and
                            // saveBitmapToGallery then reports onFail.
                            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                            saveBitmapToGallery(context, bitmap, filename, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail();
                    }
                } finally {
                    // Runs on every path, so the response stream and the connection are released
                    // even after a non-200 reply or an exception.
                    closeQuietly(bufferedInputStream);
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Closes a possibly null resource, printing rather than rethrowing an IOException so that
     * cleanup in finally blocks cannot mask the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
