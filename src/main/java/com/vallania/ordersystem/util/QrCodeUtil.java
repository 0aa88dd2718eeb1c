/*
 * Encodes text as a QR code with ZXing and renders it into an ARGB bitmap, optionally with a logo
 * centred on top. createQrCode builds the BitMatrix and maps each module to a black or white
 * pixel. It then hands the bitmap to overlayLogo when a logo is given. createDefaultQrCode calls
 * it with a fixed 300x300 size, and failures come back as null rather than as exceptions.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QrCodeUtil {

    /**
     * 创建二维码
     *
     * @param content 二维码内容
     * @param width   二维码宽，单位px
     * @param height  二维码高，单位px
     * @param logo    logo图片，为null表示没有
     * @return 二维码图片
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        try {
            // Null or empty content returns null before any encoding.
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text such as Chinese encode correctly; level H recovers roughly
            // 30% damaged modules, leaving room for a logo over the centre.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // ZXing scales the matrix to the requested width and height; a WriterException or
            // invalid sizes end in the catch below and return null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // 按照二维码的算法,逐个生成二维码的图片,
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (matrix.get(x, y))
                    {
                        // Row-major layout: pixel (x, y) sits at y*width + x, opaque black for a
                        // set module and opaque white otherwise.
                        pixels[y * width + x] = 0xff000000;
                    } else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return logo != null ? overlayLogo(bitmap, logo) : bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建300x300、不带logo的二维码
     *
     * @param content 二维码内容
     * @return 二维码图片
     */
    public static Bitmap createDefaultQrCode(Context context, String content) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeigth = context.getResources().getDisplayMetrics().heightPixels;
        return createQrCode(content, 300, 300, null);
    }

    /**
     * 在二维码图片上织入logo
     *
     * @param qrcode 二维码图片
     * @param logo   logo图片
     * @return 二维码图片
     */
    private static Bitmap overlayLogo(Bitmap qrcode, Bitmap logo) {
        Bitmap bitmap = null;

        if (qrcode == null) {
            return null;
        }
        if (logo == null) {
            return qrcode;
        }

        int qrcodeWidth = qrcode.getWidth();
        int qrcodeHeight = qrcode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        //除数是logo缩小的倍数
        final int divisor = 5;

        if (qrcodeWidth == 0 || qrcodeHeight == 0) {
            return null;
        }

        // A zero-sized logo leaves the QR code unchanged, while a zero-sized QR code returns null.
        if (logoWidth == 0 || logoHeight == 0) {
            return qrcode;
        }

        // Makes the logo one fifth of the QR width: a 300 px QR code and a 100 px logo give
        // 300/5/100 = 0.6.
        float scaleFactor = qrcodeWidth * 1.0f / divisor / logoWidth;
        bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.drawBitmap(qrcode, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps it centred; in the example the logo spanning 100 to 200 shrinks to 120 to 180,
            // a 60 px square.
            canvas.scale(scaleFactor, scaleFactor, qrcodeWidth / 2, qrcodeHeight / 2);
            canvas.drawBitmap(logo, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight) / 2, null);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure returns null instead of a partly drawn image.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
