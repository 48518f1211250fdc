package com.melnelor.pcc.approve.constant;

/**
 * How a new project takes over its parent's data (StartProjectParameterDTO.dataCopyType).
 */
public enum DataCopyType {
	/** not chosen: the create type decides */
	Default(0),
	/** copy nothing */
	None(1),
	/** copy every value */
	CopyAll(2),
	/** copy part of the values */
	CopyPart(3),
	/** copy only the relation objects */
	CopyRelation(4);

	private final int value;

	DataCopyType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
