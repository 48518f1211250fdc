package com.melnelor.dcc.bde.engine.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the platform's reflection helper of the data engine: reads a bean property by name
 * and sets it only when the bean has it, converting text and numbers to the property's type.
 * Property names are matched ignoring case; a Map is read and written by key.
 */
public class ReflectUtil {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** The property's value, or null when the bean has no such property. */
	public static Object getValue(Object bean, String property) {
		return getValue(bean, property, null);
	}

	/** The property's value, or the default when it is null or the bean has no such property. */
	@SuppressWarnings("unchecked")
	public static Object getValue(Object bean, String property, Object defaultValue) {
		if (bean == null || property == null) {
			return defaultValue;
		}
		Object value = null;
		if (bean instanceof Map) {
			for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) bean).entrySet()) {
				if (entry.getKey() != null && entry.getKey().toString().equalsIgnoreCase(property)) {
					value = entry.getValue();
					break;
				}
			}
		} else {
			Method getter = find(bean.getClass(), property, "get", 0);
			if (getter == null) {
				getter = find(bean.getClass(), property, "is", 0);
			}
			if (getter != null) {
				value = invoke(bean, getter);
			}
		}
		return value == null ? defaultValue : value;
	}

	/** Sets the property when the bean has a setter for it (the value converted to its type); otherwise nothing. */
	@SuppressWarnings("unchecked")
	public static void setValueExist(Object bean, String property, Object value) {
		if (bean == null || property == null) {
			return;
		}
		if (bean instanceof Map) {
			Map<Object, Object> map = (Map<Object, Object>) bean;
			Object key = property;
			for (Object existing : map.keySet()) {
				if (existing != null && existing.toString().equalsIgnoreCase(property)) {
					key = existing;
				}
			}
			map.put(key, value);
			return;
		}
		Method setter = find(bean.getClass(), property, "set", 1);
		if (setter == null) {
			return;
		}
		Class<?> type = setter.getParameterTypes()[0];
		Object converted = convert(value, type);
		if (converted == null && type.isPrimitive()) {
			return;
		}
		invoke(bean, setter, converted);
	}

	private static Method find(Class<?> type, String property, String prefix, int parameters) {
		String name = prefix + property;
		for (Method method : type.getMethods()) {
			if (method.getName().equalsIgnoreCase(name) && method.getParameterCount() == parameters
					&& !Modifier.isStatic(method.getModifiers())) {
				return method;
			}
		}
		return null;
	}

	private static Object invoke(Object bean, Method method, Object... args) {
		try {
			return method.invoke(bean, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}

	/** The value as the type: text and numbers to numbers, text to dates and booleans; empty text to null. */
	private static Object convert(Object value, Class<?> type) {
		if (value == null) {
			return null;
		}
		Class<?> target = wrapper(type);
		if (target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value instanceof Date ? new SimpleDateFormat(DATE_PATTERNS[0]).format((Date) value) : value.toString();
		}
		String text = value.toString().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			if (target == Integer.class) {
				return Integer.valueOf(new BigDecimal(text).intValueExact());
			}
			if (target == Long.class) {
				return Long.valueOf(new BigDecimal(text).longValueExact());
			}
			if (target == Short.class) {
				return Short.valueOf(new BigDecimal(text).shortValueExact());
			}
			if (target == Double.class) {
				return Double.valueOf(text);
			}
			if (target == Float.class) {
				return Float.valueOf(text);
			}
			if (target == BigDecimal.class) {
				return new BigDecimal(text);
			}
			if (target == Boolean.class) {
				return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
			}
		} catch (ArithmeticException | NumberFormatException e) {
			throw new IllegalArgumentException("值 '" + text + "' 不能转为 " + target.getSimpleName(), e);
		}
		if (Date.class.isAssignableFrom(target)) {
			if (value instanceof Number) {
				return new Date(((Number) value).longValue());
			}
			for (String pattern : DATE_PATTERNS) {
				ParsePosition position = new ParsePosition(0);
				Date date = new SimpleDateFormat(pattern).parse(text, position);
				if (date != null && position.getIndex() == text.length()) {
					return date;
				}
			}
			throw new IllegalArgumentException("值 '" + text + "' 不是日期");
		}
		return value;
	}

	private static Class<?> wrapper(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		return type;
	}
}
