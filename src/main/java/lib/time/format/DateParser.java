package lib.time.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateParser {

    /**
     * Epoch milliseconds of a server time "yyyy-MM-dd HH:mm:ss", 0 when it cannot be read.
     */
    public static long parseMillis(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
