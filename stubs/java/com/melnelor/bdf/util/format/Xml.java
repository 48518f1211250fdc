package com.melnelor.bdf.util.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.thoughtworks.xstream.XStream;

/**
 * Stand-in for the platform's XML writer: objects are written with XStream (element names are
 * the full class names, as the callers expect), business data maps in the platform's
 * businessobject / Item / property layout.
 */
public class Xml {

	private static final XStream XSTREAM = new XStream();

	/** XStream XML of the object; a list other than ArrayList/LinkedList is written as an ArrayList. */
	public static String serialize(Object obj) {
		if (obj instanceof List && !(obj instanceof ArrayList) && !(obj instanceof java.util.LinkedList)) {
			obj = new ArrayList<Object>((List<?>) obj);
		}
		synchronized (XSTREAM) {
			return XSTREAM.toXML(obj);
		}
	}

	/**
	 * Writes each business object as
	 * {@code <businessobject name="bz_sqdw" type="list"><Item><property name="DWMC">..</property></Item></businessobject>}
	 * under a root {@code <data>}; a row that is a bean is read property by property, a plain
	 * value becomes the text of its Item.
	 */
	public static String serializeMap(Map<String, List<Object>> data) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("data");
		if (data != null) {
			for (Map.Entry<String, List<Object>> entry : data.entrySet()) {
				Element object = root.addElement("businessobject");
				object.addAttribute("name", entry.getKey());
				object.addAttribute("type", "list");
				Collection<Object> rows = entry.getValue();
				if (rows == null) {
					continue;
				}
				for (Object row : rows) {
					Element item = object.addElement("Item");
					if (row == null) {
						continue;
					}
					if (row instanceof Map || !isPlain(row)) {
						Map<String, Object> map = Parse.getMap(row);
						for (Map.Entry<String, Object> field : map.entrySet()) {
							Element property = item.addElement("property");
							property.addAttribute("name", field.getKey());
							property.setText(Parse.getString(field.getValue(), ""));
						}
					} else {
						item.setText(Parse.getString(row, ""));
					}
				}
			}
		}
		return doc.asXML();
	}

	private static boolean isPlain(Object value) {
		return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof java.util.Date || value instanceof Character || value.getClass().isEnum();
	}
}
