package com.melnelor.bdf.util.format;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the platform's date formatter: formats a date with a SimpleDateFormat pattern.
 */
public class DateTime {

	/** Null date gives null. */
	public static String toDateString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
