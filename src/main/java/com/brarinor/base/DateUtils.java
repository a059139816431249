/*
 * Formats dates with fixed patterns under Locale.CHINA, so the output doesn't follow the device's
 * default locale; each call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.brarinor.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** HH:mm, the chart's label for a reading's time. */
	public static String dateToTimeNoSecondStr(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	public static String getNowDateString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
