package com.melnelor.dcc.bpm.adapter;

import org.json.JSONObject;

/**
 * Stand-in for the BPM server's diagram line: one line of a step, read from its JSON ({"to": stepId}).
 */
public class Line {

	private final JSONObject jo;

	public Line(JSONObject jo) {
		this.jo = jo;
	}

	/** Id of the step the line leads to. */
	public String getTo() {
		return jo.optString("to", null);
	}
}
