package com.melnelor.dcc.bpm.adapter;

import java.util.List;

/**
 * Stand-in for the BPM server's process diagram: the steps of a process (or of a sub-process).
 */
public class Diagram {

	private final List<Step> steps;

	public Diagram(List<Step> steps) {
		this.steps = steps;
	}

	public List<Step> getSteps() {
		return steps;
	}
}
