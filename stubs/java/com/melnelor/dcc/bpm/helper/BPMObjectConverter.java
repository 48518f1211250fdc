package com.melnelor.dcc.bpm.helper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

import com.melnelor.bdf.util.format.DateTime;
import com.melnelor.dcc.bde.engine.DataEngine;

/**
 * Stand-in for the platform's converter of BPM business-object documents. resolveObject reads the data the BPM
 * server posts, JSON or XML, into rows per data object:
 * <ul>
 * <li>JSON {'OBJ':[{'name':'FIELD','value':v,'text':t}, ...]}: the field entries make one row; an entry that is an
 * array of field entries, or an object of FIELD:value pairs, is a row of its own;</li>
 * <li>XML &lt;data&gt;&lt;OBJ&gt;&lt;FIELD&gt;v&lt;/FIELD&gt;...&lt;/OBJ&gt;...&lt;/data&gt;: each OBJ element is a row
 * (or holds row elements), its children are the fields (&lt;item name="FIELD" value="v"/&gt; also).</li>
 * </ul>
 * fillingObject fills a template such as "['{OBJ.FIELD}','{OBJ.OTHER}']" with the values of a data engine (empty
 * without one), dates in the standard date format, each value escaped for the quotes around it (for XML in XML).
 */
public class BPMObjectConverter {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}.\\s'\"]+)\\.([^{}\\s'\"]+)\\}");

	private String standardDateString = "yyyy-MM-dd HH:mm:ss";

	public void setStandardDateString(String datePattern) {
		if (datePattern != null && !datePattern.trim().isEmpty()) {
			standardDateString = datePattern;
		}
	}

	public Map<String, List<Map<String, Object>>> resolveObject(String data) {
		Map<String, List<Map<String, Object>>> result = new LinkedHashMap<String, List<Map<String, Object>>>();
		if (data == null || data.trim().isEmpty()) {
			return result;
		}
		String text = data.trim();
		if (text.startsWith("<")) {
			resolveXml(text, result);
		} else {
			resolveJson(new JSONObject(text), result);
		}
		return result;
	}

	private void resolveJson(JSONObject root, Map<String, List<Map<String, Object>>> result) {
		for (String objectName : root.keySet()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			Object value = root.get(objectName);
			JSONArray items = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			Map<String, Object> fieldRow = null;
			for (int i = 0; i < items.length(); i++) {
				Object item = items.get(i);
				if (item instanceof JSONArray) {
					rows.add(fieldsRow((JSONArray) item));
				} else if (item instanceof JSONObject && ((JSONObject) item).has("name")) {
					if (fieldRow == null) {
						fieldRow = new LinkedHashMap<String, Object>();
						rows.add(fieldRow);
					}
					putField(fieldRow, (JSONObject) item);
				} else if (item instanceof JSONObject) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					JSONObject object = (JSONObject) item;
					for (String field : object.keySet()) {
						row.put(field, plain(object.get(field)));
					}
					rows.add(row);
				}
			}
			result.put(objectName, rows);
		}
	}

	private Map<String, Object> fieldsRow(JSONArray entries) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < entries.length(); i++) {
			putField(row, entries.getJSONObject(i));
		}
		return row;
	}

	private void putField(Map<String, Object> row, JSONObject entry) {
		row.put(entry.getString("name"), plain(entry.opt("value")));
	}

	private static Object plain(Object value) {
		return value == null || JSONObject.NULL.equals(value) ? null : value;
	}

	private void resolveXml(String text, Map<String, List<Map<String, Object>>> result) {
		Element root;
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = reader.read(new StringReader(text)).getRootElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("BPM data document unreadable: " + e.getMessage(), e);
		}
		for (Element object : root.elements()) {
			List<Map<String, Object>> rows = result.get(object.getName());
			if (rows == null) {
				rows = new ArrayList<Map<String, Object>>();
				result.put(object.getName(), rows);
			}
			boolean holdsRows = !object.elements().isEmpty();
			for (Element child : object.elements()) {
				holdsRows = holdsRows && !child.elements().isEmpty();
			}
			if (holdsRows) {
				for (Element row : object.elements()) {
					rows.add(xmlRow(row));
				}
			} else {
				rows.add(xmlRow(object));
			}
		}
	}

	private Map<String, Object> xmlRow(Element element) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Element field : element.elements()) {
			if (field.attribute("name") != null) {
				String value = field.attribute("value") != null ? field.attributeValue("value") : field.getText();
				row.put(field.attributeValue("name"), value.isEmpty() ? null : value);
			} else {
				String value = field.getText();
				row.put(field.getName(), value.isEmpty() ? null : value);
			}
		}
		return row;
	}

	public String fillingObject(String dataTemplate, DataEngine engine) {
		if (dataTemplate == null) {
			return null;
		}
		boolean xml = dataTemplate.trim().startsWith("<");
		Matcher matcher = PLACEHOLDER.matcher(dataTemplate);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = engine == null ? null : engine.getValue(matcher.group(1), matcher.group(2));
			String text = format(value);
			text = xml ? escapeXml(text) : escapeQuoted(text, enclosingQuote(dataTemplate, matcher.start()));
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return DateTime.toDateString((Date) value, standardDateString);
		}
		return value.toString();
	}

	/** The quote opening the string the placeholder stands in: the nearest ' or " before it. */
	private static char enclosingQuote(String template, int position) {
		for (int i = position - 1; i >= 0; i--) {
			char c = template.charAt(i);
			if (c == '\'' || c == '"') {
				return c;
			}
		}
		return 0;
	}

	private static String escapeQuoted(String text, char quote) {
		if (quote == 0) {
			return text;
		}
		return text.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote);
	}

	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
