/*
 * Pins DateFormatUtil's period bounds on a fixed Thursday, 12 February 2026 at 15:00. Day steps
 * keep the time of day, while week and month bounds fall at midnight. Each last-day method gives
 * the midnight after its period, so weeks run from Monday to the next Monday. A December date ends
 * at 1 January of the next year.
 */
package com.brarinor.modules.spec.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilTest {

	/**
	 * Takes a one-based month. The calendar is cleared first so seconds and millis are zero;
	 * leftover milliseconds would make Date.equals fail.
	 */
	private static Date at(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, 0);
		return cal.getTime();
	}

	@Test
	public void periodsRunFromMidnightToTheMidnightAfterTheirLastDay() {
		Date thursday = at(2026, 2, 12, 15);
		assertEquals(at(2026, 2, 12, 0), DateFormatUtil.formatDate(thursday));
		assertEquals(at(2026, 2, 13, 15), DateFormatUtil.getNextDay(thursday));
		assertEquals(at(2026, 2, 11, 15), DateFormatUtil.getBeforeDay(thursday));

		assertEquals(at(2026, 2, 9, 0), DateFormatUtil.getFirstDayOfWeek(thursday));
		assertEquals(at(2026, 2, 16, 0), DateFormatUtil.getLastDayOfWeek(thursday));
		assertEquals(at(2026, 2, 9, 0), DateFormatUtil.getFirstDayOfWeek(at(2026, 2, 15, 23)));

		assertEquals(at(2026, 2, 1, 0), DateFormatUtil.getFirstDayOfMonth(thursday));
		assertEquals(at(2026, 3, 1, 0), DateFormatUtil.getLastDayOfMonth(thursday));
		assertEquals(28, DateFormatUtil.getDaysOfMonth(thursday));
		assertEquals(at(2026, 1, 12, 15), DateFormatUtil.getBeforeMonthCurrentDate(thursday));
		assertEquals(at(2026, 3, 12, 15), DateFormatUtil.getNextMonthCurrentDate(thursday));
		assertEquals(at(2027, 1, 1, 0), DateFormatUtil.getLastDayOfMonth(at(2026, 12, 31, 23)));
	}
}
