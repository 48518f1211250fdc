package com.melnelor.dcc.bde.switching;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's export/import rule: a text of name=value entries separated by ';'
 * or line breaks, e.g. "forbiddenImp.ts_project=id,processinstanceid". The export writes the
 * entries under an element named ELEMENTNAME.
 */
public class SwitchingRule {

	public static final String ELEMENTNAME = "switchingrule";

	private final String rule;

	private final Map<String, String> ruleMap;

	public SwitchingRule(String rule) {
		this.rule = rule;
		this.ruleMap = parse(rule);
	}

	/** The entries of a rule text, in order; an entry without '=' has an empty value. */
	static Map<String, String> parse(String rule) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (rule == null) {
			return map;
		}
		for (String entry : rule.split("[;\\r\\n]+")) {
			entry = entry.trim();
			if (entry.isEmpty()) {
				continue;
			}
			int at = entry.indexOf('=');
			if (at < 0) {
				map.put(entry, "");
			} else {
				map.put(entry.substring(0, at).trim(), entry.substring(at + 1).trim());
			}
		}
		return map;
	}

	public String getRule() {
		return rule;
	}

	public Map<String, String> getRuleMap() {
		return ruleMap;
	}
}
