package com.melnelor.dcc.number;

/**
 * Stand-in for the platform's numbering rule index model: one rule (pattern) of a number
 * definition, e.g. {YYYY}{AREA=440100}{SEQ4}.
 */
public interface NumberDefineIndex {

	Integer getId();

	/** The rule pattern (see NumberService). */
	String getNumbercode();
}
