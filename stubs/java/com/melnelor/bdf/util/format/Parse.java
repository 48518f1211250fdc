package com.melnelor.bdf.util.format;

import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melnelor.bdf.util.date.DateUtil;
import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's lenient converter: reads numbers, flags, dates, text, arrays and
 * maps from whatever object a caller has (text, numbers, JSON values, beans, maps), falling back to
 * the caller's default when the value is missing or unreadable.
 */
public class Parse {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** JSON nulls of org.json and json-lib count as missing values. */
	private static boolean isNull(Object value) {
		return value == null || value == org.json.JSONObject.NULL || value instanceof net.sf.json.JSONNull;
	}

	private static String text(Object value) {
		if (isNull(value)) {
			return null;
		}
		String s = value.toString().trim();
		return s.length() == 0 ? null : s;
	}

	/** The value as a number (numbers, booleans as 1/0, numeric text); null when it is none. */
	public static BigDecimal decimal(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String s = text(value);
		if (s == null) {
			return null;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int getInt(Object value) {
		return getInt(value, 0);
	}

	public static int getInt(Object value, int defaultValue) {
		BigDecimal d = decimal(value);
		return d == null ? defaultValue : d.intValue();
	}

	public static Integer getInteger(Object value, Integer defaultValue) {
		BigDecimal d = decimal(value);
		return d == null ? defaultValue : Integer.valueOf(d.intValue());
	}

	public static Long getLong(Object value, Long defaultValue) {
		BigDecimal d = decimal(value);
		return d == null ? defaultValue : Long.valueOf(d.longValue());
	}

	public static Double getDouble(Object value, Double defaultValue) {
		BigDecimal d = decimal(value);
		return d == null ? defaultValue : Double.valueOf(d.doubleValue());
	}

	/** true/false, 1/0, yes/no, y/n, on/off in any case; numbers are true when not zero. */
	public static boolean getBoolean(Object value, boolean defaultValue) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		String s = text(value);
		if (s == null) {
			return defaultValue;
		}
		switch (s.toLowerCase()) {
		case "true": case "1": case "yes": case "y": case "on":
			return true;
		case "false": case "0": case "no": case "n": case "off":
			return false;
		default:
			return defaultValue;
		}
	}

	public static Date getDate(Object value) {
		return getDate(value, null);
	}

	public static Date getDate(Object value, Date defaultValue) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Calendar) {
			return ((Calendar) value).getTime();
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String s = text(value);
		if (s == null) {
			return defaultValue;
		}
		Date date = DateUtil.toDate(s);
		return date == null ? defaultValue : date;
	}

	/** Text of the value; dates are written as yyyy-MM-dd HH:mm:ss, JSON nulls count as missing. */
	public static String getString(Object value, String defaultValue) {
		if (isNull(value)) {
			return defaultValue;
		}
		if (value instanceof Date) {
			return DateTime.toDateString((Date) value, DATE_PATTERN);
		}
		if (value instanceof Clob) {
			try (Reader reader = ((Clob) value).getCharacterStream()) {
				return IOUtils.toString(reader);
			} catch (Exception e) {
				throw new BaseException("读取CLOB失败", e);
			}
		}
		return value.toString();
	}

	private static String[] split(String commaSeparated) {
		if (commaSeparated == null || commaSeparated.trim().length() == 0) {
			return null;
		}
		List<String> items = new ArrayList<String>();
		for (String item : commaSeparated.split(",")) {
			if (item.trim().length() > 0) {
				items.add(item.trim());
			}
		}
		return items.toArray(new String[0]);
	}

	/** Comma-separated text to its trimmed, non-empty items; blank text gives the default. */
	public static String[] getStringArray(String commaSeparated, String[] defaultValue) {
		String[] items = split(commaSeparated);
		return items == null ? defaultValue : items;
	}

	/** Comma-separated numbers; an item that is not a number makes the whole value the default. */
	public static Integer[] getIntegerArray(String commaSeparated, Integer[] defaultValue) {
		String[] items = split(commaSeparated);
		if (items == null) {
			return defaultValue;
		}
		Integer[] result = new Integer[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = getInteger(items[i], null);
			if (result[i] == null) {
				return defaultValue;
			}
		}
		return result;
	}

	public static Double[] getDoubleArray(String commaSeparated, Double[] defaultValue) {
		String[] items = split(commaSeparated);
		if (items == null) {
			return defaultValue;
		}
		Double[] result = new Double[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = getDouble(items[i], null);
			if (result[i] == null) {
				return defaultValue;
			}
		}
		return result;
	}

	/** The items as a modifiable list; null gives an empty list. */
	@SafeVarargs
	public static <T> List<T> getList(T... items) {
		return items == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * The value as a Map: a Map is copied (JSON nulls become null), an org.json object is unwrapped,
	 * JSON text is parsed, any other bean is read getter by getter. Null gives null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMap(Object value) {
		if (isNull(value)) {
			return null;
		}
		if (value instanceof Map) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				result.put(String.valueOf(entry.getKey()), isNull(entry.getValue()) ? null : entry.getValue());
			}
			return result;
		}
		if (value instanceof org.json.JSONObject) {
			return ((org.json.JSONObject) value).toMap();
		}
		if (value instanceof CharSequence) {
			try {
				return JSONUtil.getMapper().readValue(value.toString(), new TypeReference<LinkedHashMap<String, Object>>() {});
			} catch (Exception e) {
				throw new BaseException("不是JSON对象: " + value, e);
			}
		}
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(value);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
				result.put(pd.getName(), wrapper.getPropertyValue(pd.getName()));
			}
		}
		return result;
	}

	/**
	 * Indexes the list by the given property of each item; the key is converted to the key class
	 * (Integer, Long, String), items without the property are left out.
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> getMap(Class<K> keyClass, Class<V> valueClass, List<V> list, String keyProperty) {
		Map<K, V> result = new LinkedHashMap<K, V>();
		if (list == null) {
			return result;
		}
		for (V item : list) {
			Object key = getProperty(item, keyProperty, false);
			if (key == null) {
				continue;
			}
			if (keyClass == Integer.class) {
				key = getInteger(key, null);
			} else if (keyClass == Long.class) {
				key = getLong(key, null);
			} else if (keyClass == String.class) {
				key = getString(key, null);
			}
			result.put((K) key, item);
		}
		return result;
	}

	/**
	 * Reads a property by name from a Map (key) or a bean (getter), optionally ignoring letter
	 * case. A list or array is read through its first element. Missing gives null.
	 */
	public static Object getProperty(Object beanOrMap, String propertyName, boolean ignoreCase) {
		if (beanOrMap == null || propertyName == null) {
			return null;
		}
		if (beanOrMap instanceof Collection) {
			Collection<?> c = (Collection<?>) beanOrMap;
			return c.isEmpty() ? null : getProperty(c.iterator().next(), propertyName, ignoreCase);
		}
		if (beanOrMap.getClass().isArray()) {
			return Array.getLength(beanOrMap) == 0 ? null : getProperty(Array.get(beanOrMap, 0), propertyName, ignoreCase);
		}
		if (beanOrMap instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) beanOrMap;
			if (map.containsKey(propertyName)) {
				return map.get(propertyName);
			}
			if (ignoreCase) {
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					if (entry.getKey() != null && propertyName.equalsIgnoreCase(entry.getKey().toString())) {
						return entry.getValue();
					}
				}
			}
			return null;
		}
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(beanOrMap);
		if (wrapper.isReadableProperty(propertyName)) {
			return wrapper.getPropertyValue(propertyName);
		}
		if (ignoreCase) {
			for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
				if (pd.getName().equalsIgnoreCase(propertyName) && pd.getReadMethod() != null) {
					return wrapper.getPropertyValue(pd.getName());
				}
			}
		}
		return null;
	}

	/** The blob's bytes read as UTF-8 text; null gives null. */
	public static String blob2String(Blob blob) {
		if (blob == null) {
			return null;
		}
		try (InputStream in = blob.getBinaryStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new BaseException("读取BLOB失败", e);
		}
	}

	/** The text as UTF-8 bytes for a blob; null gives null. */
	public static byte[] string2BlobByte(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}
}
