/*
 * Passes prices to MoneyFormatter.formatPrice and amounts to MoneyFormatter.formatAmount, the same
 * calls DecimalUtil makes under these names.
 */
package com.kz.util;

import common.util.money.MoneyFormatter;

public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatPrice(String price) {
        return MoneyFormatter.formatPrice(price);
    }

    public static String formatAmount(double amount) {
        return MoneyFormatter.formatAmount(amount);
    }
}
