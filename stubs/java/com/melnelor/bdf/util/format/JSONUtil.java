/*
 * Serializes objects to JSON through one shared Jackson mapper; a date pattern other than the
 * default uses a copy of that mapper with the new pattern.
 */
package com.melnelor.bdf.util.format;

import java.text.SimpleDateFormat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's JSON writer: serializes maps, lists and beans with Jackson, dates as
 * yyyy-MM-dd HH:mm:ss unless the caller names another pattern.
 */
public class JSONUtil {

	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final ObjectMapper MAPPER = newMapper(DEFAULT_DATE_PATTERN);

	private static ObjectMapper newMapper(String datePattern) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setDateFormat(new SimpleDateFormat(datePattern));
		mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		return mapper;
	}

	/** The shared mapper (default date pattern). */
	static ObjectMapper getMapper() {
		return MAPPER;
	}

	public static String serialize(Object obj) {
		return write(MAPPER, obj);
	}

	public static String serialize(Object obj, String datePattern) {
		if (datePattern == null || DEFAULT_DATE_PATTERN.equals(datePattern)) {
			return write(MAPPER, obj);
		}
		return write(MAPPER.copy().setDateFormat(new SimpleDateFormat(datePattern)), obj);
	}

	private static String write(ObjectMapper mapper, Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new BaseException("JSON序列化失败: " + e.getMessage(), e);
		}
	}
}
