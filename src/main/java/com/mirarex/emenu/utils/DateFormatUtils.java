/*
 * Formats and parses dates with SimpleDateFormat in the default locale, and turns a past time in
 * milliseconds into a localized "time ago" string. Each call builds its own SimpleDateFormat, so
 * no formatter state is shared between calls or threads. A parse failure is printed and turned
 * into a null result rather than thrown.
 */
package com.mirarex.emenu.utils;

import android.content.Context;
import android.content.res.Resources;

import com.mirarex.emenu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

	public static final String PATTERN_YEAR_MONTH = "yyyy-M";
	public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * ONE_MINUTE is a long, so the products below stay in long arithmetic; ONE_YEAR is
	 * 31,104,000,000 and would overflow an int. A month is a fixed 30 days and a year 360 days, so
	 * 359 days ago reads as 11 months and 365 days as 1 year.
	 */
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;

	
	
	/**
	 * 将给定日期格式化为字符串
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(String date, String pattern) {
		// Parses with the same pattern and formats back, which normalises the text to the pattern:
		// "2015-03" under yyyy-M comes back as "2015-3". Text that does not parse gives null.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		String formatedDate = null;
		try {
			formatedDate = format(sdf.parse(date), pattern);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatedDate;
	}
	
	/**
	 * 将给定日期格式化为字符串
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * 将给定日期格式化为日期对象
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static Date parse(String date, String pattern) {
		SimpleDateFormat sdf =new SimpleDateFormat(pattern, Locale.getDefault());
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * 获取过去的时间
	 * @param context
	 * @return
	 */
	public static String getPassedTime(Context context, long lastTime) {
		long currentTime = System.currentTimeMillis();
		// Negative when lastTime lies in the future, which falls into the first branch and reads
		// as just now.
		long timePassed = currentTime - lastTime;
		long timeIntoFormat ;
		String result ;
		String value ;
		Resources res = context.getResources();
		
		// Units are tried from smallest up, and each branch divides with integer division, so 90
		// minutes gives 1 hour. Each resource string needs one placeholder that accepts a long,
		// such as %d.
		if (timePassed < ONE_MINUTE) {
			result = res.getString(R.string.time_just_now);
		} else if (timePassed < ONE_HOUR){
			value = res.getString(R.string.time_minute);
			timeIntoFormat = timePassed / ONE_MINUTE;
			result = String.format(value, timeIntoFormat);
		} else if (timePassed < ONE_DAY){
			value= res.getString(R.string.time_hour);
			timeIntoFormat = timePassed / ONE_HOUR;
			result = String.format(value, timeIntoFormat);
		} else if (timePassed < ONE_MONTH) {
			value = res.getString(R.string.time_day);
			timeIntoFormat = timePassed / ONE_DAY;
			result = String.format(value, timeIntoFormat);
		} else if (timePassed < ONE_YEAR) {
			value = res.getString(R.string.time_month);
			timeIntoFormat = timePassed / ONE_MONTH;
			result = String.format(value, timeIntoFormat);
		} else {
			value = res.getString(R.string.time_year);
			timeIntoFormat = timePassed / ONE_YEAR;
			result = String.format(value, timeIntoFormat);
		}
		
		return result;
	}
}
