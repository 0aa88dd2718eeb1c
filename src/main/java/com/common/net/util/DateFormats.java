/*
 * Formats a Date as either time of day or full date-time with milliseconds, building a new
 * SimpleDateFormat on each call so no formatter is shared.
 */
package com.common.net.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

	public static String formatTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		return sdf.format(date);
	}
	public static String formatDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒.SSS", Locale.CHINA);
		return sdf.format(date);
	}
}
