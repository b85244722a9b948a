/*
 * Static helpers that format, parse and compare date strings, mostly in the pattern yyyy-MM-dd
 * HH:mm:ss. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package com.tz.utilView.util.Tools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	// 完整时间 yyyy-MM-dd HH:mm:ss
	public static String formatToString(java.util.Date date) {
		return formatToString(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 时间格式化
	 * 
	 * @param date
	 * @param pa
	 * @return
	 */
	public static String formatToString(java.util.Date date, String pa) {
		SimpleDateFormat df = new SimpleDateFormat(pa, Locale.getDefault());
		// A null date formats the current moment instead.
		return df.format(date == null ? new Date() : date);
	}

	/**
	 * 获取两个时间差
	 * @param beginDate
	 * @return
	 */
	public static int DateCompare03(String beginDate) {
		// The current time is produced in the same pattern that is parsed below, so only beginDate
		// can fail to parse. That, or an empty argument, returns -1.
		String endDate = getNowTime();
		if(endDate == null || beginDate == null || endDate.length() == 0 || beginDate.length() == 0)
			return -1;
		int num = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			java.util.Date b = format.parse(endDate); 
			java.util.Date a = format.parse(beginDate); 
			// The result is whole hours in either direction, truncated: 10:00 and 12:59 on the
			// same day give 2.
			num = (int) Math.abs((b.getTime()-a.getTime())/3600000); 		
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}	
		return num;
	}
	
	/***
	 * 获取当前时间
	 * @return
	 */
	public static String getNowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	// 字符串转时间
	public static Date stringToDate(String strTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ParsePosition pos = new ParsePosition(0);
		// A string that does not start with yyyy-MM-dd HH:mm gives null rather than an exception.
		// Anything after the minutes, such as seconds, is ignored.
		Date strtodate = formatter.parse(strTime, pos);
		return strtodate;
	}

	// 2015-02-18T20:58:50

	public static String stringToString(String strTime) {
		// Every T becomes a space, and everything from the first dot on is cut, which drops
		// fractional seconds. Input without a dot is returned after the replace alone. Null input
		// throws NullPointerException.
		String date = strTime.replace("T", " ");
		int dot = date.indexOf('.');
		if (dot < 0) {
			return date;
		}
		return date.substring(0, dot);
	}
}
