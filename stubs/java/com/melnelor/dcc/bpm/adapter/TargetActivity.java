package com.melnelor.dcc.bpm.adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melnelor.vo.orup.UserVO;

/**
 * Stand-in for the BPM server's target activity: a step a task can be sent to, read from its JSON (name, stepId,
 * the step's settings such as selectionType, groupByDept, isMultiInstance, isAggregationNode, subActivity,
 * sqlFilter, filterOrganIds). The sample definitions name no users of their own, so the user lists are empty.
 */
public class TargetActivity {

	private final JSONObject original;

	public TargetActivity(JSONObject original) {
		this.original = original;
	}

	public String getName() {
		return original.optString("name", null);
	}

	public Boolean getSubActivity() {
		return original.optBoolean("subActivity", false);
	}

	public String getSqlFilter() {
		return original.optString("sqlFilter", null);
	}

	public List<Integer> getFilterOrganIds() {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray array = original.optJSONArray("filterOrganIds");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.getInt(i));
			}
		}
		return ids;
	}

	public List<UserVO> getUsersSelectable() {
		return new ArrayList<UserVO>();
	}

	public List<UserVO> getUserSelected() {
		return new ArrayList<UserVO>();
	}

	public List<String> getUserLoginNameSelected() {
		return new ArrayList<String>();
	}

	public JSONObject getOriginal() {
		return original;
	}
}
