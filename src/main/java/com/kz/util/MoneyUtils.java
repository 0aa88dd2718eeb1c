/*
 * Formats a money string through MoneyFormatter.formatAmount, as AmountUtil.formatAmount does.
 */
package com.kz.util;

import common.util.money.MoneyFormatter;

public final class MoneyUtils {

    private MoneyUtils() {
    }

    public static String format(String money) {
        return MoneyFormatter.formatAmount(money);
    }
}
