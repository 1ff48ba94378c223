/*
 * Maps a calendar column to its weekday for a given first day of the week.
 */
package com.welsaren.app.widget.calendar;

import java.util.Calendar;

/**
 * 日历的星期排列
 */
public class DayStyle {

	/**
	 * 第index列（0到6）是星期几（Calendar.SUNDAY到SATURDAY），iFirstDayOfWeek为第一列
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		// For example, with iFirstDayOfWeek set to Calendar.MONDAY (2), index 0 gives (1+0)%7+1 =
		// 2, and index 6 gives (1+6)%7+1 = 1, Sunday, wrapping the week.
		return (iFirstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}
}
