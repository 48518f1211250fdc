/*
 * Declares the business data of one project as a data engine: lazyInit binds it to a Project,
 * getProjectData and SetProjectData read and write one property of one data object, and getDataMap
 * exports the data as each data object name mapped to its rows, optionally limited to the named
 * objects.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.helper.ObjectPackage;
import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.List;
import java.util.Map;

/**
 * 事项数据引擎：一个事项的业务数据
 */
public interface IProjectDataEngine extends DataEngine {

	/** 延时加载初始化：到真正使用数据时才加载 */
	void lazyInit(Project project) throws Exception;

	/** 获得一个项目数据值 */
	Object getProjectData(String ObjectName, String propertyName) throws Exception;

	/** 向一个项目数据赋值 */
	boolean SetProjectData(String ObjectName, String propertyName, Object value) throws Exception;

	/** 从源事项复制有关联关系的数据 */
	void copyRelationData(Project sourceProject);

	/** 保存关联对象 */
	void saveRelationObject();

	/** 数据对象名到其各行数据 */
	Map<String, List<Object>> getDataMap();

	/** 同 getDataMap()，只取指定的数据对象 */
	Map<String, List<Object>> getDataMap(String... dataObjectNames);

	// 以下由数据引擎（DefaultDataEngine）提供

	DataModel getDataModel();

	List<Object> getObjList();

	void saveData();

	/**
	 * The data uses the same shape as overrideData and updateOrAdd: each data object name maps to
	 * a list of rows, and each row maps property names to values.
	 */
	void saveData(Map<String, List<Map<String, Object>>> data);

	void saveData(PropertySwitcher... switchers);

	void saveData(ObjectPackage objectPackage);

	void overrideData(Map<String, List<Map<String, Object>>> data);

	void updateOrAdd(Map<String, List<Map<String, Object>>> data);

	void copyValue(DataEngine sourceEngine, int mode);
}
