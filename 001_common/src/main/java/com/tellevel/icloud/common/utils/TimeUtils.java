/*
 * Returns the milliseconds elapsed since local midnight for a given epoch time, caching that day's
 * midnight and its length in static fields so that later calls within the same day skip Calendar.
 */
package com.tellevel.icloud.common.utils;

import java.util.Calendar;

public final class TimeUtils {

	private final static long ONE_DAY_TIME = 86400000L;

	private static long originTime = -1;

	/**
	 * Length of the cached day, which is not 24 hours on a daylight-saving change.
	 */
	private static long dayTime = ONE_DAY_TIME;

	private TimeUtils() {
	}

	public static long getDayZeroTime(long currentTime) {
		long dtime = currentTime - originTime;
		// With midnight cached as T, a call at T+3600000 returns 3600000 from the cache, while
		// times before T or a full day after it recompute both fields.
		if (dtime >= 0 && dtime < dayTime) {
			return dtime;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentTime);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			originTime = calendar.getTimeInMillis();
			calendar.add(Calendar.DATE, 1);
			dayTime = calendar.getTimeInMillis() - originTime;
			return currentTime - originTime;
		}
	}
}
