package com.melnelor.bdf.util.convert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's list converter: converts each element with the converter class's
 * public static one-argument toDTO method whose parameter type fits the element best.
 */
public class DTOConverter {

	/** Null gives null; a null element stays null. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toDTO(List<?> entities, Class<?> converterClass) {
		if (entities == null) {
			return null;
		}
		List<T> result = new ArrayList<T>(entities.size());
		for (Object entity : entities) {
			if (entity == null) {
				result.add(null);
				continue;
			}
			Method method = find(converterClass, entity.getClass());
			if (method == null) {
				throw new BaseException(converterClass.getName() + " has no toDTO for " + entity.getClass().getName());
			}
			try {
				result.add((T) method.invoke(null, entity));
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new BaseException(cause);
			} catch (IllegalAccessException e) {
				throw new BaseException(e);
			}
		}
		return result;
	}

	/** The most specific static toDTO(X) with X assignable from the element class. */
	private static Method find(Class<?> converterClass, Class<?> elementClass) {
		Method best = null;
		for (Method method : converterClass.getMethods()) {
			if (!method.getName().equals("toDTO") || !Modifier.isStatic(method.getModifiers())
					|| method.getParameterCount() != 1) {
				continue;
			}
			Class<?> type = method.getParameterTypes()[0];
			if (type == Object.class || List.class.isAssignableFrom(type) || !type.isAssignableFrom(elementClass)) {
				continue;
			}
			if (best == null || best.getParameterTypes()[0].isAssignableFrom(type)) {
				best = method;
			}
		}
		return best;
	}
}
