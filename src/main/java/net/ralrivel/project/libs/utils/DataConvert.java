/*
 * Static helpers that convert between epoch milliseconds, Date objects and formatted strings using
 * SimpleDateFormat patterns. It also compares a time with the start of today and lists the dates
 * between two dates. Each call builds its own SimpleDateFormat in the default locale and time
 * zone, so no formatter is shared between threads. String2Date, formatDate(int, int, int, String)
 * and getIntervalDate swallow failures, while stringPointDate and transferStringDateToLong throw
 * them.
 */
package net.ralrivel.project.libs.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tools
 *
 */
public class DataConvert {

	/**
	 * DEFAULT_DATE_FORMAT and DEFAULT_DATE_FORMAT_1 hold the same pattern. These fields are public
	 * and not final, so changing DEFAULT_DATE_FORMAT changes the fallback used by String2Date,
	 * formatDate and getCurrentDayTime.
	 */
	public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	public static String DEFAULT_DATE_FORMAT_1 = "yyyy-MM-dd";

	public static String DEFAULT_DATE_FORMAT_2 = "yyyy/MM/dd";

	public static String DEFAULT_TIME_FORMAT = "HH:mm";

	/**
	 * hh is the 12-hour clock and the pattern has no AM/PM marker, so 14:05 and 02:05 both format
	 * as 02:05.
	 */
	public static String DEFAULT_12_HOUR_FORMAT="hh:mm";

	public static String STANDERD_DATE_FORMAT = "yyyy.MM.dd HH:mm";

	public static String STANDERD_DATE_FORMAT_1 = "yyyy-MM-dd HH:mm";

	public static String LONG_DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";

	public static String LONG_DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";

	public static String MEDIUM_DATE_FORMAT = "yyyy年MM月dd日";

	/**
	 * 将毫秒字符串转成日期字符串
	 * 
	 * @param lo
	 *            毫秒数
	 * @param strFormat
	 *            格式化方式
	 */
	public static String stringPointDate(String lo, String strFormat) {
		// lo must be a decimal millisecond count; a non-numeric string throws
		// NumberFormatException.
		long time = Long.parseLong(lo);
		Date date = new Date(time);

		SimpleDateFormat sd = new SimpleDateFormat(strFormat);
		return sd.format(date);
	}

	/**
	 * 与传入的时间比较
	 * 
	 * @return -1 表小雨当前日期 +1 表大雨当前日期
	 */
	public static int compareData(Long time) {
		// Builds local midnight of today, then returns -1 for any time before it and 1 for any
		// time from midnight on, including future days; 0 is never returned. Example: at 15:00,
		// 09:00 today gives 1 and 23:00 yesterday gives -1.
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		calendar.set(year, month, day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long dayTime = calendar.getTimeInMillis();

		if (time < dayTime) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * 字符串日期格式转换为毫秒
	 */
	public static Long transferStringDateToLong(String formatDate, String date)
			throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);

		Date dt = sdf.parse(date);

		return dt.getTime();
	}

	/**
	 * 将日期转成字符串
	 * 
	 * @param date
	 *            日期
	 * @param formatDate
	 *            格式化方式
	 */
	public static String DateToString(Date date, String formatDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
		String dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * 字符串转换为Date
	 * 
	 * @param strDate
	 *            日期字符串
	 * @param strFormat
	 *            字符串的格式
	 * @return 日期
	 */
	public static Date String2Date(String strDate, String strFormat) {
		// Null or empty input gives null. A string that does not match the pattern also gives
		// null, because ParseException is swallowed. parse reads from the start and ignores
		// trailing text, so a date-time string parsed with yyyy-MM-dd yields midnight of its day.
		if (strDate == null || strDate.isEmpty()) {
			return null;
		}
		if (strFormat == null) {
			strFormat = DEFAULT_DATE_FORMAT;
		}

		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(strFormat);

		try {
			date = df.parse(strDate);
		} catch (ParseException e) {

		}

		return date;
	}

	/**
	 * 格式化日期
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param strFormat
	 *            日期格式
	 * @return 格式化后的时间
	 */
	public static String formatDate(int year, int month, int day,
			String strFormat) {
		if (strFormat == null || strFormat.isEmpty()) {
			strFormat = DEFAULT_DATE_FORMAT;
		}

		SimpleDateFormat df = new SimpleDateFormat(strFormat);

		String strDate = "";

		try {
			Calendar cl = Calendar.getInstance();
			// month is zero-based as in Calendar, so 0 is January. Hour, minute and second keep
			// the current time, which date-only patterns do not show.
			cl.set(year, month, day);
			strDate = df.format(cl.getTime());

		} catch (Exception e) {

		}

		return strDate;
	}

	/**
	 * 将日期按指定格式转化为字符串
	 * 
	 * @param date
	 * @return 返回转换后的字符串
	 */
	public static String formatDate(Date date, String strFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		return sdf.format(date);
	}

	/**
	 * 計算兩個日期之間的所有日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<String> getIntervalDate(String startTime, String endTime,String strFormat) {

		if(StringUtil.isEmpty(strFormat))
		{
			strFormat = "yyyy-MM-dd";
		}
		// If either string cannot be parsed, the method returns null, because the list is created
		// only after both parse.
		SimpleDateFormat format = new SimpleDateFormat(strFormat);
		List<String> list = null;

		// 声明保存日期集合
		try {
			// 转换为date类型
			Calendar startDay = Calendar.getInstance();

			Calendar endDay = Calendar.getInstance();
		    startDay.setTime(format.parse(startTime));
			endDay.setTime(format.parse(endTime));

			list = new ArrayList<String>();
			// The start is added as the caller's string, not reformatted. If the end is the same
			// string or an earlier date, the list holds only this entry.
			list.add(startTime);
			// 如果当前打印日期不等于结束日期，则需要循环
			// ==0 两个日期相等
			// >0 fromCal比toCal靠后
			// <0 fromCal比toCal靠前
			if (!startTime.equals(endTime) && startDay.compareTo(endDay) <= 0) {
				// 当前打印日期
				Calendar currentPrintDay = startDay;
				// Each round moves one day forward. The first day at or past the end adds endTime
				// as given and stops. Example: start day 1 and end day 3 give the start, day 2
				// formatted, then the end. Different strings that parse to the same day give both
				// strings.
				while (true) {
					// 把日期循环给currentPrintDay
					currentPrintDay.add(Calendar.DAY_OF_MONTH, 1);
					// 如果到达结束日期，停止循环
					if (currentPrintDay.compareTo(endDay) >= 0) {
						list.add(endTime);
						break;
					}
					// 把日期添加到集合
					list.add(format.format(currentPrintDay.getTime()));
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 轉化成當前的日期
	 * @return
	 */
	public static String getCurrentDayTime()
	{
		SimpleDateFormat myFmt2 = new SimpleDateFormat(DataConvert.DEFAULT_DATE_FORMAT);
		Date now=new Date();
		return myFmt2.format(now);

	}

}
