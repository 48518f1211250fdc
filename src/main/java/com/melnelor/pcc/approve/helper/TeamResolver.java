/*
 * Turns a BPM team XML string into a map with six fixed keys: name, members, managerTeam,
 * processInstanceId, organid and processid. Each key holds the trimmed text of the matching direct
 * child of the root, or an empty default; members is a list gathered from the children of both
 * members and userlist.
 */
package com.melnelor.pcc.approve.helper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public  class TeamResolver {
	/**
	 * 获取BPM中的Map
	 * @param xmlTeam
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> resolveBPMTeam(String xmlTeam) {
		// Defaults are stored first, so callers get every key even for null or unparseable input.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "");
		map.put("members", new ArrayList<String>());
		map.put("managerTeam", "");
		map.put("processInstanceId", "");
		map.put("organid", "");
		map.put("processid", "");
		if (xmlTeam == null) {
			return map;
		}
		try {
			// 禁止加载外部实体
			SAXReader reader = new SAXReader();
			// Disables external entities and external DTD loading; if the parser rejects a
			// feature, the error is printed and parsing continues.
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// Only direct children of the root are read; a missing child leaves its default in
			// place.
			Element root = reader.read(new StringReader(xmlTeam)).getRootElement();
			Element eleProcessInstancedId = root.element("processInstanceId");
			if (eleProcessInstancedId != null) {
				map.put("processInstanceId", eleProcessInstancedId.getTextTrim());
			}
			Element eleOrganId = root.element("organid");
			if (eleOrganId != null) {
				map.put("organid", eleOrganId.getTextTrim());
			}
			Element eleProcessId = root.element("processid");
			if (eleProcessId != null) {
				map.put("processid", eleProcessId.getTextTrim());
			}
			Element eleName = root.element("name");
			if (eleName != null) {
				map.put("name", eleName.getTextTrim());
			}
			Element eleManage = root.element("managerTeam");
			if (eleManage != null) {
				map.put("managerTeam", eleManage.getTextTrim());
			}
			Element eleMembers = root.element("members");
			if (eleMembers != null) {
				// Every child element contributes its trimmed text, whatever its tag name.
				for (Iterator iterator = eleMembers.elements().iterator(); iterator.hasNext();) {
					Element ele = (Element) iterator.next();
					((List<String>) map.get("members")).add(ele.getTextTrim());
				}
			}
			Element eleUserList = root.element("userlist");
			if (eleUserList != null) {
				// Userlist entries are appended after members in the same list, with duplicates
				// kept: members a, b plus userlist c give [a, b, c].
				for (Iterator iterator = eleUserList.elements().iterator(); iterator.hasNext();) {
					Element ele = (Element) iterator.next();
					((List<String>) map.get("members")).add(ele.getTextTrim());
				}
			}
		} catch (DocumentException e) {
			// On a parse error the map is returned with whatever values were set before the
			// failure.
			e.printStackTrace();
		}
		return map;
	}
}
