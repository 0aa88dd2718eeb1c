package com.kz.util;

public final class MoneyUtils {

    private MoneyUtils() {
    }

    public static String format(String money) {
        return AmountUtil.keepTwoDecimals(money);
    }
}
