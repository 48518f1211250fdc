package com.melnelor.pcc.approve.constant;

/**
 * Kind of resource an apply or a message refers to; the value is the stored code.
 */
public enum ResourceType {
	Project(0);

	private final Integer value;

	ResourceType(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
