/*
 * Date formatting by pattern, and whole-day differences between two dates.
 */
package com.velnofen.czwindows.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期格式化 */
public class DateUtil {

	public static String toString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 两个日期相隔的天数 */
	public static long getIntervalDays(Date startDate, Date endDate) {
		// Integer division truncates toward zero: 36 hours gives 1, and an end 36 hours before the
		// start gives -1.
		return (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
	}
}
