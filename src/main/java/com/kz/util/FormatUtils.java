package com.kz.util;

public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatPrice(String price) {
        return AmountUtil.keepTwoDecimals(price);
    }

    public static String formatAmount(double amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }
}
