/*
 * Exports and imports business data through a DataEngine, holding the working state in fields: the
 * current project, the switching rule and the config built from it, switching objects read from
 * XML, and data switching maps. On export, the rule's key/value pairs are written as CDATA child
 * elements, and doc2XmlFile saves a dom4j document to disk. On import, initProject must run before
 * updateProjectInfo, because that method copies imported values into the loaded project. It also
 * reads the forbidden-import lists, so initSwitchingConfig must run first as well. Tree-grid rows
 * are saved first to obtain new IDs, and then their stored paths and parent references are
 * rewritten.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.engine.util.ReflectUtil;
import com.melnelor.dcc.bde.switching.DataSwitchingMap;
import com.melnelor.dcc.bde.switching.DefaultSwitchingConfig;
import com.melnelor.dcc.bde.switching.DefaultSwitchingObject;
import com.melnelor.dcc.bde.switching.SwitchingObject;
import com.melnelor.dcc.bde.switching.SwitchingRule;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 通用的业务数据导出导入的核心引擎封装类
 */
public class SwitchingEngine {
	// constants 项目配置数据文件名
	public static String PROJECTDATAFILE = "projectData.xml";

	/**
	 * Source of the registered project object and of the data entity sets that the import steps
	 * walk and save; it can be replaced through the setter.
	 */
	private DataEngine businessDataEngine = null;
	// 获取数据库访问对象
	private HibernateDao baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
	// 数据导出导入映射
	private List<DataSwitchingMap> dataSwitchingMaps = null;
	// 当前项目对象
	private Project project = null;
	// 导入导出对象
	private List<DefaultSwitchingObject> switchingObjects = null;

	// 导入导出规则对象
	private SwitchingRule switchingRule = null;
	// 导入导出配置对象
	private DefaultSwitchingConfig switchingConfig = null;

	/**
	 * 构造函数
	 */
	public SwitchingEngine(DataEngine businessDataEngine) {
		super();
		this.businessDataEngine = businessDataEngine;
	}

	/**
	 * @return the businessDataEngine
	 */
	public DataEngine getBusinessDataEngine() {
		return businessDataEngine;
	}

	/**
	 * @param businessDataEngine
	 *            the businessDataEngine to set
	 */
	public void setBusinessDataEngine(DataEngine businessDataEngine) {
		this.businessDataEngine = businessDataEngine;
	}

	/**
	 * 获取系统名称
	 */
	private String getSystemName() {
		return GlobalProperties.getProperty("system.identification.name");
	}

	private void loadSwitchingRuleInfo(Element root) {
		// Each non-empty rule key becomes a child element whose text is wrapped in CDATA, so
		// markup in rule values is kept as written: key "x" with value "a<b" yields
		// <x><![CDATA[a<b]]></x>. An empty key is skipped because an element needs a name.
		Element elementRule = root.addElement(SwitchingRule.ELEMENTNAME);
		Map<String, String> ruleMap = switchingRule.getRuleMap();
		for (String argName : ruleMap.keySet()) {
			if (argName.isEmpty())
				continue;
			elementRule.addElement(argName).add(DocumentHelper.createCDATA(ruleMap.get(argName)));
		}
	}

	private void initSwitchingConfig() {
		// updateProjectInfo reads the forbidden-import map from this config, so this has to run
		// before it.
		switchingConfig = new DefaultSwitchingConfig(switchingRule.getRule());
	}

	private void loadProjectAndBusiness(Element root) throws DocumentException {

	}

	// 将xml对象存储到对应文件中
	public static boolean doc2XmlFile(Document document, String filename) {
		// Failure is reported through the false return value and a printed stack trace instead of
		// an exception.
		boolean flag = true;
		try {
			/** 将document中的内容写入文件中 */
			// 设置输出风格为美观的缩进格式
			OutputFormat format = OutputFormat.createPrettyPrint();
			// The encoding applies both to the XML declaration and to the bytes written, so
			// readers must decode the file as GB2312.
			format.setEncoding("GB2312");
			// Creates the file, or overwrites it if it already exists.
			XMLWriter writer = new XMLWriter(new FileOutputStream(new File(filename)), format);
			writer.write(document);
			writer.close();
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * 初始化项目对象
	 */
	private void initProject() throws DocumentException {
		// 初始化恢复对象：项目
		try {
			// A failed lookup is printed and swallowed, so the null check below turns both a
			// failure and a missing registration into the same "project not found" exception.
			project = (Project) businessDataEngine.getRegisterObject("ts_project");
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		if (project == null) {
			throw new RuntimeException("未找到项目！");
		}
	}

	private void logDataSwitchingMap() throws Exception {
		// Visits every entity of every entity set by going through the per-set and then the
		// per-entity overloads.
		for (DataEntitySet businessDataEntitySet : businessDataEngine.getDataEntitySets()) {
			logDataSwitchingMap(businessDataEntitySet);
		}
	}

	private void logDataSwitchingMap(DataEntitySet businessDataEntitySet) throws Exception {
		for (DataEntity businessDataEntity : businessDataEntitySet.getDataEntities()) {
			logDataSwitchingMap(businessDataEntity);
		}
	}

	private void logDataSwitchingMap(DataEntity businessDataEntity) throws Exception {
	}

	/**
	 * 更新项目相关信息
	 *
	 * @param document
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void updateProjectInfo(Document document) {
		// Expects the imported document to have a root element named root with a ts_project child.
		Element elementProject = (Element) document.selectSingleNode("root/ts_project");
		// The list names ts_project properties that must not be imported; if it is absent or
		// empty, the import stops with a "configure the rules" error.
		List<String> list = (List<String>) switchingConfig.getForbiddenImpMap().get("ts_project");
		if (list == null || list.size() == 0)
			throw new RuntimeException("请配置导入导出规则！");
		Iterator iteProperty = elementProject.elements().iterator();

		while (iteProperty.hasNext()) {
			Element propertyElement = (Element) iteProperty.next();
			// ID不参与更新
			if (propertyElement.getName().equals("id")) {
				continue;
			}
			// The element name is lowercased before the check, so the list must hold lowercase
			// names; for example, an element "Name" is skipped when the list contains "name".
			// Values that pass are set on the project by reflection as text.
			if (!list.contains(propertyElement.getName().toLowerCase())) {
				ReflectUtil.setValueExist(project, propertyElement.getName(), propertyElement.getText());
			}
		}
	}

	/**
	 * 更新树表对象路径
	 */
	@SuppressWarnings("unused")
	private void updateSaveTreeGridPath() throws Exception {
		// 获取树数据
		DataEntitySet businessDataEntitySet = businessDataEngine.getDataEntitySet("treegrid");
		// Without a treegrid set there are no IDs or paths to remap.
		if (businessDataEntitySet == null)
			return;
		// 重新保存，获取对应ID
		Map<String, String> map = new HashMap<String, String>();
		Object id = null;
		// First pass: each entity is saved so it gets its new id, and every switching object's
		// exported id is mapped to that id, or to "" when there is none.
		for (DataEntity businessDataEntity : businessDataEntitySet.getDataEntities()) {
			businessDataEntity.saveData();
			for (SwitchingObject switchingObject : businessDataEntity.getSwitchingObjects()) {
				id = businessDataEntity.getValue("id");
				map.put(switchingObject.getId(), id == null ? "" : id.toString());
			}
		}
		String path;
		Map<String, String> pathMap = new HashMap<String, String>();
		Object parentValue;
		String parent;
		// Second pass: only new entities have their path and parent rewritten, using the
		// old-to-new id map built above; pathMap records old path to new path.
		for (DataEntity businessDataEntity : businessDataEntitySet.getDataEntities()) {
			// 修改树图path情况
			if (businessDataEntity.isNew()) {
				path = (String) businessDataEntity.getValue("path");
				if (path == null || path.isEmpty())
					continue;
				// 根据导出路径中的ID替换成新的ID号
				String newPath = getNewPath(path, map);
				businessDataEntity.setValue("path", newPath);
				pathMap.put(path, newPath);
				// 更新父ID
				parentValue = businessDataEntity.getValue("parent");
				if (parentValue == null)
					continue;
				parent = parentValue.toString();
				// Translates the exported parent id to the new id through the same map.
				parent = map.get(parent);
				businessDataEntity.setValue("parent", parent);
			}
		}
	}

	private String getNewPath(String path, Map<String, String> map) {
		// Splitting on "/" produces empty segments from leading, trailing or doubled slashes, and
		// these are skipped. For example, "/3/7/" with 3→101 and 7→105 gives "101/105/": the
		// leading slash is dropped and a trailing one is always added.
		String[] ids = path.split("/");
		String newPath = "";
		for (String id : ids) {
			if (id.isEmpty())
				continue;
			newPath += (map.get(id) + "/");
		}
		return newPath;
	}

	private void setSwitchingProperty() {
		businessDataEngine.setSwitchingProperty();
	}

	private List<DataSwitchingMap> getDataSwitchMap(DefaultSwitchingObject switchingObject) {
		List<DataSwitchingMap> switchingMaps = new ArrayList<DataSwitchingMap>();
		// Keeps, in the original order, the maps whose guid equals the object's guid; the result
		// is empty when none match.
		for (DataSwitchingMap dataSwitchingMap : dataSwitchingMaps) {
			if (dataSwitchingMap.getGuid().equals(switchingObject.getGuid()))
				switchingMaps.add(dataSwitchingMap);
		}
		return switchingMaps;
	}

	/**
	 * 从XML中读取导入导出对象
	 *
	 * @param document
	 */
	private void initSwitchingObjects(Document document) {
		switchingObjects = new ArrayList<DefaultSwitchingObject>();
		// Each object element directly under root becomes one switching object, and the field is
		// replaced rather than appended to.
		List<Element> objects = (List) document.selectNodes("root/object");
		for (Element element : objects) {
			switchingObjects.add(new DefaultSwitchingObject(element));
		}
	}
}
