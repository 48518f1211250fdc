/*
 * Turns a JSON text into a list of project number parameters. The public fromJson trims the text
 * and accepts either an array of objects or a single object. It hands each object to the private
 * fromJson, which fills a new ProjectNumberParameterHelper from the keys it recognises, matching
 * key names without regard to case. Any parse failure is rethrown as a RuntimeException. Null or
 * empty text, or text that starts with neither bracket nor brace, yields an empty list.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.pcc.approve.entity.instance.ProjectNumberParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持项目或项目编号获取
 */
public class ProjectNumberHelper {
	/**
	 * 解析JSON数据
	 * @param json
	 * @return List<ProjectNumberParameter>
	 */
	public static List<ProjectNumberParameter> fromJson(String json) {
		List<ProjectNumberParameter> list = new ArrayList<ProjectNumberParameter>();
		// Whitespace-only text passes this check, trims to "" and matches neither branch below, so
		// it also returns an empty list.
		if (json == null || json.length() == 0) {
			return list;
		}
		json = json.trim();
		try {
			if (json.startsWith("[")) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Null entries are skipped, so "[null,{...}]" yields one parameter; an entry
					// that is not an object makes getJSONObject throw, which the catch below
					// rewraps.
					if (jsonArray.isNull(i))
						continue;
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					list.add(fromJson(jsonObject));
				}
			} else if (json.startsWith("{")) {
				JSONObject jsonObject = new JSONObject(json);
				list.add(fromJson(jsonObject));
			}
		} catch (Exception e) {
			// Malformed JSON surfaces here with the parser message appended, and the caller gets
			// no partially filled list.
			throw new RuntimeException("Analytical data failure !" + e.getMessage(), e);
		}
		return list;
	}

	/**
	 * 解析JSON数据
	 * @param jsonNode
	 * @return ProjectNumberParameter
	 */
	private static ProjectNumberParameter fromJson(JSONObject jsonNode) throws JSONException {
		// The concrete helper is used so its field defaults stay in place for every key the JSON
		// omits.
		ProjectNumberParameter pnp = new ProjectNumberParameterHelper();
		Map<String, String> keyMap = new HashMap<String, String>();
		@SuppressWarnings("rawtypes")
		Iterator iteKey = jsonNode.keys();
		while (iteKey.hasNext()) {
			Object key = iteKey.next();
			// Maps each lower-cased name to the key as written, so "IndexId" and "INDEXID" both
			// match "indexid"; if two keys differ only in case, the one the iterator yields last
			// wins.
			keyMap.put(key.toString().toLowerCase(), key.toString());
		}

		if (keyMap.containsKey("indexid")) {
			String key = keyMap.get("indexid");
			pnp.setIndexId(Parse.getInt(jsonNode.get(key), 0));
		}
		if (keyMap.containsKey("numbervalue")) {
			String key = keyMap.get("numbervalue");
			pnp.setNumberValue(Parse.getString(jsonNode.get(key), ""));
		}
		if (keyMap.containsKey("objectname")) {
			String key = keyMap.get("objectname");
			pnp.setObjectName(Parse.getString(jsonNode.get(key), ""));
		}
		if (keyMap.containsKey("fieldname")) {
			String key = keyMap.get("fieldname");
			pnp.setFieldName(Parse.getString(jsonNode.get(key), ""));
		}
		if (keyMap.containsKey("datetype")) {
			String key = keyMap.get("datetype");
			// The fallback "sysdate" matches the field's own default.
			pnp.setDateType(Parse.getString(jsonNode.get(key), "sysdate"));
		}
		if (keyMap.containsKey("dateobjectname")) {
			String key = keyMap.get("dateobjectname");
			pnp.setDateObjectName(Parse.getString(jsonNode.get(key), ""));
		}
		if (keyMap.containsKey("datefieldname")) {
			String key = keyMap.get("datefieldname");
			pnp.setDateFieldName(Parse.getString(jsonNode.get(key), ""));
		}
		if (keyMap.containsKey("useexistnumbervalue")) {
			String key = keyMap.get("useexistnumbervalue");
			// The current value, false by default, is passed as the fallback, and the next two
			// flags do the same with their defaults of true.
			pnp.setUseExistNumberValue(Parse.getBoolean(jsonNode.get(key), pnp.isUseExistNumberValue()));
		}
		if (keyMap.containsKey("useexistcountervalue")) {
			String key = keyMap.get("useexistcountervalue");
			pnp.setUseExistCounterValue(Parse.getBoolean(jsonNode.get(key), pnp.isUseExistCounterValue()));
		}
		if (keyMap.containsKey("deleteforever")) {
			String key = keyMap.get("deleteforever");
			pnp.setDeleteForever(Parse.getBoolean(jsonNode.get(key), pnp.isDeleteForever()));
		}
		return pnp;
	}
}
