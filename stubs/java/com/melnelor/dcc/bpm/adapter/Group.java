package com.melnelor.dcc.bpm.adapter;

import java.util.List;

/**
 * Stand-in for the BPM server's participant group: its member login names (a list the caller may change).
 */
public class Group {

	private final List<String> members;

	public Group(List<String> members) {
		this.members = members;
	}

	public List<String> getMembers() {
		return members;
	}
}
