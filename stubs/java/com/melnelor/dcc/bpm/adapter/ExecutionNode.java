package com.melnelor.dcc.bpm.adapter;

import java.util.List;

/**
 * Stand-in for the BPM server's execution tree node: the root stands for the instance, its children for the
 * steps where the instance's live tokens are.
 */
public class ExecutionNode {

	private final String name;

	private final List<ExecutionNode> children;

	public ExecutionNode(String name, List<ExecutionNode> children) {
		this.name = name;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public List<ExecutionNode> getChildren() {
		return children;
	}
}
