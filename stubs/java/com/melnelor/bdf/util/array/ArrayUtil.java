package com.melnelor.bdf.util.array;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the platform's array helper: turns an array object (primitive arrays included)
 * into a list of the given element class.
 */
public class ArrayUtil {

	/**
	 * Elements of the array (boxed for primitive arrays); a collection is copied, any other single
	 * object gives a one-element list, null gives null.
	 */
	public static <T> List<T> toList(Class<T> elementClass, Object array) {
		if (array == null) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		if (array.getClass().isArray()) {
			int length = Array.getLength(array);
			for (int i = 0; i < length; i++) {
				result.add(elementClass.cast(Array.get(array, i)));
			}
		} else if (array instanceof Collection) {
			for (Object item : (Collection<?>) array) {
				result.add(elementClass.cast(item));
			}
		} else {
			result.add(elementClass.cast(array));
		}
		return result;
	}
}
