/*
 * Builds a data engine for one approval project and then reads, writes, aggregates, copies and
 * saves that project's entity data. init resolves the data model and process through the project's
 * business-process record, adds primary keys for the project, its process and the logged-in user,
 * and hands them to the inherited loadData. The other methods work on the entity sets and model
 * loaded that way, so init (or lazyInit) must run first. Service beans are looked up by name in
 * the Spring context on first use and cached in fields for the life of the engine.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.base.session.SessionContent;
import com.melnelor.bdf.util.date.DateUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.engine.DefaultDataEngine;
import com.melnelor.dcc.bde.engine.DefaultPrimaryKeyObject;
import com.melnelor.dcc.bde.engine.PrimaryKeyObject;
import com.melnelor.dcc.bde.engine.util.ReflectUtil;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;
import com.melnelor.dcc.bde.entity.model.DataObjectRelation;
import com.melnelor.dcc.bde.helper.CustomDataField;
import com.melnelor.dcc.bde.helper.CustomDataModel;
import com.melnelor.dcc.bde.helper.CustomModelEngine;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.process.dto.ProcessDTO;
import com.melnelor.dcc.process.pubService.ProcessPubService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectDataEngine extends DefaultDataEngine implements IProjectDataEngine
{
	/**
	 * Service references start null and are filled by the private getters on first use.
	 */
	private ProjectService projectSupport;
	private BusinessPubService businessPubService;
	
	private ProcessPubService processPubService;
	private DataModelService dataModelService;
	
	/**
	 * Set by init; getDataMap uses it to supply the "pcc_project" entry when the inherited map
	 * lacks one.
	 */
	private Project project;

	/**
	 * 数据引擎初始化
	 * @param project 项目
	 * @param primaryKeyObjects 主键对象集合
	 * @param lazyLoad 是否延迟加载数据
	 * @throws Exception
	 */
	public void init(Project project, List<PrimaryKeyObject> primaryKeyObjects, boolean lazyLoad) throws Exception
	{
		this.project = project;
		Loggers.info("数据引擎初始化开始---------------------------------start");
		// The model is loaded only when none is set yet, so calling init again with another
		// project keeps the model that was loaded first.
		if(this.getDataModel()==null){
		   this.initModel(getDataModel(project));
		}
		
		// A caller-supplied list is not copied: the keys added below are appended to it.
		if(primaryKeyObjects == null)
		{
			primaryKeyObjects = new ArrayList<PrimaryKeyObject>();
		}
		// The project key also carries the project instance, while the process key is built from
		// its id alone.
		primaryKeyObjects.add(new DefaultPrimaryKeyObject(project.getId().intValue(),"pcc_project",project));
		
		// Repeats the business-process lookup made by getDataModel(project) to reach the process
		// id.
		ProcessDTO process = getProcess(project);
		if(process != null){
			primaryKeyObjects.add(new DefaultPrimaryKeyObject(process.getId().intValue(),"dcc_process"));
		}
		// The user key is added only when the session has a logged-in user, so a call without a
		// session loads no "user" data.
		UserDTO userDTO = SessionContent.getLoginUser();
		if(userDTO != null){
			primaryKeyObjects.add(new DefaultPrimaryKeyObject(userDTO.getId().intValue(),"user",userDTO));
		}
		
		loadData(primaryKeyObjects, lazyLoad);
		
		Loggers.info("数据引擎初始化结束---------------------------------end");
	}
	
	/**
	 * 数据引擎初始化
	 * @param project 项目
	 * @throws Exception
	 */
	public void init(Project project) throws Exception
	{
		// Only the exact string "true" enables lazy loading; a missing property defaults to
		// "true", and a value such as "TRUE" or "yes" means eager loading.
		Boolean lazyInit = "true".equals(GlobalProperties.getProperty("project.dataEngine.lazyInit", "true"));
		this.init(project,null,lazyInit);
	}
	
	/**
	 * 延时加载初始化
	 * @param project 项目
	 * @throws Exception
	 */
	@Override
	public void lazyInit(Project project) throws Exception
	{
		// Always lazy, regardless of the project.dataEngine.lazyInit property.
		this.init(project,null,true);
	}
	
	/**
	 * 根据项目获取数据模型
	 * @param project
	 * @return
	 */
	private DataModel getDataModel(Project project)
	{
		// The model id comes from the project's business process, and the three boolean flags are
		// passed unchanged to the model service.
		BusinessProcessDTO businessProcess = getBusinessPubService().getBusinessProcessDTO(project.getBusinessProcessId());
		return getDataModelService().getDataModel(businessProcess.getDatamodelId(),true,true,true);
	}

	/**
	 * 根据项目获取流程定义
	 * @param project
	 * @return
	 */
	private ProcessDTO getProcess(Project project)
	{
		BusinessProcessDTO businessProcess = getBusinessPubService().getBusinessProcessDTO(project.getBusinessProcessId());
		return getProcessPubService().getProcessDTO(businessProcess.getProcessId());
	}

	/**
	 * 获取流程服务
	 * @return
	 */
	public ProcessPubService getProcessPubService()
	{
		// The bean is looked up by name once and then reused from the field.
		if (processPubService == null)
		{
			processPubService = (ProcessPubService) SpringContextUtil.getBean("processPubService");
		}
		return processPubService;
	}
	
	/**
	 * 获取项目服务
	 * @return
	 */
	private ProjectService getProjectSupport()
	{
		if(projectSupport == null){
			projectSupport = (ProjectService) SpringContextUtil.getBean("projectService");
		}
		return projectSupport;
	}
	
	/**
	 * 获取业务服务
	 * @return
	 */
	private BusinessPubService getBusinessPubService()
	{
		if(businessPubService == null){
			businessPubService = (BusinessPubService) SpringContextUtil.getBean("businessPubService");
		}
		return businessPubService;
	}
	
	/**
	 * 获取数据模型服务
	 * @return
	 */
	private DataModelService getDataModelService()
	{
		if(dataModelService == null){
			dataModelService = (DataModelService) SpringContextUtil.getBean("dataModelService");
		}
		return dataModelService;
	}

	/**
	 * 获得数据类型
	 * @param metaData
	 * @param metaDataDetail
	 * @return
	 */
	public String GetDataType(String metaData, String metaDataDetail)
	{
		// Exposes the inherited getDataType under a capitalised name.
		return super.getDataType(metaData, metaDataDetail);
	}
/**
 * 根据实体描述名与实体属性描述名获得值
 */
	public Object getProjectDataByDescription(String metaDataDescription, String metaDataDetaiDescription) throws Exception {
		// Looks the value up by the entity's and property's description names rather than by their
		// object names.
		return getValueByDescriptionName(metaDataDescription, metaDataDetaiDescription);
	}
	/**
	 * 获得一个项目数据值
	 */
	@Override
	public Object getProjectData(String ObjectName, String propertyName) throws Exception{
   		   // Only the property name is lowercased before the lookup, e.g. "ProjectName" becomes
   		   // "projectname"; the object name is passed as given.
   		   return super.getValue(ObjectName, propertyName.toLowerCase());
	}
	/**
	 * 获取children中的相关实体中的数据
	 * @param id 对象id
	 * @param metaDataDescription 关联对象描述名
	 * @param metaDataDetailDescription 明细中字段描述名
	 * @return 数据
	 */
	public Object getChildValueByDescription(Object id, String metaDataDescription, String metaDataDetailDescription)
			throws Exception {
		// Returns null when no entity set matches the description name.
		DataEntitySet businessDataEntitySet = getsDataEntitySetByDescriptionName(metaDataDescription);
		if(businessDataEntitySet != null){
			return businessDataEntitySet.getChildValueByDescriptionName(id, metaDataDetailDescription);
		}
		return null;
	}
	/**
	 * 向一个项目数据赋值
	 */
	@Override
	public boolean SetProjectData(String ObjectName, String propertyName, Object value)
			throws Exception {
		     // Always returns true; failures reach the caller as exceptions from setValue.
		     super.setValue(ObjectName, propertyName, value);
		     return true;
	}
	
	/**
	 * 向一个表格对象赋值
	 */
	@SuppressWarnings("rawtypes")
	public boolean SetGridProjectData(String ObjectName, Map<String, Object> gridData) throws Exception {
		// Upserts one row: a row whose "id" matches gridData's "id" is updated, otherwise a new
		// entity is appended. Returns false only when the named set does not exist.
		DataEntitySet businessDataEntitySet = getDataEntitySet(ObjectName);
		if(businessDataEntitySet == null){
			return false;
		}
		DataEntity businessDataEntity = null;
		if(gridData.containsKey("id")){
			businessDataEntity = businessDataEntitySet.getDataEntity("id", gridData.get("id"));
		}
		if(businessDataEntity == null){
			businessDataEntity = businessDataEntitySet.newDataEntity();
			businessDataEntitySet.getDataEntities().add(businessDataEntity);
		}
		// Every key is written, including "id", so a new row created for id 99 also gets its id
		// column set to 99.
		Set<String> columns = gridData.keySet();
        Iterator iterator = columns.iterator();
        while (iterator.hasNext()) {
            String column = (String) iterator.next();
            businessDataEntity.setValue(column, gridData.get(column));

        }
        return true;
	}
	/**
	 * 相对层路径
	 */
	public static Map<String,String> relationColumnsPath = new HashMap<String,String>();
	/**
	 * 向一个Tree对象赋值
	 * @param gridData 数据集
	 * @return
	 */
	public boolean SetTreeData(Map<String, Object> gridData) throws Exception {
		// The "tableName" entry is removed from the caller's map so that it is not written as a
		// column by SetGridProjectData.
		String tableName = (String) gridData.get("tableName");
		gridData.remove("tableName");
		return this.SetGridProjectData(tableName, gridData);
	}
	/**
	 * 通过反射调用setter为对象属性赋值，失败时返回null
	 */
	public Object setValueExist(Object obj, String propertyName, Class clazz, Object value) {
	   try {
		String firstLetter = propertyName.substring(0, 1).toUpperCase(); 
		String lastLetter = propertyName.substring(1).toLowerCase(); 
		String setName = "set" + firstLetter + lastLetter; 
		Field field = clazz.getDeclaredField(propertyName.toLowerCase());
		Method setMethod = clazz.getMethod(setName, new Class[] { field.getType() });
		if (field.getType().equals(Class.forName("java.lang.Long"))) {
			if(value != null && !value.toString().equals("")){
				setMethod.invoke(obj, new Object[] { Long.valueOf(value.toString()) });
			}
		} else if (field.getType().equals(Class.forName("java.util.Date"))) {
			if(value != null && !value.toString().equals("")){	
			   setMethod.invoke(obj, new Object[] { DateUtil.toDate((String) value)});
			}
		} else if (field.getType().equals(Class.forName("java.lang.Double"))) {
			if(value != null && !value.toString().equals("")){
			   setMethod.invoke(obj, new Object[] { Double.valueOf(value.toString())});
			}
		} else if (field.getType().equals(Class.forName("java.lang.Integer"))) {
			if(value != null && !value.toString().equals("")){
			   setMethod.invoke(obj, new Object[] { Integer.valueOf(value.toString())});
			}
		} else {
			 setMethod.invoke(obj, new Object[] { value });
		}
		return obj;
	   } catch (Exception e) {
		Loggers.error(e);
		  e.printStackTrace();
		return null;
	   }
	}
	public  List<String> isSaveds= new ArrayList<String>();
	/**
	 * 保存界面上的对象
	 */
	public boolean saveForm() {
		// Exceptions from the inherited saveData are logged and turned into a false result.
		try {
			saveData();
		} catch (Exception e) {
			Loggers.error(e);
			e.printStackTrace();
			Loggers.error(e);
			return false;
		}
		return true;
	}

	/**
	 * Joins sourceObjectProperty from rows whose path has exactly depth segments, writes the
	 * joined text to the target property, and throws IllegalArgumentException when the source set
	 * is missing.
	 */
	public void appendDataFilterPath(String sourceObjectName,String sourceObjectProperty, String targetObject,String targetObjectProperty, String spliteString,String pathProperty,
			int depth) throws Exception {
		String result = "";
		DataEntitySet sourceBusinessDataEntitySet = this.getDataEntitySet(sourceObjectName);
		if(sourceBusinessDataEntitySet == null){
			Loggers.error("没有找到子对象列表："+sourceObjectName);
			throw new IllegalArgumentException("没有找到子对象列表："+sourceObjectName);
		}
		
		for (DataEntity businessDataEntity : sourceBusinessDataEntitySet.getDataEntities()) {
   	             Object propertyValue = businessDataEntity.getValue(sourceObjectProperty);
	             Object path = businessDataEntity.getValue(pathProperty);
	             // Rows lacking either a path or a value are skipped.
	             if(path != null &&propertyValue != null)  //路径规则为  1/2/3/
	             {
	            	 // split drops trailing empty strings, so "1/2/3/" has 3 segments and matches
	            	 // depth 3.
	            	 if(path.toString().split("/").length==depth)
	            	 {
		                 result += propertyValue+spliteString; //此处应该加个分隔符，如；
	            	 }
	             }
		}
		
		// When no row contributed, result is still the empty starting literal and the trim is
		// skipped; an empty string is still written to the target.
		if (""!=result)
		{
			// Removes one character only, which is the whole separator when it is one character
			// long, e.g. "a;b;" becomes "a;b".
			result = result.substring(0, result.length()-1);
		}
		this.setValue(targetObject, targetObjectProperty, result);
	}
	
	/**
	 * Counts the distinct path strings that have exactly depth segments and writes the count as an
	 * Integer. For example, paths "1/2/", "1/2/" and "1/3/" at depth 2 give 2.
	 */
	public void countDataFilterPath(String sourceObjectName,String sourceObjectProperty, String targetObject,String targetObjectProperty, String spliteString,String pathProperty,
			int depth) throws Exception {
		ArrayList<String> pathList = new ArrayList<String>();
		DataEntitySet sourceBusinessDataEntitySet = this.getDataEntitySet(sourceObjectName);
		if(sourceBusinessDataEntitySet == null){
			Loggers.error("没有找到子对象列表："+sourceObjectName);
			throw new IllegalArgumentException("没有找到子对象列表："+sourceObjectName);
		}
		
		for (DataEntity businessDataEntity : sourceBusinessDataEntitySet.getDataEntities()) {
	             Object path = businessDataEntity.getValue(pathProperty);
	             // 路径规则为  1/2/3/错层
	             if(path != null)  
	             {
	            	 if(path.toString().split("/").length==depth)
	            	 {
	            		 if (!pathList.contains(path.toString()))
	            		 {
		            	     pathList.add(path.toString());
	            		 }
	            	 }
	             }
		}
		
		this.setValue(targetObject, targetObjectProperty, pathList.size());
	}

	/**
	 * Same joining as appendDataFilterPath but with no path filter: values "a" and "b" with
	 * separator ";" give "a;b;", then "a;b" after the trim. Null values are skipped.
	 */
	public void appendData(String sourceObjectName, String sourceObjectProperty, String targetObject, String targetObjectProperty, String spliteString) throws Exception {
		String result = "";
		DataEntitySet sourceBusinessDataEntitySet = this.getDataEntitySet(sourceObjectName);
		if(sourceBusinessDataEntitySet == null){
			Loggers.error("没有找到子对象列表："+sourceObjectName);
			throw new IllegalArgumentException("没有找到子对象列表："+sourceObjectName);
		}
		
		for (DataEntity businessDataEntity : sourceBusinessDataEntitySet.getDataEntities()) {
   	             Object propertyValue = businessDataEntity.getValue(sourceObjectProperty);
	             if(propertyValue != null)
	             {
		             result += propertyValue+spliteString; //此处应该加个分隔符，如；
	             }
		}
		
		if (""!=result)
		{
			result = result.substring(0, result.length()-1);
		}
		this.setValue(targetObject, targetObjectProperty, result);
	}
	
	public void sumData(String sourceObjectName,String sourceObjectProperty, String targetObject,String targetObjectProperty) throws Exception {
		this.sumDataTo(sourceObjectName, sourceObjectProperty, targetObject, targetObjectProperty);
	}

	/**
	 * 复制数据到驱动对象，主要用于创建对象时的复制
	 * @param drivenObject
	 * @param sourceObject
	 */
	public void copyData(Project drivenObject, Project sourceObject) {
		try {
			// Copies every field of the "pcc_project" custom model from sourceObject to
			// drivenObject by reflection. An exception stops the loop and is only logged, so
			// fields copied before it keep their new values.
			CustomDataModel cm = CustomModelEngine.getCustomDataModel("pcc_project");
			for (CustomDataField cf : cm.getCustionDataFields()) {
				ReflectUtil.setValueExist(drivenObject, cf.getName(), ReflectUtil.getValue(sourceObject, cf.getName()));
			}
		} catch (Exception e) {
			Loggers.error(e.getStackTrace());
		}
		
	}

	@Override
	public void copyRelationData(Project sourceProject) {
		try
	    {
			if(sourceProject==null){
				return;
			}
			// The source project gets its own engine, always lazily initialised, and relation
			// copying then works engine to engine. Any failure is logged and not rethrown.
			IProjectDataEngine sourceDataEngine=new ProjectDataEngine();
			sourceDataEngine.lazyInit(sourceProject);
			this.copyRelationData(sourceDataEngine);
	    } catch (Exception e)
	    {
	    	Loggers.error(this, e);
	    	Loggers.error(e.getStackTrace());
	    }
	}
	
	public void copyRelationData(IProjectDataEngine sourceDataEngine) {
		if(sourceDataEngine==null){
			return;
		}
		DataModel sourceModel = sourceDataEngine.getDataModel();
		DataModel targetModel = this.getDataModel();
		
		// Relations between the two models are fetched and applied twice, first with the flag true
		// and then with false, each through the inherited copyValue.
		List<DataObjectRelation> bdorList = getDataModelService().listDataModelRelation(targetModel.getId(),sourceModel.getId(),true);
		
		copyValue(bdorList, sourceDataEngine);
		
		bdorList = getDataModelService().listDataModelRelation(targetModel.getId(),sourceModel.getId(),false);
		copyValue(bdorList, sourceDataEngine);
	}
	
	@Override
	public Map<String, List<Object>> getDataMap()
	{
		// The project is added under "pcc_project" only when the inherited map has no such key;
		// the entry is put into the map returned by super.
		Map<String, List<Object>> map = super.getDataMap();
		if(!map.containsKey("pcc_project")){
			List<Object> projectList = new ArrayList<Object>();
			projectList.add(project);
			map.put("pcc_project", projectList);
		}
		return map;
	}
	@Override
	public Map<String, List<Object>> getDataMap(String... dataObjectNames)
	{
		// The project is added only when "pcc_project" is among the requested names (matched
		// ignoring case), replacing any inherited entry under that key; the loop stops at the
		// first match.
		Map<String, List<Object>> map = super.getDataMap(dataObjectNames);
		List<Object> projectList = new ArrayList<Object>();
		if(dataObjectNames != null && dataObjectNames.length > 0)
		{
			for (String don : dataObjectNames)
			{
				if(don.equalsIgnoreCase("pcc_project"))
				{
					projectList.add(project);
					map.put("pcc_project", projectList);
					return map;
				}
			}
		}
		return map;
	}
	public DataObjectDetail getBusinessDataObjDetailByDescription(String objectName, String propertyName)
	{
		if(objectName == null){
			return null;
		}
		// The first set whose object name or metadata object name equals objectName (ignoring
		// case) decides the result, even when it has no detail of that property.
		for (DataEntitySet businessDataEntitySet : this.getDataEntitySets()) {
			if(objectName.equalsIgnoreCase(businessDataEntitySet.getDataObject().getObjectname()) ||
				objectName.equalsIgnoreCase(businessDataEntitySet.getDataObject().getMetadataobject())){
					return businessDataEntitySet.getDataObjectDetail(propertyName);
			}
		}
		return null;
	}

	/**
	 * Builds target-side row maps keyed by the lowercased target table. Relations with the flag
	 * true copy each whole source row. Relations with the flag false then copy single fields into
	 * rows matched by index, and source sets with no rows are skipped in both passes.
	 */
	public Map<String, List<Map<String, Object>>> getRelationData(DataEngine sourceDataEngine) {
		
		Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
		
		if(sourceDataEngine==null){
			return map;
		}
		
		DataModel sourceModel = sourceDataEngine.getDataModel();
		DataModel targetModel = this.getDataModel();
		
		List<DataObjectRelation> bdorList = getDataModelService().listDataModelRelation(targetModel.getId(),sourceModel.getId(),true);
		for (DataObjectRelation bdor : bdorList)
		{
			DataEntitySet sourceBDESet = sourceDataEngine.getDataEntitySet(bdor.getSourceTable());
			List<DataEntity> bdeList = sourceBDESet.getDataEntities();
			if(bdeList.size() == 0)
			{
				continue;
			}
			List<Map<String, Object>> list = null;
			String objectName = bdor.getTargetTable().toLowerCase();
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < bdeList.size(); i++) {
				DataEntity bde = bdeList.get(i);
				list.add(Parse.getMap(bde.getDataEntity()));
			}
			// A later flag-true relation to the same target table replaces the list stored here.
			map.put(objectName, list);
		}
		
		bdorList = getDataModelService().listDataModelRelation(targetModel.getId(),sourceModel.getId(),false);
		for (DataObjectRelation bdor : bdorList)
		{

			DataEntitySet sourceBDESet = sourceDataEngine.getDataEntitySet(bdor.getSourceTable());
			List<DataEntity> bdeList = sourceBDESet.getDataEntities();
			if(bdeList.size() == 0)
			{
				continue;
			}
			List<Map<String, Object>> list = null;
			String objectName = bdor.getTargetTable().toLowerCase();
			if(!map.containsKey(objectName))
			{
				list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < bdeList.size(); i++)
				{
					list.add(new HashMap<String, Object>());
				}
				map.put(objectName, list);
			}
			else
			{
				list = map.get(objectName);
				// Pads the list with empty maps up to the source row count; e.g. an existing list
				// of 2 with 3 source rows gets one new map, and row 2's field then lands in it.
				for (int i = list.size(); i < bdeList.size(); i++)
				{
					list.add(new HashMap<String, Object>());
				}
			}
			for (int i = 0; i < bdeList.size(); i++)
			{
				Map<String, Object> obj = list.get(i);
				Object value = bdeList.get(i).getValue(bdor.getSourceField());
				// Null source values are not written, so a value already copied into that target
				// field is kept.
				if(value != null)
				{
					obj.put(bdor.getTargetField(), value);
				}
			}
		}
			
		return map;
		
	}

	@Override
	public void saveRelationObject() {
		
		for (DataEntitySet businessDataEntitySet : this.getDataEntitySets()) {
			// Only sets that are relation objects and have been modified are saved. A failing set
			// is printed and the loop goes on to the rest.
			if(businessDataEntitySet.isRelationObject()&& businessDataEntitySet.isModified())
			{
				try
				{
					businessDataEntitySet.saveData();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	
}
