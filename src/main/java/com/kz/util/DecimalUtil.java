/*
 * Delegates each call to MoneyFormatter: twotoDingWei and formatAmount format amounts, and
 * formatPrice formats prices.
 */
package com.kz.util;

import common.util.money.MoneyFormatter;

public final class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * To two decimal places.
     */
    public static String twotoDingWei(String amount) {
        // This is the same call that AmountUtil.keepTwoDecimals(String) makes.
        return MoneyFormatter.formatAmount(amount);
    }

    public static String formatPrice(String price) {
        return MoneyFormatter.formatPrice(price);
    }

    public static String formatAmount(double amount) {
        return MoneyFormatter.formatAmount(amount);
    }
}
