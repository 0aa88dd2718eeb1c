package com.kz.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The number rounded half up to a whole number, as text without decimals.
     */
    public static String formatInteger(double number) {
        return new BigDecimal(String.valueOf(number)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
