package com.melnelor.bdf.util.string;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the platform's string helper: null-safe tests and joining, handed on to
 * commons-lang3.
 */
public class StringUtil {

	public static String getEmpty() {
		return StringUtils.EMPTY;
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return StringUtils.isNotEmpty(s);
	}

	public static boolean isBlank(String s) {
		return StringUtils.isBlank(s);
	}

	/** Joins the items with the separator; null gives null. */
	public static String join(List<String> items, String separator) {
		return items == null ? null : StringUtils.join(items, separator);
	}
}
