package com.melnelor.bdf.util.script;

/**
 * Stand-in for the platform's script result: the script's last value read as a JavaScript
 * condition.
 */
public class JSResult {

	/** The script's last value by JavaScript truthiness (undefined, null, 0, NaN, "" are false). */
	public Boolean value;

	public JSResult(Boolean value) {
		this.value = value;
	}
}
