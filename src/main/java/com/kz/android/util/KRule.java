package com.kz.android.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public final class KRule {

    private KRule() {
    }

    private static boolean matches(String regex, String text) {
        return text != null && Pattern.matches(regex, text);
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean phone(String text) {
        return matches("1[3-9]\\d{9}", text);
    }

    public static boolean email(String text) {
        return matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
    }

    /**
     * An 18-character resident ID number: 17 digits and a digit or X.
     */
    public static boolean idcard(String text) {
        return matches("[1-9]\\d{16}[\\dXx]", text);
    }

    /**
     * The whole text is Chinese characters.
     */
    public static boolean isChineseChar(String text) {
        return matches("[\\u4e00-\\u9fa5]+", text);
    }

    /**
     * The whole text is English letters.
     */
    public static boolean isEnglish(String text) {
        return matches("[a-zA-Z]+", text);
    }
}
