package com.melnelor.dcc.bpm.adapter;

/**
 * Stand-in for the BPM server's execution tree of a process instance.
 */
public class ExecutionTree {

	private final ExecutionNode root;

	public ExecutionTree(ExecutionNode root) {
		this.root = root;
	}

	public ExecutionNode getRoot() {
		return root;
	}
}
