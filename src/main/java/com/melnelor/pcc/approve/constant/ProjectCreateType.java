package com.melnelor.pcc.approve.constant;

/**
 * How a project is created; the value is the code callers pass as createType.
 */
public enum ProjectCreateType {
	/** a new project */
	Create(1),
	/** continues a parent project */
	Continue(2),
	/** redoes a parent project */
	Redo(3),
	/** small change of a parent project */
	SmallChange(4),
	/** large change of a parent project */
	LargeChange(5);

	private final Integer value;

	ProjectCreateType(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	/**
	 * The type of a code; no code means Create.
	 */
	public static ProjectCreateType fromValue(Integer value) {
		if (value == null) {
			return Create;
		}
		for (ProjectCreateType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException("unknown project create type: " + value);
	}
}
