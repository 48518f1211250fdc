package com.melnelor.dcc.bde.switching;

import org.dom4j.Element;

/**
 * Stand-in for the platform's default switching object, read from an exported
 * &lt;object id=".." guid=".." name=".."/&gt; element or made for a row being exported.
 */
public class DefaultSwitchingObject implements SwitchingObject {

	private final String id;

	private final String guid;

	private final String name;

	public DefaultSwitchingObject(Element element) {
		this.id = read(element, "id");
		this.guid = read(element, "guid");
		this.name = read(element, "name");
	}

	public DefaultSwitchingObject(String id, String guid, String name) {
		this.id = id;
		this.guid = guid;
		this.name = name;
	}

	/** The attribute, or else the child element's text. */
	private static String read(Element element, String name) {
		String value = element.attributeValue(name);
		if (value == null && element.element(name) != null) {
			value = element.element(name).getTextTrim();
		}
		return value;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public String getName() {
		return name;
	}
}
