package com.melnelor.dcc.form.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's parsed form layout: the top-level controls (with their children) and,
 * by control id, every control bound to a data object field.
 */
public class UIView {

	private final List<UIControl> topControlList = new ArrayList<UIControl>();

	private final Map<String, UIControl> dataControlMap = new LinkedHashMap<String, UIControl>();

	public List<UIControl> getTopControlList() {
		return topControlList;
	}

	public Map<String, UIControl> getDataControlMap() {
		return dataControlMap;
	}
}
