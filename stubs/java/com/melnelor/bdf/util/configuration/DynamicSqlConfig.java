package com.melnelor.bdf.util.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.Element;

import com.melnelor.bdf.util.array.ArrayUtil;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;

/**
 * Stand-in for the platform's named-SQL catalogue: reads the named statements of an XML file on
 * the class path (dynamicsql/project.xml, database.xml ...), parsed once and cached:
 * <pre>
 * &lt;sqls&gt;
 *   &lt;sql name="getTaskLog" dbName="instances" isLocal="false"&gt;
 *     &lt;param name="projectId" type="Integer"/&gt;      (order = getParamNameList(); type: String (default),
 *                                                   Integer, Long, Double, Date, String[], Integer[])
 *     &lt;sqlStr&gt;select * from PCC_TASKLOG t where 1=1&lt;/sqlStr&gt;
 *     &lt;condition key="projectId"&gt;and t.PROJECTID = :projectId&lt;/condition&gt;
 *     &lt;suffix&gt;order by t.ID&lt;/suffix&gt;                (optional, written after the conditions)
 *   &lt;/sql&gt;
 * &lt;/sqls&gt;
 * </pre>
 */
public class DynamicSqlConfig {

	/** Parsed files: path → statements by name. */
	private static final Map<String, Map<String, DynamicSqlConfig>> CACHE = new ConcurrentHashMap<String, Map<String, DynamicSqlConfig>>();

	private String name;

	private String dbName;

	private boolean local;

	private String sqlStr;

	private String suffix;

	/** Declared parameters in file order: name → type. */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	/** Optional conditions in file order: [key, sql]. */
	private final List<String[]> conditions = new ArrayList<String[]>();

	/**
	 * The statement name of file folder/file (folder null: the file at the top of the class path);
	 * null when the file or the statement does not exist.
	 */
	public static DynamicSqlConfig getConfigInfo(String folder, String file, String name) {
		String path = folder == null || folder.length() == 0 ? file : folder + "/" + file;
		return getConfigInfo(path, name);
	}

	/** The statement name of the file at path (e.g. "dynamicsql/project.xml"); null when missing. */
	public static DynamicSqlConfig getConfigInfo(String path, String name) {
		String key = path.startsWith("/") ? path.substring(1) : path;
		Map<String, DynamicSqlConfig> sqls = CACHE.computeIfAbsent(key, DynamicSqlConfig::load);
		DynamicSqlConfig config = sqls.get(name);
		if (config == null) {
			Loggers.warn(DynamicSqlConfig.class, "动态SQL未配置: " + key + "#" + name);
		}
		return config;
	}

	private static Map<String, DynamicSqlConfig> load(String path) {
		Map<String, DynamicSqlConfig> result = new HashMap<String, DynamicSqlConfig>();
		try {
			Document doc = Configuration.read(path);
			if (doc == null) {
				Loggers.warn(DynamicSqlConfig.class, "动态SQL文件不存在: " + path);
				return result;
			}
			for (Element sql : doc.getRootElement().elements("sql")) {
				DynamicSqlConfig config = new DynamicSqlConfig();
				config.name = sql.attributeValue("name");
				config.dbName = sql.attributeValue("dbName", "instances");
				config.local = Boolean.parseBoolean(sql.attributeValue("isLocal", "false"));
				config.sqlStr = text(sql.element("sqlStr"));
				config.suffix = text(sql.element("suffix"));
				for (Element param : sql.elements("param")) {
					config.params.put(param.attributeValue("name"), param.attributeValue("type", "String"));
				}
				for (Element condition : sql.elements("condition")) {
					config.conditions.add(new String[] { condition.attributeValue("key"), text(condition) });
				}
				result.put(config.name, config);
			}
		} catch (Exception e) {
			throw new BaseException("读取动态SQL文件失败: " + path, e);
		}
		return result;
	}

	/** Text of the element with its line breaks kept (SQL may hold -- comments), trimmed; null when absent. */
	private static String text(Element element) {
		return element == null ? null : element.getText().trim();
	}

	/** The statement without optional conditions (with its suffix, if any). */
	public String getSqlStr() {
		return join(null);
	}

	/** Same as getSqlStr(): the statement without optional conditions. */
	public String getMixSqlStr() {
		return getSqlStr();
	}

	/**
	 * The statement with the conditions whose key is in conditionKeys, in file order. Parts are
	 * joined with line breaks, so a "--" comment ends with its line.
	 */
	public String getMixSqlStr(Set<String> conditionKeys) {
		return join(conditionKeys);
	}

	/**
	 * The statement with the conditions whose key is in conditionKeys; the parameters to bind are
	 * the caller's (paramKeys), so they do not change the text.
	 */
	public String getMixSqlStr(Set<String> conditionKeys, Set<String> paramKeys) {
		return join(conditionKeys);
	}

	private String join(Set<String> conditionKeys) {
		StringBuilder sb = new StringBuilder(sqlStr == null ? "" : sqlStr);
		if (conditionKeys != null) {
			for (String[] condition : conditions) {
				if (conditionKeys.contains(condition[0])) {
					sb.append('\n').append(condition[1]);
				}
			}
		}
		if (suffix != null && suffix.length() > 0) {
			sb.append('\n').append(suffix);
		}
		return sb.toString();
	}

	/** The declared parameter names in file order. */
	public List<String> getParamNameList() {
		return Collections.unmodifiableList(new ArrayList<String>(params.keySet()));
	}

	public String getDbName() {
		return dbName;
	}

	public boolean isLocal() {
		return local;
	}

	/**
	 * A new map of the arguments: null and blank values are dropped, declared parameters are
	 * converted to their type (comma-separated text to arrays for array types), undeclared ones kept.
	 */
	public Map<String, Object> buildArgs(Map<String, Object> args) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (args == null) {
			return result;
		}
		for (Map.Entry<String, Object> entry : args.entrySet()) {
			Object value = entry.getValue();
			String type = params.get(entry.getKey());
			if (type != null) {
				value = convert(value, type);
			}
			if (isBlank(value)) {
				continue;
			}
			result.put(entry.getKey(), value);
		}
		return result;
	}

	private static boolean isBlank(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return value.toString().trim().length() == 0;
		}
		return false;
	}

	private static Object convert(Object value, String type) {
		if (value == null) {
			return null;
		}
		switch (type) {
		case "Integer":
			return Parse.getInteger(value, null);
		case "Long":
			return Parse.getLong(value, null);
		case "Double":
			return Parse.getDouble(value, null);
		case "Date":
			return Parse.getDate(value);
		case "String[]":
			return toArray(value, String.class);
		case "Integer[]":
			return toArray(value, Integer.class);
		default:
			return Parse.getString(value, null);
		}
	}

	private static Object[] toArray(Object value, Class<?> elementType) {
		List<Object> items = value instanceof CharSequence
				? Arrays.asList((Object[]) Parse.getStringArray(value.toString(), new String[0]))
				: ArrayUtil.toList(Object.class, value);
		if (elementType == Integer.class) {
			Integer[] result = new Integer[items.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = Parse.getInteger(items.get(i), null);
			}
			return result;
		}
		String[] result = new String[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = Parse.getString(items.get(i), null);
		}
		return result;
	}
}
