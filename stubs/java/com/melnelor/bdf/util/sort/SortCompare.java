package com.melnelor.bdf.util.sort;

import java.util.Comparator;

import com.melnelor.bdf.util.format.Parse;

/**
 * Stand-in for the platform's sort helper: an ascending comparator on the items' sortNo property
 * (numbers compared as numbers, items without sortNo last, then natural order when the items are
 * Comparable).
 */
public class SortCompare {

	public static final String SORT_PROPERTY = "sortNo";

	@SuppressWarnings("unchecked")
	public static <T> Comparator<T> getCompareAsc() {
		return (a, b) -> {
			Object va = a == null ? null : Parse.getProperty(a, SORT_PROPERTY, true);
			Object vb = b == null ? null : Parse.getProperty(b, SORT_PROPERTY, true);
			if (va == null && vb == null) {
				if (a instanceof Comparable && b != null && a.getClass().isInstance(b)) {
					return ((Comparable<Object>) a).compareTo(b);
				}
				return 0;
			}
			if (va == null) {
				return 1;
			}
			if (vb == null) {
				return -1;
			}
			Double da = Parse.getDouble(va, null);
			Double db = Parse.getDouble(vb, null);
			if (da != null && db != null) {
				return da.compareTo(db);
			}
			return va.toString().compareTo(vb.toString());
		};
	}
}
