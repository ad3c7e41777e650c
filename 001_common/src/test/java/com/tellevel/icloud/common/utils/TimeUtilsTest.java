/*
 * Checks that TimeUtils.getDayZeroTime returns the milliseconds elapsed since local midnight of
 * the given instant's day.
 */
package com.tellevel.icloud.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void measuresFromTheMidnightOfTheGivenDay() {
		Calendar calendar = Calendar.getInstance();
		// Clearing leaves milliseconds at zero, so 01:00:00 yields exactly 3600000 (3600 s ×
		// 1000).
		calendar.clear();
		calendar.set(2026, Calendar.JANUARY, 10, 1, 0, 0);
		assertEquals(3600000L, TimeUtils.getDayZeroTime(calendar.getTimeInMillis()));
		calendar.set(2026, Calendar.MARCH, 3, 0, 0, 5);
		assertEquals(5000L, TimeUtils.getDayZeroTime(calendar.getTimeInMillis()));
	}
}
