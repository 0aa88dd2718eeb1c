/*
 * Reads the first signing certificate of an installed package and renders its MD5 digest as
 * lowercase hex, either returned or written to the error log.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public class SignatureUtil {
    private static final String TAG = "SignTool";

    /**
     * 获取签名的MD5值
     */
    public static String getSignatureMd5(Context context, String pkgName) {
        // Any failure, such as an unknown package, ends in the catch, and this literal text "null"
        // is returned instead of a digest.
        String signString = "null";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature sign = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(sign.toByteArray());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // Bytes below 0x10 get a leading 0, so each byte takes two characters and the
                // 16-byte digest becomes 32.
                if (hexString.length() == 1) {
                    sb.append("0").append(hexString);
                } else {
                    sb.append(hexString);
                }
            }
            signString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signString;
    }

    /**
     * 打印签名的MD5值
     */
    public static void logSignatureMd5(Context context, String pkgName) {
        try {
            Log.e(TAG, "packageName = " + pkgName + " Sign MD5 =" + getSignatureMd5(context, pkgName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
