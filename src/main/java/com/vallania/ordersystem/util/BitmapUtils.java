/*
 * Decodes, reshapes, compresses and stores Android bitmaps. Base64 text or a content or file Uri
 * becomes a Bitmap. For a Uri, a first pass reads only the image bounds and a sample size is
 * chosen from them. A second pass then decodes the pixels, going through the same scheme check.
 * Compression re-encodes as JPEG at falling quality until the size in whole kilobytes fits a
 * target, and the result is either inserted into the system gallery or written to a file path. Uri
 * decoding and file writing log or print their errors and return null or an empty result instead
 * of throwing.
 */
package com.vallania.ordersystem.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.vallania.ordersystem.app.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析Bitmap的工具类
 */
public class BitmapUtils {

    /**
     * Decodes the Base64 text with default flags and passes the bytes to BitmapFactory. Bytes that
     * are not a decodable image give null, while malformed Base64 makes Base64.decode throw.
     */
    public static Bitmap decodeBase64ToBitmap(String byteArray) {
        byte[] imgData = Base64.decode(byteArray, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        return bitmap;
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size with rounded corners of the
     * given radius. An opaque rounded rectangle is painted first as a mask, then SRC_IN keeps
     * source pixels only where the mask is, leaving the corners transparent. The source bitmap
     * itself is not changed.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        final int x = bitmap.getWidth();
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN must be set after the mask is drawn; set earlier, the mask would be combined with
        // an empty canvas and nothing would be drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Bitmap压缩并插入系统图库
     * @param tarSize 目标尺寸 kb
     * @return 插入图库后的图片Uri字符串
     */
    public static String compressAndInsertImage(Bitmap image, int tarSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // The size test uses integer kilobytes, so with tarSize 100 a result of 100.9 KB already
        // passes. After the first pass at 100, qualities 90, 80 and so on down to 0 are tried;
        // once 0 is done options becomes -10 and the loop ends, so the result can still exceed
        // tarSize.
        while (baos.toByteArray().length / 1024 > tarSize && options >= 0) { // 压缩后图片大于目标大小则继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // 图片质量每次减少10
            options -= 10;
        }
        // The compressed JPEG bytes are decoded back into a new Bitmap, and that bitmap is what
        // MediaStore receives. MediaStore returns the new item's Uri as a string, or null if
        // insertion fails. The title is the current time in milliseconds followed by .png.
        return MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size()), System.currentTimeMillis() + ".png", "");
    }

    /**
     * 读取Uri-bitmap（自动压缩）
     *
     * @param context    上下文环境
     * @param uri        uri
     * @param tarWidth  最终宽
     * @param tarHeight 最终高
     */
    public static Bitmap decodeSampledBitmap(final Context context, final Uri uri, final int tarWidth, final int tarHeight) {
        // With inJustDecodeBounds set, the first pass fills only outWidth and outHeight without
        // allocating pixels, and the same Options object is then reused for the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readBitmapBounds(context, uri, options);
        // 计算采样率，直到宽高都不超过目标值的1.4倍
        int simpleSize = 1;
        // Raises the divisor one step at a time until both scaled sides are at most 1.4 times
        // their targets; since 1.4 times a non-negative target is never below it, the second test
        // alone decides. Example: 4000×3000 with targets 1000×1000 gives 4000/2 = 2000 > 1400,
        // then 4000/3 = 1333 and 3000/3 = 1000, so the size is 3. If the bounds could not be read,
        // the sides are not positive and the loop stops at 1.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            //如果不在tarWidth的1.4倍以内 就执行循环
            if (options.outWidth / simpleSize > tarWidth && options.outWidth / simpleSize > tarWidth * 1.4) {
                simpleSize++;
                continue;
            }
            //如果不在tarHeight的1.4倍以内 就执行循环
            if (options.outHeight / simpleSize > tarHeight && options.outHeight / simpleSize > tarHeight * 1.4) {
                simpleSize++;
                continue;
            }
            break;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so a size of 3 decodes at half
        // width and height.
        options.inSampleSize = simpleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha channel, so any transparency in the
        // source is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        // Catching Throwable also covers OutOfMemoryError from a large decode; any failure leaves
        // the result null.
        try {
            bitmap = decodeUriBitmap(context, uri, options);
        } catch (Throwable impossible) {
            impossible.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads in the bitmap data from the given uri into the options. Uses
     * ContentResolver#openInputStream() to allow uri's with non-file URLs.
     *
     * @param context the context to use.
     * @param uri     the uri to read.
     * @param options the options to fill out.
     */
    private static void readBitmapBounds(final Context context, final Uri uri, final BitmapFactory.Options options) {
        // A null Uri returns at once, leaving outWidth and outHeight unset.
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();
        // Only content and file schemes are opened through the ContentResolver. Any other scheme,
        // including android.resource, is only logged and the options stay unfilled.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                // With inJustDecodeBounds set, this call returns no bitmap and only writes the
                // dimensions into options.
                BitmapFactory.decodeStream(stream, null, options);
            } catch (final Exception e) {
                Log.w("readBitmapScale", "Unable to open content: " + uri, e);
            } finally {
                // Closing in finally releases the stream whether or not decoding threw.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException e) {
                        Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        } else {
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        }
    }

    /**
     * Decodes image data from file using the given uri returning a bitmap as
     * per the options.
     *
     * @param context the context to use.
     * @param uri     the uri of source data.
     * @param options the options to use in BitmapFactory.
     * @return Returns the bitmap or null.
     */
    private static Bitmap decodeUriBitmap(final Context context, final Uri uri, final BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        final String scheme = uri.getScheme();
        // Uses the same scheme rule as readBitmapBounds, so any Uri whose bounds could be read can
        // also be decoded here.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                // The return value is computed before the finally block closes the stream; an
                // exception is logged and falls through to return null.
                return BitmapFactory.decodeStream(stream, null, options);
            } catch (final Exception e) {
                Log.e("readBitmapData", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException e) {
                        Log.e("readBitmapData", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.e("readBitmapData", "Unable to close content: " + uri);
        } else {
            Log.e("readBitmapData", "Unable to close content: " + uri);
        }
        return null;
    }


    /**
     * Returns an empty string for a null bitmap, the path on success, and null when writing fails.
     * compressAndWriteFile recycles the bitmap, so the caller must not draw or reuse it after this
     * call.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String filePath, int tarSize) {
        String imagePath = "";
        if (bitmap == null) {
            return imagePath;
        }
        File file = new File(filePath);
        // 文件夹不存在，则创建它
        File parentFile = file.getParentFile();
        // mkdirs creates every missing directory on the way to the file.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        imagePath = compressAndWriteFile(filePath,bitmap,tarSize);
        return imagePath;
    }

    private static String compressAndWriteFile(String outPath, Bitmap src, int tarSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Quality steps down by 5 from 90, and the loop stops after the pass at 10 even if the
        // size is still above tarSize, so at most 90, 85 … 15, 10 are tried. The size test uses
        // whole kilobytes, as in compressAndInsertImage.
        while ( baos.toByteArray().length / 1024>tarSize) {
            baos.reset();//重置baos即清空baos
            src.compress(Bitmap.CompressFormat.JPEG,options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            if(options<=10) {
                break;
            }
            options -= 5;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outPath);
            fos.write(baos.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed open or write makes the method return null instead of the path.
            outPath = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                // The source bitmap is recycled whether or not writing succeeded.
                if(src != null && !src.isRecycled()) {
                    src.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return outPath;
    }

}
