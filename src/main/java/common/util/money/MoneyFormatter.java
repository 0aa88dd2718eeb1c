package common.util.money;

import com.kz.util.AmountUtil;

/**
 * Money as text with two decimals, rounded half up (AmountUtil): 12.5 gives "12.50".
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
        return AmountUtil.keepTwoDecimals(amount);
    }

    public static String formatAmount(double amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }

    public static String formatAmount(String amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }

    public static String formatPrice(String price) {
        return AmountUtil.keepTwoDecimals(price);
    }

    public static String toDisplayText(String amount) {
        return AmountUtil.keepTwoDecimals(amount);
    }
}
