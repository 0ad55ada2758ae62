package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
}
