package common.util.money;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as text with two decimals, rounded half up: 12.5 gives "12.50", 0.125 gives "0.13".
 */
public class MoneyFormatter {

    /**
     * Text that is not a number counts as 0.
     */
    public static double parse(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String format(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(double amount) {
        return format(amount);
    }

    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    public static String formatPrice(String price) {
        return formatAmount(price);
    }

    public static String toDisplayText(String amount) {
        return formatAmount(amount);
    }
}
