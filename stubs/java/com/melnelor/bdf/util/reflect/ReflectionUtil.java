package com.melnelor.bdf.util.reflect;

import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.melnelor.bdf.util.format.Parse;

/**
 * Stand-in for the platform's reflection helper: sets a bean property by name only when the bean
 * has a writable property of that name, converting the value to the property's type.
 */
public class ReflectionUtil {

	public static void setValueExist(Object bean, String property, Object value) {
		if (bean == null || property == null) {
			return;
		}
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		if (!wrapper.isWritableProperty(property)) {
			return;
		}
		Class<?> type = wrapper.getPropertyType(property);
		Object converted = value;
		if (value != null && type != null && !type.isInstance(value)) {
			if (type == Date.class) {
				converted = Parse.getDate(value);
			} else if (type == Integer.class || type == int.class) {
				converted = Parse.getInteger(value, null);
			} else if (type == Long.class || type == long.class) {
				converted = Parse.getLong(value, null);
			} else if (type == Double.class || type == double.class) {
				converted = Parse.getDouble(value, null);
			} else if (type == Boolean.class || type == boolean.class) {
				converted = Parse.getBoolean(value, false);
			} else if (type == String.class) {
				converted = Parse.getString(value, null);
			}
		}
		if (converted == null && type != null && type.isPrimitive()) {
			return;
		}
		wrapper.setPropertyValue(property, converted);
	}
}
