package com.melnelor.pcc.approve.constant;

/**
 * Data type of a value saved in a relation log detail, which decides how it is written back.
 */
public enum PropertyDataType {
	String,
	Number,
	LongDate,
	ShortDate
}
