package com.melnelor.dcc.dictionary.assembler;

import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DictionaryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's dictionary assembler: the view of a dictionary for JSON output,
 * {id, name, items: [{name, value}]}; null for no dictionary.
 */
public class VoPoDataDictionaryAssembler {

	public static Map<String, Object> po2vo(DataDictionary po) {
		if (po == null) {
			return null;
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (DictionaryItem item : po.getItems()) {
			Map<String, Object> vo = new LinkedHashMap<String, Object>();
			vo.put("name", item.getName());
			vo.put("value", item.getValue());
			items.add(vo);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("id", po.getId());
		result.put("name", po.getName());
		result.put("items", items);
		return result;
	}
}
