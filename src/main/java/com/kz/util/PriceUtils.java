/*
 * Formats a price string through MoneyFormatter.formatPrice, as FormatUtils.formatPrice does.
 */
package com.kz.util;

import common.util.money.MoneyFormatter;

public final class PriceUtils {

    private PriceUtils() {
    }

    public static String formatPrice(String price) {
        return MoneyFormatter.formatPrice(price);
    }
}
