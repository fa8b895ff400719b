/*
 * Builds the time label for a chat message, and decides whether two message times are close enough
 * to share one label.
 */
package com.velnofen.czwindows.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 聊天消息的时间显示 */
public class DateUtils {

	/** 两条消息相隔不到这么久时不再显示时间 */
	private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

	/** 今天显示时间，昨天显示“昨天 时间”，更早显示日期 */
	public static String getTimestampString(Date date) {
		Calendar message = Calendar.getInstance();
		message.setTime(date);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// Subtracting the day through Calendar rolls over the month and the year, so the last day
		// of the previous year counts as yesterday on the first day of a new year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		if (isSameDay(message, today)) {
			pattern = "HH:mm";
		} else if (isSameDay(message, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (message.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		// The test is strictly below 60000 ms: times 59999 ms apart are close, exactly one minute
		// apart are not, and the order of the arguments does not matter.
		return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
