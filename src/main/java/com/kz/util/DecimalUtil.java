package com.kz.util;

public final class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * To two decimal places.
     */
    public static String twotoDingWei(String amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }

    public static String formatPrice(String price) {
        return AmountUtil.keepTwoDecimals(price);
    }

    public static String formatAmount(double amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }
}
