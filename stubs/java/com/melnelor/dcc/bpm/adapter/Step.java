package com.melnelor.dcc.bpm.adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the BPM server's diagram step: reads the step's JSON (id, name, type "activity"/"event",
 * activityType, externalID, taskID of its latest task in an instance, lines, a sub-process diagram).
 */
public class Step {

	private final JSONObject jo;

	public Step(JSONObject jo) {
		this.jo = jo;
	}

	public String getId() {
		return jo.optString("id", null);
	}

	public String getName() {
		return jo.optString("name", null);
	}

	public String getActivityName() {
		return jo.optString("name", null);
	}

	/** "activity" or "event". */
	public String getType() {
		return jo.optString("type", "");
	}

	/** "task", "subProcess", "subBpd"; "" for events. */
	public String getActivityType() {
		return jo.optString("activityType", "");
	}

	/** Process id of a linked sub-process ("subBpd" steps). */
	public String getExternalID() {
		return jo.optString("externalID", null);
	}

	/** Latest task of the step in the instance; null when the step has not run (or outside an instance). */
	public String getTaskID() {
		return jo.optString("taskID", null);
	}

	public List<Line> getLines() {
		List<Line> lines = new ArrayList<Line>();
		JSONArray array = jo.optJSONArray("lines");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				lines.add(new Line(array.getJSONObject(i)));
			}
		}
		return lines;
	}

	/** The steps inside a sub-process step (empty for other steps). */
	public Diagram getDiagram() {
		List<Step> steps = new ArrayList<Step>();
		JSONArray array = jo.optJSONArray("diagram");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				steps.add(new Step(array.getJSONObject(i)));
			}
		}
		return new Diagram(steps);
	}

	public JSONObject getJo() {
		return jo;
	}
}
