/*
 * Turns text into numbers with a fallback instead of an exception, and converts strings to and
 * from lowercase hex of their bytes. Each parse*Or returns its default for null or empty text and
 * for text the JDK parser rejects, printing the stack trace. The short parse* forms pass a default
 * of zero.
 */
package com.vallania.ordersystem.util;

import android.text.TextUtils;

public class ParseUtils {
    public static double parseDoubleOr(String num, double defaultValue) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(num)) return defaultValue;
        double number;
        try {
            number = Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return number;
    }

    public static float parseFloatOr(String num, float defaultValue) {
        if (TextUtils.isEmpty(num)) return defaultValue;
        float number;
        try {
            number = Float.parseFloat(num);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return number;
    }

    public static int parseIntOr(String num, int defaultValue) {
        if (TextUtils.isEmpty(num)) return defaultValue;
        int number;
        try {
            // Integer.parseInt rejects decimals and values out of int range, so "1.5" or
            // "3000000000" give the default.
            number = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return number;
    }

    public static double parseDouble(String num) {
        return parseDoubleOr(num, 0);
    }

    public static float parseFloat(String num) {
        return parseFloatOr(num, 0);
    }

    public static int parseInt(String num) {
        return parseIntOr(num, 0);
    }

    /**
     * Returns a boxed Long. The 0L default is boxed as well.
     */
    public static Long parseLong(String num) {
        return parseLongOr(num, 0L);
    }

    public static Long parseLongOr(String num, Long defaultValue) {
        // A null default is passed straight back, so callers of parseLongOr can receive null.
        if (TextUtils.isEmpty(num)) return defaultValue;
        long number;
        try {
            number = Long.parseLong(num);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return number;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://");
    }

    public static String toHex(String originStr) {
        String strHex = "";
        try {
            char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
            StringBuilder sb = new StringBuilder("");
            // getBytes uses the platform default charset, so a non-ASCII character becomes several
            // bytes and several hex pairs.
            byte[] bs = originStr.getBytes();
            for (int i = 0; i < bs.length; i++) {
                // High nibble first, then low. The masks stop the byte's sign from affecting the
                // index: "A" is 0x41 and gives "41", and byte -61 gives "c3".
                sb.append(HEX_DIGITS[(bs[i] & 0xf0) >> 4]);
                sb.append(HEX_DIGITS[bs[i] & 0x0f]);
            }
            strHex = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strHex;
    }

    public static String fromHex(String hexStr) {
        String str = "";
        try {
            String HEX_DIGITS = "0123456789abcdef";
            char[] chars = hexStr.toCharArray();
            // The length is halved with truncation, so a trailing odd character is ignored.
            byte[] bs = new byte[hexStr.length() / 2];
            for (int i = 0; i < bs.length; i++) {
                int pos = i * 2;
                // + binds tighter than &, so the mask covers the whole sum: "41" gives 4 * 16 + 1
                // = 65, which is "A".
                bs[i] = (byte) (HEX_DIGITS.indexOf(chars[pos]) * 16 + HEX_DIGITS.indexOf(chars[pos + 1]) & 0xff);
            }
            str = new String(bs);
        } catch (Exception e) {
            // Any exception, including a null argument, leaves the empty-string result.
            e.printStackTrace();
        }
        return str;
    }
}
