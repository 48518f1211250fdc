package com.melnelor.bdf.util.date;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Stand-in for the platform's date helper: parses date text written in the usual formats.
 */
public class DateUtil {

	/** Formats tried in order; the parse is strict, so a shorter pattern never swallows a longer text. */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
		"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
		"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
		"yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日", "yyyyMMddHHmmss", "yyyyMMdd",
		"EEE MMM dd HH:mm:ss zzz yyyy"
	};

	/**
	 * Parses the text with the first matching format; blank or unreadable text gives null.
	 */
	public static Date toDate(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		String value = text.trim();
		try {
			return DateUtils.parseDateStrictly(value, PATTERNS);
		} catch (ParseException e) {
			try {
				return DateUtils.parseDateStrictly(value, java.util.Locale.ENGLISH, PATTERNS);
			} catch (ParseException e2) {
				return null;
			}
		}
	}
}
