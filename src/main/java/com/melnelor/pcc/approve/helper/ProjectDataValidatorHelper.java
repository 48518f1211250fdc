/*
 * Checks that the controls a privilege configuration marks as REQUIRED have values in the supplied
 * data, for each form tied to a project's business activity. The constructor only stores
 * collaborators; initialize fetches the activity's forms, state and role, matches them to project
 * forms and form definitions, and builds one inner validator per matched form. validate then asks
 * the settings service for REQUIRED descriptors by group name, hands them to the matching
 * validators and collects one result entry per form with missing values. The inner validators
 * share the helper's services, state, role, data and one lazily built project data engine, so
 * initialize must run before validate or validate returns an empty list.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.script.JSEngine;
import com.melnelor.bdf.util.script.JSResult;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormRevisionDTO;
import com.melnelor.dcc.form.helper.UIControl;
import com.melnelor.dcc.form.helper.UIView;
import com.melnelor.dcc.form.pubService.FormPubService;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectForm;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

public class ProjectDataValidatorHelper {
	
	private FormPubService formPubService;
	private BusinessPubService businessPubService;
	private SettingPubService settingPubService;
	
	private Project project;
	private BusinessActivityDTO businessActivityDTO;
	private StateDTO state;
	private RoleDTO role;
	private List<ProjectForm> projectFormList;
	private List<BusinessFormDTO> activityBusinessFormList;
	/**
	 * Keyed by business form id; when two project forms share an id, the later one in
	 * projectFormList replaces the earlier.
	 */
	private Map<Integer,ProjectForm> businessProjectFormMap;
	private Map<Integer,FormDTO> formMap;
	private List<ProjectFormValidator> projectFormValidatorList;
	/**
	 * Read by getData, which handles a DataEngine or a Map and yields null for any other type.
	 */
	private Object data;
	
	private IProjectDataEngine projectDataEngine;

	public ProjectDataValidatorHelper(Project project,BusinessPubService businessService,BusinessActivityDTO businessActivity,
			List<ProjectForm> projectFormList,FormPubService formPubService,SettingPubService settingPubService,Object data){
		
		this.project = project;
		this.businessPubService = businessService;
		this.businessActivityDTO = businessActivity;
		this.projectFormList = projectFormList;
		this.formPubService = formPubService;
		this.settingPubService = settingPubService;
		this.data = data;
	}
	
	/**
	 * Activity forms, state and role are fetched only while still null, so repeat calls reuse
	 * them, while the form map and validator list are rebuilt each time; with no activity no
	 * validators are built.
	 */
	public void initialize(){
		
		this.formMap = null;
		this.projectFormValidatorList = new ArrayList<ProjectFormValidator>();
		
		if(activityBusinessFormList == null && businessActivityDTO != null){
			activityBusinessFormList = businessPubService.listActivityBusinessFormDTO(businessActivityDTO);
		}
		if(state == null && businessActivityDTO != null){
			this.state = businessPubService.getActivityStateDTO(businessActivityDTO);
		}
		if(role == null && businessActivityDTO != null){
			this.role = businessPubService.getRole(businessActivityDTO);
		}
		
		this.businessProjectFormMap = new HashMap<Integer,ProjectForm>();
		for(ProjectForm projectForm : projectFormList){
			this.businessProjectFormMap.put(projectForm.getBusinessFormId(), projectForm);
		}
		
		if(activityBusinessFormList != null && activityBusinessFormList.size() > 0){
			
			this.loadFormMap();
			
			// A validator is listed when its business form has a matching project form or a
			// matching form definition; one with neither is still initialized but never validated.
			for(BusinessFormDTO businessForm : activityBusinessFormList){
				
				ProjectFormValidator pfv = new ProjectFormValidator(project,businessForm);
				pfv.setProjectDataEngine(this.getProjectDataEngine());
				
				if(businessProjectFormMap.containsKey(businessForm.getId())){
					
					pfv.setProjectForm(businessProjectFormMap.get(businessForm.getId()));
					projectFormValidatorList.add(pfv);
				}
				
				if(formMap.containsKey(businessForm.getFormId())){
					
					pfv.setForm(formMap.get(businessForm.getFormId()));
					// Validators do not override equals, so this identity check keeps a validator
					// matched by both project form and form definition from being added twice.
					if(!projectFormValidatorList.contains(pfv)){
						projectFormValidatorList.add(pfv);
					}
				}
				
				// Runs after the setters because it derives the ids from whichever of project
				// form, form and business form were set.
				pfv.initialize();
			}
		}
	}
	
	/**
	 * Built once and cached; a lazyInit failure is only logged, and the same engine is still
	 * returned and never re-initialized on later calls.
	 */
	public IProjectDataEngine getProjectDataEngine(){
		
		if(this.projectDataEngine == null){
			
			this.projectDataEngine = new ProjectDataEngine();
			try{
				this.projectDataEngine.lazyInit(project);
			}catch (Exception ex){
				Loggers.error(this, "ProjectDataEngine init failure, project id "+project.getId().toString());
				Loggers.error(this, ex);
			}
			return this.projectDataEngine;
		}else{
			return this.projectDataEngine;
		}
	}
	
	@SuppressWarnings("unchecked")
	public Object getData(String objectName,String fieldName){
		
		if(this.data == null) return null;
		
		if(this.data instanceof DataEngine){
			
			DataEngine bde = (DataEngine)this.data;
			try{
				return bde.getValue(objectName, fieldName);
			}catch (Exception ex){
				return null;
			}
		}else if(this.data instanceof Map){
			
			Map map = (Map)this.data;
			Object obj = null;
			
			if(map.containsKey(objectName)){
				obj = map.get(objectName);
			}else{
				for(Object key : map.keySet()){
					if(objectName.equalsIgnoreCase(key.toString())){
						obj = map.get(key);
						break;
					}
				}
			}
			
			if(obj != null){
				return Parse.getProperty(obj, fieldName, true);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Sends all form ids of the activity in one batch query; forms the service does not return are
	 * simply absent from the map, so lookups for them miss.
	 */
	private void loadFormMap(){
		
		if(this.formMap == null && activityBusinessFormList != null && activityBusinessFormList.size() != 0 && formPubService != null){
			
			Integer[] formIds = new Integer[activityBusinessFormList.size()]; 
			int index = 0;
			for(BusinessFormDTO businessForm : activityBusinessFormList){
				formIds[index++] = businessForm.getFormId();
			}
			formMap = new HashMap<Integer,FormDTO>();
			
			List<FormDTO> formList = formPubService.listFormDTO(formIds);
			if(formList != null && formList.size() != 0){
				
				for(FormDTO form : formList){
					formMap.put(form.getId(), form);
				}
			}
		}
	}
	
	/**
	 * Returns one map per form that has missing required values, each holding its ids and a
	 * controlMap from control id to required tip.
	 */
	public List<Map<String,Object>> validate(){
		
		if(projectFormValidatorList == null || projectFormValidatorList.size() == 0){
			return new ArrayList<Map<String,Object>>();
		}
		
		List<String> groupNameList = new ArrayList<String>();
		Map<String,ProjectFormValidator> pfvMap = new HashMap<String,ProjectFormValidator>();
		for(ProjectFormValidator pfv : projectFormValidatorList){
			groupNameList.add(pfv.getGroupName());
			// Keyed by group name, so two validators that produce the same group name leave only
			// the later one here to receive descriptors.
			pfvMap.put(pfv.getGroupName(), pfv);
		}
		
		// Role and state lists stay null when unknown and are passed as null to the descriptor
		// query.
		List<Integer> roleIdList = null;
		if(role != null){
			roleIdList = new ArrayList<Integer>();
			roleIdList.add(role.getId());
		}
		List<String> stateList = null;
		if(state != null){
			stateList = new ArrayList<String>();
			stateList.add(state.getId().toString());
		}
		List<String> operateList = new ArrayList<String>();
		operateList.add("REQUIRED");
		
		List<PrivilegeDescriptorDTO> pdlist = settingPubService.listPrivilegeDescriptorDTO(groupNameList,null,roleIdList,stateList,operateList);
		for(PrivilegeDescriptorDTO pd : pdlist){
			// Each descriptor's name must be a group name in pfvMap. These entries only mark the
			// validator as having REQUIRED descriptors; the inner validate clears and rebuilds the
			// map.
			pfvMap.get(pd.getName()).getPrivilegeDescriptorMap().put(pd.getResourceid(), pd);
		}
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(ProjectFormValidator pfv : projectFormValidatorList){
			Map<String,Object> validateMap = pfv.validate();
			
			// Forms with no missing values are left out of the result.
			if(validateMap.size() == 0){
				continue;
			}else{
				Map<String,Object> result = new HashMap<String,Object>();
				result.put("projectFormId", pfv.getProjectFormId());
				result.put("businessFormId", pfv.getBusinessFormId());
				result.put("formId", pfv.getFormId());
				result.put("formRevisionId", pfv.getFormRevisionId());
				result.put("controlMap", validateMap);
				list.add(result);
			}
		}
		return list;
	}
	
	/**
	 * Resolves the ids and privilege descriptors of one business form and checks its required
	 * controls against the helper's data.
	 */
	class ProjectFormValidator {
		
		private Project project;
		private ProjectForm projectForm;
		private BusinessFormDTO businessForm;
		private FormDTO form;
		private String groupName;
		private Map<String,PrivilegeDescriptorDTO> privilegeDescriptorMap = new HashMap<String,PrivilegeDescriptorDTO>();
		private Integer projectFormId;
		private Integer businessFormId;
		private Integer formId;
		private Integer formRevisionId;
		private IProjectDataEngine projectDataEngine;
		
		ProjectFormValidator(Project project,BusinessFormDTO businessForm){
			
			this.project = project;
			this.businessForm = businessForm;
		}
		
		/**
		 * Precedence: the revision id comes from the project form, else the form's active
		 * revision; the form id from the form, else the business form; the business form id ends
		 * up taken from the business form when one is set.
		 */
		private void initialize(){
			
			if(projectForm != null){
				
				this.projectFormId = this.projectForm.getId();
				this.formRevisionId = this.projectForm.getRevisionId();
				
				if(this.businessFormId != null){
					this.businessFormId = this.projectForm.getBusinessFormId();
				}
			}
			
			if(this.form != null){
				this.formId = this.form.getId();
				
				if(this.formRevisionId == null){
					this.formRevisionId = this.form.getActiverevisionId();
				}
			}
			
			if(this.businessForm != null){
				this.businessFormId = this.businessForm.getId();
				
				if(this.formId == null){
					this.formId = this.businessForm.getFormId();
				}
			}
		}
	
		public Project getProject() {
			return project;
		}

		public void setProject(Project project) {
			this.project = project;
		}

		public ProjectForm getProjectForm() {
			return projectForm;
		}

		public void setProjectForm(ProjectForm projectForm) {
			this.projectForm = projectForm;
		}

		public BusinessFormDTO getBusinessForm() {
			return businessForm;
		}

		public void setBusinessForm(BusinessFormDTO businessForm) {
			this.businessForm = businessForm;
		}

		public FormDTO getForm() {
			return form;
		}

		public void setForm(FormDTO form) {
			this.form = form;
		}

		public Integer getProjectFormId() {
			return projectFormId;
		}

		public void setProjectFormId(Integer projectFormId) {
			this.projectFormId = projectFormId;
		}

		public Integer getBusinessFormId() {
			return businessFormId;
		}

		public void setBusinessFormId(Integer businessFormId) {
			this.businessFormId = businessFormId;
		}

		public Integer getFormId() {
			return formId;
		}

		public void setFormId(Integer formId) {
			this.formId = formId;
		}

		public Integer getFormRevisionId() {
			return formRevisionId;
		}

		public void setFormRevisionId(Integer formRevisionId) {
			this.formRevisionId = formRevisionId;
		}

		/**
		 * Example: businessFormId 12 and formRevisionId 3 give "BusinessForm_12_3". The name is
		 * cached on first call, so it must be read after initialize has set both ids.
		 */
		public String getGroupName() {
			
			if(groupName == null || groupName.length() == 0){
				groupName = "BusinessForm_"+businessFormId+"_"+formRevisionId;
			}
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public Map<String, PrivilegeDescriptorDTO> getPrivilegeDescriptorMap() {
			return privilegeDescriptorMap;
		}

		public void setPrivilegeDescriptorMap(
				Map<String, PrivilegeDescriptorDTO> privilegeDescriptorMap) {
			this.privilegeDescriptorMap = privilegeDescriptorMap;
		}

		/**
		 * Loads the revision's UI view and the full descriptor container for the group, drops
		 * descriptors whose condition fails, keeps those for the current role or role 0 and
		 * current state or state "0", then resolves an operate for every control.
		 */
		public Map<String,Object> validate(){
			
			Map<String,Object> map = new HashMap<String,Object>();
			if(privilegeDescriptorMap.size() > 0){
				
				FormRevisionDTO formRevision = formPubService.getFormRevisionDTO(formRevisionId);
				UIView uiView = formPubService.getUIView(formRevision);
				PrivilegeDescriptorContainerDTO pdc = settingPubService.getPrivilegeDescriptorContainerDTO(groupName);
				this.filter(pdc);
				
				List<Integer> roleIdList = new ArrayList<Integer>();
				if(role != null){
					roleIdList.add(role.getId());				
				}
				roleIdList.add(0);
				
				List<String> stateList = new ArrayList<String>();
				if(state != null){
					stateList.add(state.getId().toString());
				}
				stateList.add("0");
				
				List<PrivilegeDescriptorDTO> list = pdc.getPrivilegeDescriptors(null,roleIdList,stateList);
				// Replaces the REQUIRED-only entries put in by the outer validate with the
				// filtered descriptors of every operate.
				privilegeDescriptorMap.clear();
				for(PrivilegeDescriptorDTO pd : list){
					privilegeDescriptorMap.put(pd.getResourceid(), pd);
				}
				
				Map<String,String> controlPrivilegeMap = new HashMap<String,String>();
				
				this.buildControlPrivilegeMap(privilegeDescriptorMap,uiView.getTopControlList(),uiView,controlPrivilegeMap);
				
				// Only data controls are checked. A value counts as missing when null or a blank
				// string; non-string values such as numbers always count as present.
				for(UIControl ctl : uiView.getDataControlMap().values()){
					
					String operate = controlPrivilegeMap.get(ctl.getId());
					if("REQUIRED".equalsIgnoreCase(operate)){
						
						Object value = getData(ctl.getObjectName(),ctl.getObjectField());
						
						if(value == null){
							map.put(ctl.getId(), ctl.getRequiredTip());
						}else if(value instanceof String){
							String strValue = (String)value;
							if(strValue.trim().length() == 0){
								map.put(ctl.getId(), ctl.getRequiredTip());
							}
						}
					}
				}
			}
			
			return map;
		}

		/**
		 * Keeps only descriptors whose condition evaluates true; with no engine set the container
		 * is left unfiltered.
		 */
		private void filter(PrivilegeDescriptorContainerDTO pdc){
			
			if(this.getProjectDataEngine() == null) return;
			
			List<PrivilegeDescriptorDTO> privilegeDescriptors = new ArrayList<PrivilegeDescriptorDTO>();
			for(PrivilegeDescriptorDTO pd :pdc.getPrivilegeDescriptors()){
				if(isAvailable(pd.getCondition())){
					privilegeDescriptors.add(pd);
				}
			}
			pdc.setPrivilegeDescriptors(privilegeDescriptors);
		}
		
		/**
		 * An empty condition passes. The project data engine is bound under
		 * ProjectJSEngine.PARAMETER_NAME so the script can read project data; a script error is
		 * logged with the condition and treated as false.
		 */
		@SuppressWarnings("deprecation")
		public boolean isAvailable(String condition){
			
			if(StringUtil.isEmpty(condition))
				return true;
			
			JSEngine jsEngine = new JSEngine();
			Map<String,Object> args = new HashMap<String,Object>();
			args.put(ProjectJSEngine.PARAMETER_NAME, this.getProjectDataEngine());
			
			jsEngine.setParameters(args);
			
			JSResult jsResult = null;
			
			try{
				jsResult = jsEngine.eval(condition);
			}catch(ScriptException se){
				Loggers.error(this, se);
				Loggers.error(this, condition);
			}
			return jsResult == null ? false : jsResult.value.booleanValue();
		}
		
		/**
		 * Walks the control tree depth first. A control takes its own descriptor's operate, else
		 * its parent's already resolved operate, else READONLY, and the first resolution of an id
		 * is kept. Example: parent P with a REQUIRED descriptor and child C without one gives C
		 * REQUIRED, because P is resolved before its children are visited.
		 */
		private void buildControlPrivilegeMap(Map<String,PrivilegeDescriptorDTO> privilegeDescriptorMap,
				List<UIControl> controlList,UIView uiView,Map<String,String> controlPrivilegeMap){
			
			if(controlList == null || controlList.size() == 0){
				return;
			}else{
				
				for(UIControl ctl : controlList){
					
					String controlId = ctl.getId();
					
					if(controlPrivilegeMap.containsKey(controlId)){
						continue;
					}
					
					if(privilegeDescriptorMap.containsKey(controlId)){
						controlPrivilegeMap.put(controlId, privilegeDescriptorMap.get(controlId).getOperate());
						
					}else{
						
						String parentId = ctl.getParentId();
						
						if(parentId != null && controlPrivilegeMap.containsKey(parentId)){
							
							controlPrivilegeMap.put(controlId, controlPrivilegeMap.get(parentId));
						}else{
							controlPrivilegeMap.put(controlId, "READONLY");
						}
					}
					
					this.buildControlPrivilegeMap(privilegeDescriptorMap,ctl.getChildren(),uiView,controlPrivilegeMap);
				}
			}
		}

		/**
		 * Set by the outer initialize to the helper's shared engine; filter skips condition checks
		 * when this is null.
		 */
		public IProjectDataEngine getProjectDataEngine() {
			return projectDataEngine;
		}

		public void setProjectDataEngine(IProjectDataEngine projectDataEngine) {
			this.projectDataEngine = projectDataEngine;
		}
	}
}
