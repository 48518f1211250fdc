package com.melnelor.dcc.number.decorator;

import com.melnelor.dcc.dictionary.DataDictionary;

/**
 * Stand-in for the platform's numbering rule parameter: a value the rule asks for (a token
 * {NAME} or {NAME=default} of the pattern). getDataDictionary() names it; the define value is the
 * value used when the number is made (the default until set).
 */
public class AnalyseParameter {

	private final DataDictionary dataDictionary;

	private String defineValue;

	public AnalyseParameter(String name, String defaultValue) {
		this.dataDictionary = new DataDictionary(name);
		this.defineValue = defaultValue;
	}

	/** The dictionary the parameter stands for; its name is the parameter name. */
	public DataDictionary getDataDictionary() {
		return dataDictionary;
	}

	public String getDefineValue() {
		return defineValue;
	}

	public void setDefineValue(String defineValue) {
		this.defineValue = defineValue;
	}
}
