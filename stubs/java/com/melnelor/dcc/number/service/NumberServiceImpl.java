package com.melnelor.dcc.number.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.DateTime;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.dcc.number.NumberDefineIndex;
import com.melnelor.dcc.number.decorator.AnalyseParameter;
import com.melnelor.dcc.number.entity.model.NumberCounterEntity;
import com.melnelor.dcc.number.entity.model.NumberDefineIndexEntity;
import com.melnelor.dcc.number.entity.model.NumberValueEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's number generator: rules in DCC_NUMBER_DEFINEINDEX, one counter row
 * per rule index and key in DCC_NUMBER_COUNTER (incremented by an UPDATE, which holds the row
 * until the transaction ends), every number handed out in DCC_NUMBER_VALUE.
 */
@Service("numberService")
@Transactional
@SuppressWarnings("unchecked")
public class NumberServiceImpl implements NumberService {

	private static final Pattern TOKEN = Pattern.compile("\\{([^{}]+)\\}");

	private static final Pattern SEQ = Pattern.compile("SEQ(\\d*)");

	private static final String DB = "instances";

	@Resource
	private HibernateDao baseDao;

	@Override
	public NumberDefineIndex getNumberRule(Integer indexId) {
		return (NumberDefineIndexEntity) baseDao.get(NumberDefineIndexEntity.class, indexId);
	}

	@Override
	public List<AnalyseParameter> ParameterAnalyse(String rule) {
		List<AnalyseParameter> result = new ArrayList<AnalyseParameter>();
		List<String> names = new ArrayList<String>();
		Matcher m = TOKEN.matcher(rule == null ? "" : rule);
		while (m.find()) {
			String token = m.group(1);
			if (isDatePart(token) || SEQ.matcher(token).matches()) {
				continue;
			}
			int eq = token.indexOf('=');
			String name = (eq < 0 ? token : token.substring(0, eq)).trim();
			if (!names.contains(name)) {
				names.add(name);
				result.add(new AnalyseParameter(name, eq < 0 ? null : token.substring(eq + 1)));
			}
		}
		return result;
	}

	@Override
	public String getNewNumber(Integer indexId, List<AnalyseParameter> params, Date sysDate) {
		Map<String, String> values = new HashMap<String, String>();
		if (params != null) {
			for (AnalyseParameter param : params) {
				values.put(param.getDataDictionary().getName(), param.getDefineValue());
			}
		}
		return generate(rule(indexId), values, sysDate, false, true);
	}

	@Override
	public String createNumber(Integer indexId, Date date, Map<String, Object> args, boolean useExistNumberValue,
			boolean useExistCounterValue) {
		NumberDefineIndexEntity index = rule(indexId);
		Map<String, String> values = new HashMap<String, String>();
		for (AnalyseParameter param : ParameterAnalyse(index.getNumbercode())) {
			String name = param.getDataDictionary().getName();
			Object value = args;
			for (String part : name.split("\\.")) {
				value = Parse.getProperty(value, part, true);
			}
			values.put(name, value == null ? param.getDefineValue() : value.toString());
		}
		return generate(index, values, date, useExistNumberValue, useExistCounterValue);
	}

	@Override
	public void deleteNumber(Integer indexId, String numberValue, boolean deleteForever) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("indexId", indexId));
		criterions.add(Restrictions.eq("numberValue", numberValue));
		List<NumberValueEntity> rows = baseDao.criteria(NumberValueEntity.class, criterions);
		for (NumberValueEntity row : rows) {
			if (deleteForever) {
				baseDao.delete(row);
			} else {
				row.setState(NumberValueEntity.STATE_RELEASED);
				baseDao.update(row);
			}
		}
	}

	// ---------------------------------------------------------------- the engine

	private NumberDefineIndexEntity rule(Integer indexId) {
		NumberDefineIndexEntity index = baseDao.get(NumberDefineIndexEntity.class, indexId);
		if (index == null) {
			throw new IllegalArgumentException("numbering rule index [" + indexId + "] not found");
		}
		return index;
	}

	private String generate(NumberDefineIndexEntity index, Map<String, String> values, Date date, boolean useExistNumberValue,
			boolean useExistCounterValue) {
		Date when = date == null ? new Date() : date;
		String key = render(index.getNumbercode(), values, when, null);

		if (useExistNumberValue) {
			NumberValueEntity released = firstReleased(index.getId(), key);
			if (released != null) {
				released.setState(NumberValueEntity.STATE_USED);
				baseDao.update(released);
				return released.getNumberValue();
			}
		}

		long next = useExistCounterValue ? increment(index.getId(), key) : recount(index.getId(), key);
		String number = render(index.getNumbercode(), values, when, next);

		NumberValueEntity row = new NumberValueEntity();
		row.setIndexId(index.getId());
		row.setCounterKey(key);
		row.setCounterValue(next);
		row.setNumberValue(number);
		row.setState(NumberValueEntity.STATE_USED);
		row.setCreateTime(new Date());
		baseDao.save(row);
		return number;
	}

	/**
	 * The rule with its tokens replaced; with no sequence value the sequence tokens stay as
	 * {SEQ}, which gives the counter key.
	 */
	private static String render(String rule, Map<String, String> values, Date date, Long sequence) {
		StringBuffer sb = new StringBuffer();
		Matcher m = TOKEN.matcher(rule);
		while (m.find()) {
			String token = m.group(1);
			String text;
			Matcher seq = SEQ.matcher(token);
			if (seq.matches()) {
				if (sequence == null) {
					text = "{SEQ}";
				} else {
					int width = seq.group(1).isEmpty() ? 0 : Integer.parseInt(seq.group(1));
					text = width == 0 ? String.valueOf(sequence) : String.format("%0" + width + "d", sequence);
				}
			} else if (isDatePart(token)) {
				text = DateTime.toDateString(date, token.replace("YYYY", "yyyy").replace("YY", "yy").replace("DD", "dd"));
			} else {
				int eq = token.indexOf('=');
				String value = values.get((eq < 0 ? token : token.substring(0, eq)).trim());
				text = value == null ? "" : value;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(text));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isDatePart(String token) {
		return token.equals("YYYY") || token.equals("YY") || token.equals("MM") || token.equals("DD");
	}

	private NumberValueEntity firstReleased(Integer indexId, String key) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("indexId", indexId));
		criterions.add(Restrictions.eq("counterKey", key));
		criterions.add(Restrictions.eq("state", NumberValueEntity.STATE_RELEASED));
		List<NumberValueEntity> rows = baseDao.criteria(NumberValueEntity.class, criterions);
		rows.sort(Comparator.comparing((NumberValueEntity v) -> v.getCounterValue() == null ? 0L : v.getCounterValue())
				.thenComparing(NumberValueEntity::getId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds one to the counter of the key (made at 1 when missing) and gives the new value. */
	private long increment(Integer indexId, String key) {
		Map<String, Object> args = keyArgs(indexId, key);
		int updated = baseDao.executeSql(DB,
				"update DCC_NUMBER_COUNTER set COUNTERVALUE = COUNTERVALUE + 1 where FK_DEFINEINDEX_ID = :indexId and COUNTERKEY = :counterKey",
				args);
		if (updated == 0) {
			saveCounter(indexId, key, 1L);
			return 1L;
		}
		Object value = baseDao.SQLUnique(DB,
				"select COUNTERVALUE from DCC_NUMBER_COUNTER where FK_DEFINEINDEX_ID = :indexId and COUNTERKEY = :counterKey", args);
		return ((Number) value).longValue();
	}

	/** One more than the highest number recorded for the key; the counter is set to it. */
	private long recount(Integer indexId, String key) {
		Map<String, Object> args = keyArgs(indexId, key);
		Object max = baseDao.SQLUnique(DB,
				"select max(COUNTERVALUE) from DCC_NUMBER_VALUE where FK_DEFINEINDEX_ID = :indexId and COUNTERKEY = :counterKey", args);
		long next = (max == null ? 0L : ((Number) max).longValue()) + 1;
		args.put("next", next);
		int updated = baseDao.executeSql(DB,
				"update DCC_NUMBER_COUNTER set COUNTERVALUE = :next where FK_DEFINEINDEX_ID = :indexId and COUNTERKEY = :counterKey", args);
		if (updated == 0) {
			saveCounter(indexId, key, next);
		}
		return next;
	}

	private void saveCounter(Integer indexId, String key, long value) {
		NumberCounterEntity counter = new NumberCounterEntity();
		counter.setIndexId(indexId);
		counter.setCounterKey(key);
		counter.setCounterValue(value);
		baseDao.save(counter);
	}

	private static Map<String, Object> keyArgs(Integer indexId, String key) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("indexId", indexId);
		args.put("counterKey", key);
		return args;
	}
}
