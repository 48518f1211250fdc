package com.melnelor.dcc.bde.switching;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's switching configuration: from a rule text (see SwitchingRule), the
 * entries "forbiddenImp.&lt;object&gt;=prop,prop" give per object the properties an import must not
 * overwrite (object and property names in lower case).
 */
public class DefaultSwitchingConfig {

	private static final String FORBIDDEN_IMP = "forbiddenimp.";

	private final Map<String, List<String>> forbiddenImpMap = new LinkedHashMap<String, List<String>>();

	public DefaultSwitchingConfig(String rule) {
		for (Map.Entry<String, String> entry : SwitchingRule.parse(rule).entrySet()) {
			String key = entry.getKey().toLowerCase();
			if (!key.startsWith(FORBIDDEN_IMP)) {
				continue;
			}
			List<String> properties = new ArrayList<String>();
			for (String property : entry.getValue().split(",")) {
				if (!property.trim().isEmpty()) {
					properties.add(property.trim().toLowerCase());
				}
			}
			forbiddenImpMap.put(key.substring(FORBIDDEN_IMP.length()), properties);
		}
	}

	public Map<String, List<String>> getForbiddenImpMap() {
		return forbiddenImpMap;
	}
}
