// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves: finds the
// file of a picture the user picked, for QRCodeView.decodeQRCode.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /** The path of a file Uri; a content Uri's data is copied to a cache file. Null when unreadable. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(context.getCacheDir(), "qrcode_picture");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
