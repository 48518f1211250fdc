package com.melnelor.bdf.util.map;

import java.util.Date;
import java.util.Map;

import com.melnelor.bdf.util.format.Parse;

/**
 * Stand-in for the platform's map reader: typed reads by key, the key matched exactly first and
 * then ignoring letter case (SQL rows come back with upper-case column names).
 */
public class MapUtil {

	@SuppressWarnings("rawtypes")
	public static String getString(Map map, String key) {
		return Parse.getString(get(map, key), null);
	}

	@SuppressWarnings("rawtypes")
	public static Date getDate(Map map, String key) {
		return Parse.getDate(get(map, key));
	}

	@SuppressWarnings("rawtypes")
	private static Object get(Map map, String key) {
		return map == null ? null : Parse.getProperty(map, key, true);
	}
}
