package com.mm.logic.utility;

import com.company.NetSDK.NET_TIME;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time text conversions.
 */
public class TimeUtils {

	/**
	 * Turns a time written in pattern into one run of digits "yyyyMMddHHmmss", fit for a folder
	 * name: "2024-05-06 07:08:09" gives "20240506070809". Text that does not match the pattern
	 * keeps only its digits; null gives "".
	 */
	public static String getConStringByString(String time, String pattern) {
		if (time == null) {
			return "";
		}
		if (pattern != null) {
			try {
				SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
				in.setLenient(false);
				Date date = in.parse(time);
				return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
			} catch (ParseException e) {
				// falls through to the digits of the text
			} catch (IllegalArgumentException e) {
				// a bad pattern: same
			}
		}
		return time.replaceAll("[^0-9]", "");
	}

	/** The time written in pattern as a NET_TIME; text that does not match gives all zeros. */
	public static NET_TIME String2NetTime(String value, String pattern) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(value));
			return Calendar2NetTime(calendar);
		} catch (ParseException e) {
			return new NET_TIME();
		}
	}

	public static NET_TIME Calendar2NetTime(Calendar calendar) {
		NET_TIME time = new NET_TIME();
		time.dwYear = calendar.get(Calendar.YEAR);
		time.dwMonth = calendar.get(Calendar.MONTH) + 1;
		time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
		time.dwMinute = calendar.get(Calendar.MINUTE);
		time.dwSecond = calendar.get(Calendar.SECOND);
		return time;
	}

	/** Seconds since 1970 of the local time. */
	public static long NetTimeToSecode(NET_TIME time) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * The time a local file's name carries as "yyyyMMddHHmmss" (its last such run of digits),
	 * written "yyyy-MM-dd HH:mm:ss"; a name without one gives the name without its extension.
	 */
	public static String getTimeFromPath(String path) {
		String name = new File(path).getName();
		Matcher m = Pattern.compile("\\d{14}").matcher(name);
		String digits = null;
		while (m.find()) {
			digits = m.group();
		}
		if (digits == null) {
			int dot = name.lastIndexOf('.');
			return dot > 0 ? name.substring(0, dot) : name;
		}
		return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8) + " "
				+ digits.substring(8, 10) + ":" + digits.substring(10, 12) + ":" + digits.substring(12, 14);
	}
}
