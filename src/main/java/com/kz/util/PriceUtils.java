package com.kz.util;

public final class PriceUtils {

    private PriceUtils() {
    }

    public static String formatPrice(String price) {
        return AmountUtil.keepTwoDecimals(price);
    }
}
