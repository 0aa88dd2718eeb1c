package com.kz.util;

import common.util.money.MoneyFormatter;

/**
 * Money amounts as text with two decimals, through the app's MoneyFormatter.
 */
public final class AmountUtil {

    private AmountUtil() {
    }

    public static String keepTwoDecimals(String amount) {
        return MoneyFormatter.formatAmount(amount);
    }

    public static String keepTwoDecimals(double amount) {
        return MoneyFormatter.formatAmount(amount);
    }

    public static String formatAmount(String amount) {
        return MoneyFormatter.formatAmount(amount);
    }
}
