/*
 * Formats and parses dates with SimpleDateFormat and describes the gap between a given time and
 * now. getTimeDifferenceDescription splits both times into local calendar fields, subtracts field
 * by field, and borrows from the next larger unit wherever a field goes negative. The result uses
 * Chinese unit suffixes from years down to seconds.
 */
package com.dalvinor.android.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lets SimpleDateFormat be built without an explicit locale in the methods below.
 */
@SuppressLint("SimpleDateFormat")
public class GB_DateUtils {

	/**
	 * 通过日期格式 获取日期 字符串
	 * 
	 * @param format
	 *            日期格式
	 * @param timeInMillis
	 *            毫秒数
	 * @return 日期字符串表示
	 */
	public static String getStringByFormat(String format, Long timeInMillis) {
		// Formats with Locale.CHINA, while the overload below uses the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

		return sdf.format(timeInMillis);

	}

	/**
	 * 获取系统当前时间 以指定格式为准
	 * 
	 * @param format
	 *            日期格式
	 * @return 指定格式的当前日期
	 */
	public static String getStringByFormat(String format) {
		Long timeInMillis = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(timeInMillis);

	}

	/**
	 * 将字符串日期 转化为 指定format日期的毫秒数
	 * @param format  指定日期格式
	 * @param timeInStr  需要转化的 字符串日期
	 * @return 毫秒数
	 */
	public static Long getTimeMillisByFormat(String format, String timeInStr) {
		// On a ParseException the trace is printed and the calendar keeps its initial current
		// time, so the current time is returned; a null timeInStr throws NullPointerException from
		// trim.
		Calendar calendar = Calendar.getInstance();
		 
		try { 
			calendar.setTime(new SimpleDateFormat(format).parse(timeInStr.trim()));
		} catch (ParseException e) { 
			e.printStackTrace();
		} 
		return calendar.getTimeInMillis();
	}

	/**
	 * 该方法返回一个给定毫秒数与系统当前时间差的字符串说明
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeDifferenceDescription(long time) {

		// The two times are ordered first, so a time in the future and one in the past give the
		// same description for the same gap.
		Long mTimeNow = System.currentTimeMillis();
		Long mTime = time;

		Long mTime_Max = Long.valueOf(0);
		Long mTime_Min = Long.valueOf(0);
		if (mTimeNow > mTime) {
			mTime_Max = mTimeNow;
			mTime_Min = mTime;
		} else {
			mTime_Max = mTime;
			mTime_Min = mTimeNow;
		}
		Time max_time = new Time();
		max_time.set(mTime_Max);
		Time min_time = new Time();
		min_time.set(mTime_Min);
		long y = max_time.year - min_time.year;
		long M = max_time.month - min_time.month;
		long d = max_time.monthDay - min_time.monthDay;
		long H = max_time.hour - min_time.hour;
		long m = max_time.minute - min_time.minute;
		long s = max_time.second - min_time.second;
		// Borrow flag: a negative field gains one full unit and the next larger field loses one;
		// for example 10:05:30 to 10:07:10 gives s=-20, which becomes 40, and m=2-1=1.
		int fu = 0;
		if (s < 0) {
			s += 60;
			fu++;
		}
		if (fu > 0) {
			m -= 1;
			fu = 0;
		}
		if (m < 0) {
			m += 60;
			fu++;
		}
		if (fu > 0) {
			H -= 1;
			fu = 0;
		}
		if (H < 0) {
			H += 24;
			fu++;
		}
		if (fu > 0) {
			d -= 1;
			fu = 0;
		}

		// A negative day count borrows the length of the earlier time's month in the later time's
		// year, found by parsing the first of that month and of the next one; February 2024 gives
		// 29 days.
		long max_year = max_time.year;
		long min_month = min_time.month + 1;
		long next_year;
		long next_month;
		// December rolls the next month over to January of the following year.
		if (min_month == 12) {
			next_year = max_year + 1;
			next_month = 1;
		} else {
			next_year = max_year;
			next_month = min_month + 1;
		}
		String str1 = max_year + "-"
				+ (min_month < 10 ? ("0" + min_month) : min_month) + "-01";
		String str2 = next_year + "-"
				+ (next_month < 10 ? ("0" + next_month) : next_month) + "-01";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date start = null;
		long month_day = 0;
		try {
			start = dateFormat.parse(str1);
			Date end = dateFormat.parse(str2);
			month_day = end.getTime() - start.getTime();
			month_day = month_day / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (d < 0) {
			d += month_day;
			fu++;
		}
		if (fu > 0) {
			M -= 1;
			fu = 0;
		}
		if (M < 0) {
			M += 12;
			fu++;
		}
		if (fu > 0) {
			y -= 1;
		}
		// Zero fields are omitted and seconds are always written, so 2 days, 3 minutes and 5
		// seconds read "2天3分5秒".
		String str = "";
		if (y != 0) {
			str += y + "年";
		}
		if (M != 0) {

			str += M + "月";
		}
		if (d != 0) {

			str += d + "天";
		}
		if (H != 0) {

			str += H + "时";
		}
		if (m != 0) {
			str += m + "分";
		}

		str += s + "秒";

		return str;
	}

}
