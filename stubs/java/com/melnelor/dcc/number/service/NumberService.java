package com.melnelor.dcc.number.service;

import com.melnelor.dcc.number.NumberDefineIndex;
import com.melnelor.dcc.number.decorator.AnalyseParameter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's document number generator (bean numberService), NumberServiceImpl.
 * A rule (NumberDefineIndex.getNumbercode()) is text with tokens in braces:
 * {YYYY} {YY} {MM} {DD} parts of the date, {SEQ} or {SEQn} the sequence (n digits, zero padded),
 * and any other {NAME} or {NAME=default} a parameter. The sequence counts on its own for each
 * key, the number with its sequence left out (so e.g. per year and area), in the database.
 */
public interface NumberService {

	NumberDefineIndex getNumberRule(Integer indexId);

	/** The parameters the rule asks for, in the order they appear, with their defaults. */
	List<AnalyseParameter> ParameterAnalyse(String rule);

	/** A new number of the rule, the parameters taking their define values. */
	String getNewNumber(Integer indexId, List<AnalyseParameter> params, Date sysDate);

	/**
	 * A number of the rule for a date (now when null), each parameter read from args by its name
	 * (a dotted path such as bz_xmxx.XZQH reads nested maps or beans).
	 * useExistNumberValue: hand out again a released number with the same key when there is one;
	 * useExistCounterValue: count on from the stored counter, else from the highest number still
	 * recorded (so that numbers deleted for good at the end are made again).
	 */
	String createNumber(Integer indexId, Date date, Map<String, Object> args, boolean useExistNumberValue, boolean useExistCounterValue);

	/** Deletes a number for good, or releases it so that it can be handed out again. */
	void deleteNumber(Integer indexId, String numberValue, boolean deleteForever);
}
