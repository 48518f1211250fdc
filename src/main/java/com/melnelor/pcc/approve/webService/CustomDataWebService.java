/*
 * Web service that reads and saves records of custom data models, with lookup keys and log keys
 * passed in as small XML documents. Key XML is turned into maps by getKeyData and getKeyDataMap,
 * record data by BPMObjectConverter, and the results go to CustomDataService together with the
 * return template and date string. Services are injected by Spring through field autowiring. A
 * parse error in either XML document is rethrown as RuntimeException before the service is called.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.bpm.helper.BPMObjectConverter;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.interfaces.jaxws.approve.ICustomDataWebService;
import com.melnelor.pcc.approve.service.CustomDataService;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.SAXException;

public class CustomDataWebService implements ICustomDataWebService {

	@Autowired
	private CustomDataService customDataService;
	@Autowired
	private ORUPAdapter orupAdapter;

	@Override
	public String saveCustomData(int dataModelId, String dataModelName, String keyData, String data, String returnTempalte,
			String standardDateString) {
		Map<String, Map<String, Object>> keyMap = getKeyData(keyData);
		Map<String, List<Map<String, Object>>> dataMap = new BPMObjectConverter().resolveObject(data);
		// The boolean tells the service to use the template only when returnTempalte is non-empty.
		return customDataService.saveData(dataModelId, dataModelName, keyMap, dataMap, (returnTempalte != null && returnTempalte.length() > 0), returnTempalte,
				standardDateString);
	}

	@Override
	public String save(int dataModelId, String dataModelName, String keyData, String data, String returnTempalte, String standardDateString, String logKeyData,
			boolean enableLog, String userLoginName) {
		Loggers.info(this, "saveCustomData:keyData=" + keyData + ",data=" + data + ",returnTempalte" + returnTempalte + ",standardDateString=" + standardDateString
				+ ",logKeyData=" + logKeyData);
		Map<String, Map<String, Object>> keyMap = getKeyData(keyData);
		Map<String, List<Map<String, Object>>> dataMap = new BPMObjectConverter().resolveObject(data);
		Map<String, String> logKeyDataMap = getKeyDataMap(logKeyData);
		// When the login name matches no user, the save runs as the user with login name admin.
		UserDTO user = orupAdapter.getUser(userLoginName);
		if (user == null) {
			user = orupAdapter.getUser("admin");
		}
		return customDataService.save(dataModelId, dataModelName, keyMap, dataMap, (returnTempalte != null && returnTempalte.length() > 0), returnTempalte,
				standardDateString, logKeyDataMap, enableLog, user);
	}

	/**
	 * 解析XML文本，不允许DOCTYPE及外部实体
	 */
	private static Document parseXml(String text) throws DocumentException, SAXException {
		// Because DOCTYPE declarations are refused, any input carrying one fails to parse, and
		// callers see a RuntimeException.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader.read(new StringReader(text));
	}

	/**
	 * Reads the Name, Key and Value children of the root and stores each non-empty one under
	 * "name", "key" and "value"; missing elements are skipped, and null or empty input gives an
	 * empty map.
	 */
	private Map<String, String> getKeyDataMap(String logKeyData) {
		Map<String, String> rst = new HashMap<String, String>();
		if (logKeyData == null || logKeyData.length() == 0)
			return rst;
		try {
			Document doc = parseXml(logKeyData);
			Element root = doc.getRootElement();
			String name = (root.element("Name") == null) ? "" : root.element("Name").getTextTrim();
			String key = (root.element("Key") == null) ? "" : root.element("Key").getTextTrim();
			String value = (root.element("Value") == null) ? "" : root.element("Value").getTextTrim();
			if (StringUtil.isNotEmpty(name)) {
				rst.put("name", name);
			}
			if (StringUtil.isNotEmpty(key)) {
				rst.put("key", key);
			}
			if (StringUtil.isNotEmpty(value)) {
				rst.put("value", value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rst;
	}

	@Override
	public String getCustomData(int dataModelId, String dataModelName, String keyData, String returnTempalte, String standardDateString) {
		Loggers.info(this, "getCustomData:dataModelId=" + dataModelId + ",dataModelName=" + dataModelName + ",keyData=" + keyData + ",returnTempalte=" + returnTempalte
				+ ",standardDateString=" + standardDateString);
		Map<String, Map<String, Object>> keyMap = getKeyData(keyData);
		return customDataService.getData(dataModelId, dataModelName, keyMap, returnTempalte, standardDateString);
	}

	/**
	 * Groups key entries by name: each child of the root supplies Name, Key and Value, entries
	 * with an empty Value are dropped, and the rest go into a per-name map of key to value. For
	 * example, items (t, id, 5) and (t, code, A) give {t={id=5, code=A}}. A repeated name and key
	 * keeps the later value, and a missing Name groups under the empty string.
	 */
	public static Map<String, Map<String, Object>> getKeyData(String keyData) {
		Map<String, Map<String, Object>> rst = new HashMap<String, Map<String, Object>>();
		if (keyData == null || keyData.length() == 0)
			return rst;
		try {
			Document doc = parseXml(keyData);
			Element root = doc.getRootElement();
			for (Object objEle : root.elements()) {
				Element eleValue = (Element) objEle;
				String name = (eleValue.element("Name") == null) ? "" : eleValue.element("Name").getTextTrim();
				String key = (eleValue.element("Key") == null) ? "" : eleValue.element("Key").getTextTrim();
				String value = (eleValue.element("Value") == null) ? "" : eleValue.element("Value").getTextTrim();
				if (value.length() == 0)
					continue;
				Map<String, Object> map = null;
				if (rst.containsKey(name)) {
					map = rst.get(name);
				} else {
					map = new HashMap<String, Object>();
				}
				// Values are stored as trimmed strings even though the map type allows any object.
				map.put(key, value);
				rst.put(name, map);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rst;
	}

}
