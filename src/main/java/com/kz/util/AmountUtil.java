package com.kz.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as text with two decimals, rounded half up; text that is not a number counts as 0.
 */
public final class AmountUtil {

    private AmountUtil() {
    }

    public static String keepTwoDecimals(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    public static String keepTwoDecimals(double amount) {
        return keepTwoDecimals(String.valueOf(amount));
    }

    public static String formatAmount(String amount) {
        return keepTwoDecimals(amount);
    }
}
