package com.brarinor.modules.spec.util;

import android.content.Context;

import com.brarinor.techdash.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day, week and month periods for the charts. A period starts at midnight of its first day; its
 * end bound (getLastDayOfWeek, getLastDayOfMonth) is the midnight after its last day, so that a
 * query with INSERT_TIME &lt; end takes the whole last day and the chart gets one bucket a day.
 */
public class DateFormatUtil {

	private static Calendar calendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	private static Calendar midnight(Date date) {
		Calendar cal = calendar(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static Date add(Date date, int field, int amount) {
		Calendar cal = calendar(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	/** Midnight at the start of the date's day. */
	public static Date formatDate(Date date) {
		return midnight(date).getTime();
	}

	public static String date2str(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** The date as "M月d日", with the units from the strings. */
	public static String date2string(Date date, Context context) {
		Calendar cal = calendar(date);
		return (cal.get(Calendar.MONTH) + 1) + context.getString(R.string.date4month)
				+ cal.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.date4date);
	}

	public static Date getBeforeDay(Date date) {
		return add(date, Calendar.DAY_OF_MONTH, -1);
	}

	public static Date getNextDay(Date date) {
		return add(date, Calendar.DAY_OF_MONTH, 1);
	}

	public static Date getNextWeekCurrentDate(Date date) {
		return add(date, Calendar.DAY_OF_MONTH, 7);
	}

	public static Date getBeforeMonthCurrentDate(Date date) {
		return add(date, Calendar.MONTH, -1);
	}

	public static Date getNextMonthCurrentDate(Date date) {
		return add(date, Calendar.MONTH, 1);
	}

	/** Midnight of the Monday of the date's week. */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar cal = midnight(date);
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		return cal.getTime();
	}

	/** The midnight after the Sunday of the date's week. */
	public static Date getLastDayOfWeek(Date date) {
		return add(getFirstDayOfWeek(date), Calendar.DAY_OF_MONTH, 7);
	}

	public static Date getFirstDayOfMonth(Date date) {
		Calendar cal = midnight(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/** The midnight after the month's last day. */
	public static Date getLastDayOfMonth(Date date) {
		return add(getFirstDayOfMonth(date), Calendar.MONTH, 1);
	}

	public static int getDaysOfMonth(Date date) {
		return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
