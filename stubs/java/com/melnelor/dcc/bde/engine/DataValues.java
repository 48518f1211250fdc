package com.melnelor.dcc.bde.engine;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.melnelor.bdf.util.format.Parse;

/**
 * Part of the stand-in data engine (DefaultDataEngine): a value given for a field becomes the Java
 * type of the field's data type; values are compared and written as text the same way everywhere
 * (the data log too).
 */
public final class DataValues {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd" };

	private DataValues() {
	}

	/**
	 * The value as the data type wants it (string, int, long, decimal, double, date, boolean,
	 * clob); an empty text is null for every type but string. Throws IllegalArgumentException when
	 * the text is no such value.
	 */
	static Object convert(String dataType, Object value) {
		if (value == null || dataType == null) {
			return value;
		}
		String type = dataType.trim().toLowerCase();
		if (isText(type)) {
			return value instanceof Date ? text(value) : value.toString();
		}
		if (value instanceof String && ((String) value).trim().isEmpty()) {
			return null;
		}
		try {
			switch (type) {
			case "int":
			case "integer":
			case "short":
				return value instanceof Integer ? value : Integer.valueOf(decimal(value).intValueExact());
			case "long":
				return value instanceof Long ? value : Long.valueOf(decimal(value).longValueExact());
			case "decimal":
			case "number":
			case "numeric":
				return decimal(value);
			case "double":
			case "float":
				return value instanceof Double ? value : Double.valueOf(decimal(value).doubleValue());
			case "date":
			case "datetime":
			case "timestamp":
				return date(value);
			case "boolean":
			case "bool":
				return value instanceof Boolean ? value
						: Boolean.valueOf("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
			default:
				return value;
			}
		} catch (ArithmeticException | NumberFormatException e) {
			throw new IllegalArgumentException("值 '" + value + "' 不是 " + dataType + " 类型", e);
		}
	}

	private static boolean isText(String type) {
		return type.isEmpty() || type.equals("string") || type.equals("clob") || type.startsWith("varchar") || type.equals("char")
				|| type.equals("text");
	}

	/** The value as a number (Parse.decimal); NumberFormatException when it is none. */
	static BigDecimal decimal(Object value) {
		BigDecimal number = Parse.decimal(value);
		if (number == null) {
			throw new NumberFormatException("not a number: " + value);
		}
		return number;
	}

	static Date date(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String text = value.toString().trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		throw new IllegalArgumentException("值 '" + text + "' 不是日期");
	}

	/** Two field values are the same: numbers by value, dates by time, others by their text. */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return decimal(a).compareTo(decimal(b)) == 0;
		}
		return text(a).equals(text(b));
	}

	/** The value as text: numbers without trailing zeros, dates as yyyy-MM-dd HH:mm:ss. */
	public static String text(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
			BigDecimal number = decimal(value).stripTrailingZeros();
			return number.scale() < 0 ? number.setScale(0).toPlainString() : number.toPlainString();
		}
		return value.toString();
	}
}
