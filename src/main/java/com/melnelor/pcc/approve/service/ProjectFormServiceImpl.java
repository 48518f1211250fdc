/*
 * Works out which forms an approval project shows and serves the content of its mobile forms. Form
 * lists come from business configuration: the main or child business, picked by the child
 * business's form strategy, or the workflow activity behind a BPM task. Each listed form is turned
 * into a persisted project-form row by getOrCreateProjectForm, which reuses, revives or creates
 * rows, so several read paths also write. The rows are then trimmed by rule strings run through a
 * filter engine bean. getProjectMobileFormContent loads form bindings, fills in the detail lists
 * of list bindings, then builds data, per-role rights and dictionary data sources from them.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessActivityFormDTO;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.BusinessResourceStrategyDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.bde.service.ProjectEngineService;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.assembler.VoPoDataDictionaryAssembler;
import com.melnelor.dcc.dictionary.service.DictionaryService;
import com.melnelor.dcc.form.Form;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDetailDTO;
import com.melnelor.dcc.form.entity.model.FormEntity;
import com.melnelor.dcc.form.pubService.FormPubService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.setting.helper.PrivilegeDescriptorContainer;
import com.melnelor.dcc.setting.service.PrivilegeDescriptorService;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectFormDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectForm;
import com.melnelor.pcc.approve.entity.instance.ProjectFormEntity;
import com.melnelor.pcc.approve.strategy.IProjectItemFilterEngine;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered as projectFormService; all collaborators are injected into fields.
 */
@Service("projectFormService")
public class ProjectFormServiceImpl implements ProjectFormService {

    /**
     * Runs the criteria queries and saves on ProjectFormEntity rows, and loads ProjectEntity and
     * FormEntity in loadFormData.
     */
    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectService projectService;
    /**
     * Supplies business forms, activity forms, activities and the child business's resource
     * strategy used by most methods here.
     */
    @Autowired
    @Qualifier("businessPubService")
    private BusinessPubService businessPubService;
    @Autowired
    @Qualifier("formPubService")
    private FormPubService formPubService;

    /**
     * Resolves a task id to its BPM task so the task's activity id can locate the business
     * activity.
     */
    @Resource
    BPMRestService bpmRestService;

    /**
     * Maps a business activity's role GUID to a role when the mobile caller gives no role.
     */
    @Resource
    ORUPAdapter orupAdapter;
    @Resource
    ProjectEngineService projectEngineService;

    /**
     * Resolves the dictionary ids named by control data sources.
     */
    @Resource
    DictionaryService dictionaryService;

    /**
     * Supplies the privilege container that loadFormRight queries for operation rights.
     */
    @Resource
    PrivilegeDescriptorService privilegeDescriptorService;

    /**
     * Loads the form's data model, with its nested parts requested through the three true flags,
     * for the data engine.
     */
    @Resource
    private DataModelService dataModelService;

    /**
     * Returns a project's stored form rows and attaches each row's FormDTO by going from business
     * form id to form id to form. Each row costs one business-form lookup and one form lookup, and
     * the lookup must return at least one business form because its first entry is read. A null
     * DAO result is returned as is.
     */
    public List<ProjectForm> getProjectFormListByProjectId(Integer projectId, Boolean includeDelete) {
        List<Criterion> condition = new ArrayList<>();
        condition.add(Restrictions.eq("projectId", projectId));
        // includeDelete is unboxed here, so it must not be null; false keeps only rows whose
        // deleted flag is FALSE.
        if (!includeDelete) {
            condition.add(Restrictions.eq("deleted", Boolean.FALSE));
        }
        List<ProjectForm> list = baseDao.criteria(ProjectFormEntity.class, condition);
        if (list == null) {
            return list;
        }
        for (ProjectForm projectForm : list) {
            List<Integer> ids = new ArrayList<>();
            ids.add(projectForm.getBusinessFormId());
            List<BusinessFormDTO> businessFormDTOList = businessPubService.listBusinessFormDTO(ids);
            FormDTO form = formPubService.getFormDTO(businessFormDTOList.get(0).getFormId());
            projectForm.setFormDTO(form);
        }
        return list;
    }


    /**
     * listType picks the source: "activity" gives the task activity's forms, "project" the stored
     * rows, "activityProject" both merged, and any other value, null included, the business forms
     * chosen by form strategy. The list is then filtered by rules and converted to DTOs. Apart
     * from "project", every branch goes through getOrCreateProjectForm and so may insert or revive
     * rows.
     */
    @Override
    public List<ProjectFormDTO> getProjectFormList(Integer projectId, Integer taskId, String listType) {
        List<ProjectFormDTO> result = new ArrayList<>();
        Project project = projectService.getProject(projectId);
        // Null when taskId is null or BPM returns no task; the activity branches then pass null on
        // to the business service.
        BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
        List<ProjectForm> projectFormList = new ArrayList<>();

        // 不使用执行事项时，环节表单改为按业务事项获取
        if (!useExeBusiness(project) && ("activity".equals(listType) || "activityProject".equals(listType))) {
            listType = "business";
        }

        // 1根据业务环节获得环节表单
        if ("activity".equals(listType)) {
            List<BusinessFormDTO> brActivityList = businessPubService.listActivityBusinessFormDTO(businessActivity);
            // Rows are created or revived here as a side effect of listing the activity's forms.
            projectFormList = convertBusinessForm2ProjectForm(projectId, brActivityList);
        } else if ("project".equals(listType)) {
            projectFormList = getProjectFormListByProjectId(projectId, false);
        } else if ("activityProject".equals(listType)) {
            projectFormList = getProjectFormListByProjectId(projectId, false);
            List<BusinessFormDTO> brActivityList = businessPubService.listActivityBusinessFormDTO(businessActivity);
            // A step's form is added only when the project does not list it already.
            List<Integer> businessFormIds = new ArrayList<>();
            // Example: stored rows for business forms 5 and 7 and activity forms 7 and 9 give 5,
            // 7, 9. Row 9 is created or revived, while 7 is left unchanged because the stored list
            // already excludes deleted rows.
            for (ProjectForm projectForm : projectFormList) {
                businessFormIds.add(projectForm.getBusinessFormId());
            }
            for (ProjectForm projectForm : convertBusinessForm2ProjectForm(projectId, brActivityList)) {
                if (!businessFormIds.contains(projectForm.getBusinessFormId())) {
                    projectFormList.add(projectForm);
                }
            }
        } else {
            // 2根据业务事项获得事项表单
            List<BusinessFormDTO> brBusinessList = getBusinessFormList(project, null);
            // taskId is null here, so getBusinessFormList always takes the strategy path and never
            // the activity path.
            projectFormList = convertBusinessForm2ProjectForm(project.getId(), brBusinessList);
        }

        // When the executing business is not used, activity filters are left out and only rules
        // set on the business forms themselves apply.
        if (useExeBusiness(project)) { // 事项进行过滤
            projectFormList = filterProjectForm(project, projectFormList, businessActivity);
        } else {
            projectFormList = filterProjectForm(project, projectFormList, null);
        }

        for (ProjectForm projectForm : projectFormList) {
            result.add(ProjectDTOConverter.toDTO(projectForm));
        }

        return result;
    }

    /**
     * Needs a non-null project whenever taskId is set. The activity is looked up by the project's
     * business process, process revision and the task's activity id.
     */
    protected BusinessActivityDTO getBusinessActivityDTOByTaskId(Project project, Integer taskId) {
        if (taskId == null) {
            return null;
        }
        Task task = bpmRestService.getTask(taskId);
        if (task == null) {
            return null;
        }

        return businessPubService.getBusinessActivityDTO(
                project.getBusinessProcessId(),
                project.getProcessRevisionId(),
                task.getActivityId());
    }

    /**
     * With a task, returns that task activity's forms. Without one, it returns the main business's
     * forms, or chooses between the child and main business by form strategy when a child business
     * exists. Example: with strategy 2 and a child business that lists no forms, the main
     * business's forms are returned.
     */
    public List<BusinessFormDTO> getBusinessFormList(Project project, Integer taskId) {
        List<BusinessFormDTO> result = new ArrayList<>();
        BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
        if (taskId == null) {
            Integer businessId = project.getBusinessId();
            if (project.getChildBusinessId() != null) {
                Integer childBusinessId = project.getChildBusinessId();
                BusinessResourceStrategyDTO brs = businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
                // When the child business has no strategy or its form strategy is null the default
                // is 1, which lists forms of the main business. A value outside 0..3 leaves the
                // result empty.
                int formStrategy = brs == null || brs.getFormStrategy() == null ? 1 : brs.getFormStrategy();
                if (formStrategy == 0) {  // 过滤环节：优先展示环节，如无则不展示
                    result = businessPubService.listBusinessFormDTO(childBusinessId);
                } else if (formStrategy == 1) { // 业务项目
                    result = businessPubService.listBusinessFormDTO(businessId);
                } else if (formStrategy == 2) { // 优先过滤环节，如无则展示业务表单
                    result = businessPubService.listBusinessFormDTO(childBusinessId);
                    if (result == null || result.size() == 0) {
                        result = businessPubService.listBusinessFormDTO(businessId);
                    }
                } else if (formStrategy == 3) { // 优先业务项目，如找不到则展示过滤环节
                    result = businessPubService.listBusinessFormDTO(businessId);
                    if (result == null || result.size() == 0) {
                        result = businessPubService.listBusinessFormDTO(childBusinessId);
                    }
                }
            } else {
                result = businessPubService.listBusinessFormDTO(businessId);
            }
        } else {
            result = businessPubService.listActivityBusinessFormDTO(businessActivity);
        }
        // A null result becomes an empty list, so callers such as createProjectForm can size and
        // iterate it without a null check.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Gives true when there is no child business. For strategies 0 to 3 it follows the business
     * whose forms getBusinessFormList picks: 0 gives false; 1 gives true; 2 gives true only when
     * the child business lists no forms. Strategy 3 is true even when the child forms are used as
     * a fallback, and values outside 0..3 give false.
     */
    public Boolean useExeBusiness(Project project) {
        boolean useExeBusiness = false;
        if (project.getChildBusinessId() == null) {
            return true;
        }
        Integer childBusinessId = project.getChildBusinessId();
        BusinessResourceStrategyDTO brs = businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
        // Same default as getBusinessFormList: a missing strategy, or a strategy with a null form
        // strategy, counts as 1.
        int formStrategy = brs == null || brs.getFormStrategy() == null ? 1 : brs.getFormStrategy();
        switch (formStrategy) {
            case 0:
                useExeBusiness = false;
                break;
            case 1:
                useExeBusiness = true;
                break;
            case 2:
                List<BusinessFormDTO> businessFormDTOList = businessPubService.listBusinessFormDTO(childBusinessId);
                if (businessFormDTOList == null || businessFormDTOList.size() == 0) {
                    useExeBusiness = true;
                }
                break;
            case 3:
                useExeBusiness = true;
                break;
            default:
                break;
        }
        return useExeBusiness;
    }

    /**
     * Makes sure a project-form row exists for every resolved business form whose form can be
     * found, and returns those rows with their FormDTO attached. An empty business-form list makes
     * no form lookup and returns an empty list.
     */
    @Override
    public List<ProjectForm> createProjectForm(Integer projectId, Integer taskId) {
        List<ProjectForm> result = new ArrayList<>();
        Project project = projectService.getProject(projectId);
        List<BusinessFormDTO> businessFormDTOList = getBusinessFormList(project, taskId);

        // The form ids are gathered so that every form is fetched in one batch call.
        Integer[] formIds = new Integer[businessFormDTOList.size()];
        for (int i = 0; i < businessFormDTOList.size(); i++) {
            BusinessFormDTO bf = businessFormDTOList.get(i);
            formIds[i] = bf.getFormId();
        }

        if (formIds.length > 0) {
            List<FormDTO> formList = formPubService.listFormDTO(formIds);
            // Keys the fetched forms by their id property, so each business form can find its form
            // by form id.
            Map<Integer, FormDTO> formMap = Parse.getMap(Integer.class, FormDTO.class, formList, "id");
            for (Iterator<BusinessFormDTO> iterator = businessFormDTOList.iterator(); iterator.hasNext(); ) {
                BusinessFormDTO bf = iterator.next();
                // A business form whose form was not returned is skipped, and no row is created
                // for it.
                if (!formMap.containsKey(bf.getFormId())) {
                    continue;
                }
                FormDTO form = formMap.get(bf.getFormId());
                // getOrCreateProjectForm may fetch the form again for a new row; the batch-fetched
                // FormDTO set next replaces it.
                ProjectForm pf = getOrCreateProjectForm(project.getId(), bf);
                pf.setFormDTO(form);
                result.add(pf);
            }
        }
        return result;
    }

    /**
     * Looks up a row by project and business form id, with deleted rows included. With no row, it
     * creates one carrying the form's active revision and the business form's sort number. A
     * soft-deleted row is undeleted and saved. A row that already exists keeps its stored revision
     * and sort number.
     */
    public ProjectForm getOrCreateProjectForm(Integer projectId, BusinessFormDTO businessFormDTO) {
        ProjectForm result = getProjectForm(projectId, businessFormDTO.getId());
        if (result == null) {
            FormDTO formDTO = formPubService.getFormDTO(businessFormDTO.getFormId());
            result = addProjectForm(projectId, businessFormDTO.getId(), formDTO.getActiverevisionId(),
                    businessFormDTO.getSortNo());
            result.setFormDTO(formDTO);
        } else {
            // Unboxes the deleted flag, so a stored row must have a non-null value there.
            if (result.getDeleted() == true) {
                result.setDeleted(false);
                baseDao.save(result);
            }
        }
        return result;
    }

    /**
     * Saves a new row at once, with deleted set to false; the FormDTO is not set here, and the
     * caller attaches it.
     */
    public ProjectForm addProjectForm(Integer projectId, Integer businessFormId, Integer revisionId,
                                      Integer sortNo) {
        ProjectForm projectForm = new ProjectFormEntity();
        projectForm.setBusinessFormId(businessFormId);
        projectForm.setProjectId(projectId);
        projectForm.setRevisionId(revisionId);
        projectForm.setSortNo(sortNo);
        projectForm.setDeleted(false);
        baseDao.save(projectForm);
        return projectForm;
    }

    /**
     * No deleted filter is applied, so soft-deleted rows are found too, which lets
     * getOrCreateProjectForm revive them rather than insert duplicates. With several matches the
     * first one returned is used; with none the result is null.
     */
    public ProjectForm getProjectForm(Integer projectId, Integer businessFormId) {
        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("projectId", projectId));
        criterions.add(Restrictions.eq("businessFormId", businessFormId));
        List<ProjectForm> list = baseDao.criteria(ProjectFormEntity.class, criterions);
        if (list != null && (list.size() != 0)) {
            ProjectForm projectForm = list.get(0);
            List<Integer> ids = new ArrayList<>();
            ids.add(projectForm.getBusinessFormId());
            List<BusinessFormDTO> businessFormDTOList = businessPubService.listBusinessFormDTO(ids);
            FormDTO form = formPubService.getFormDTO(businessFormDTOList.get(0).getFormId());
            projectForm.setFormDTO(form);
            return projectForm;
        }
        return null;
    }

    /**
     * True when any form in the project's default list has a form type equal to one of formTypes.
     * A null or empty formTypes gives false. The loop checks every form and does not stop at the
     * first match.
     */
    public Boolean existProjectFormWithFormTypes(int projectId, String... formTypes) {
        Boolean result = false;
        projectService.getProject(projectId);
        // A null listType sends this through the strategy-based business branch, which may create
        // rows.
        List<ProjectFormDTO> projectFormList = getProjectFormList(projectId, null, null);
        if (projectFormList == null) {
            result = false;
        } else {
            for (ProjectFormDTO projectForm : projectFormList) {
                List<BusinessFormDTO> businessFormDTOList = businessPubService.listBusinessFormDTO(Collections.singletonList(projectForm.getBusinessFormId()));
                FormDTO form = formPubService.getFormDTO(businessFormDTOList.get(0).getFormId());
                if (formTypes != null) {
                    for (String formType : formTypes) {
                        if (form.getFormtype().equals(formType)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds the process instance id, project id, business name, subtype and edit type as query
     * parameters to the configured base URL. When the project is not found it returns a fixed
     * message string in place of a URL.
     */
    @Override
    public String getProcessedCoachFormUrl(Integer projectId, String editType) {
        String url = GlobalProperties.getProperty("ibm.bpm.ProcessedCoachURL");
        Project project = projectService.getProject(projectId);
        if (project == null) {
            return "获取审批事项失败!";
        }
        url += "&tw.local.PIID=" + project.getProcessInstanceId() + "&tw.local.PID=" + projectId
                + "&tw.local.BusinessName=" + project.getBusinessName() + "&tw.local.SubType="
                + project.getSubType() + "&tw.local.EditType=" + editType;
        return url;
    }

    /**
     * Serves only forms whose type equals the mobile form type, and throws for any other. The
     * returned map holds "data", "rights", "dataSource" and "controls". The detail lists are
     * loaded first because loadFormData and loadFormRight iterate them for list bindings.
     * loadFormData also stores each value on its binding, so "controls" carries the data as well.
     */
    @Override
    public Map<String, Object> getProjectMobileFormContent(Integer projectId, Integer roleId, Integer formId, Integer taskId) throws Exception {
        Map<String, Object> result = new HashMap<>();
        FormDTO form = formPubService.getFormDTO(formId);
        if (!"Mobile表单".equals(form.getFormtype())) {
            throw new RuntimeException("不支持该表单！");
        }
        Project project = projectService.getProject(projectId);
        // A role id of 0 counts as unspecified. When no activity or role is found, roleId stays as
        // given and rights are worked out for that value.
        if (roleId == null || roleId == 0) {//未指定角色时根据环节获取角色
            BusinessActivityDTO businessActivity = getBusinessActivityDTOByTaskId(project, taskId);
            if (businessActivity != null) {
                RoleDTO roleDTO = orupAdapter.getRole(businessActivity.getRoleGuid());
                if (roleDTO != null) {
                    roleId = roleDTO.getId();
                }
            }
        }


        List<FormDataBindingDTO> formDataBindingDTOS = formPubService.listFormDataBinding(formId, form.getActiverevisionId());
        loadFormDataBindingDetail(formDataBindingDTOS);
        result.put("data", loadFormData(projectId, formDataBindingDTOS));
        result.put("rights", loadFormRight(projectId, form, roleId, formDataBindingDTOS));
        result.put("dataSource", loadFormDataBindingDataSource(formDataBindingDTOS));
        result.put("controls", formDataBindingDTOS);
        return result;
    }


    /**
     * Maps each distinct non-empty data-source string to its dictionary view object, so a source
     * shared by several bindings is resolved only once.
     */
    protected Object loadFormDataBindingDataSource(List<FormDataBindingDTO> formDataBindingDTOS) {
        Map<String, Object> result = new HashMap<>();
        for (FormDataBindingDTO bindingDTO : formDataBindingDTOS) {
            if (StringUtil.isNotEmpty(bindingDTO.getControlDataSource())) {
                if (!result.containsKey(bindingDTO.getControlDataSource())) {
                    result.put(bindingDTO.getControlDataSource(), getDictionary(bindingDTO.getControlDataSource()));
                }
            }
        }
        return result;
    }

    protected Object getDictionary(String controlDataSource) {
        // split takes a regular expression, so the pipe is escaped. Only the text before the first
        // pipe is used as the dictionary id, and a string with no pipe is used whole.
        String[] ids = controlDataSource.split("\\|");
        String id = ids[0];
        DataDictionary dic = dictionaryService.getDataDictionary(Parse.getInt(id, 0));
        return VoPoDataDictionaryAssembler.po2vo(dic);
    }

    /**
     * The privilege name joins the business id, form id and active revision; for example business
     * 3, form 15, revision 2 gives "B:3|F:15|R:2". Each query uses one role and an empty
     * resource-state list.
     */
    protected Object loadFormRight(Integer projectId, FormDTO form, Integer roleId, List<FormDataBindingDTO> formDataBindingDTOS) {
        Project project = projectService.getProject(projectId);
        String privilegeName = String.format("B:%s|F:%s|R:%s", project.getBusinessId(), form.getId(), form.getActiverevisionId());
        PrivilegeDescriptorContainer container = privilegeDescriptorService.getPrivilegeDescriptorContainer(privilegeName);
        List<Integer> roleIdList = new ArrayList<>();
        roleIdList.add(roleId);
        List<String> resourceStateList = new ArrayList<>();
        Map<Integer, Object> rights = new HashMap<>();
        for (FormDataBindingDTO bindingDTO : formDataBindingDTOS) {
            // A binding with a data object detail is a single field and gets one right for
            // resources "all" and "p_<bindingId>". A list binding gets a map from detail id to
            // right, with "c_<detailId>" added to the resources.
            if (!StringUtil.isEmpty(bindingDTO.getDataObjectDetail())) {
                List<String> resourceList = new ArrayList<>();
                resourceList.add("all");
                resourceList.add("p_" + bindingDTO.getId());
                String right = container.getOperate(resourceList, roleIdList, resourceStateList);
                rights.put(bindingDTO.getId(), right);
            } else {
                Map<Integer, Object> detailRight = new HashMap<>();
                for (FormDataBindingDetailDTO detailDTO : bindingDTO.getFormDataBindingDetailDTOS()) {
                    List<String> resourceList = new ArrayList<>();
                    resourceList.add("all");
                    resourceList.add("p_" + bindingDTO.getId());
                    resourceList.add("c_" + detailDTO.getId());
                    String right = container.getOperate(resourceList, roleIdList, resourceStateList);
                    detailRight.put(detailDTO.getId(), right);
                }
                rights.put(bindingDTO.getId(), detailRight);
            }
        }
        return rights;
    }

    /**
     * Returns values keyed by binding id as a string, and an empty map when there are no bindings.
     * The form is loaded from the first binding's form id, since all bindings come from one form's
     * listing.
     */
    protected Object loadFormData(Integer projectId, List<FormDataBindingDTO> formDataBindingDTOS) throws Exception {
        Map<String, Object> datas = new HashMap<>();
        if (formDataBindingDTOS == null || formDataBindingDTOS.size() == 0) {
            return datas;
        }
        Project project = (Project) baseDao.get(ProjectEntity.class, projectId);
        Integer formId = formDataBindingDTOS.get(0).getFormId();
        Form form = (Form) baseDao.get(FormEntity.class, formId);
        // initModel must come before init, so the engine knows the data model before it is filled
        // from the project.
        ProjectDataEngine engine = new ProjectDataEngine();
        DataModel dataModel = dataModelService.getDataModel(form.getDataModelId(), true, true, true);
        engine.initModel(dataModel);
        engine.init(project);

        for (FormDataBindingDTO bindingDTO : formDataBindingDTOS) {
            if (!StringUtil.isEmpty(bindingDTO.getDataObjectDetail())) {
                // A single-field binding reads one value from the engine by its data object and
                // detail names.
                Object value = engine.getValue(bindingDTO.getDataObject(), bindingDTO.getDataObjectDetail());
                bindingDTO.setData(value);
                datas.put(bindingDTO.getId().toString(), value);
            } else {
                bindingDTO.setData(loadDetailData(bindingDTO, engine));
                datas.put(bindingDTO.getId().toString(), loadDetailData(bindingDTO, engine));
            }
        }
        return datas;
    }

    /**
     * Builds one map per entity in the binding's data object set, keyed by detail id as a string.
     * Each value is read by the detail's business data object detail, so the detail list must
     * already be loaded.
     */
    protected List<Map> loadDetailData(FormDataBindingDTO bindingDTO, DataEngine engine) {
        DataEntitySet entitySet = engine.getDataEntitySet(bindingDTO.getDataObject());
        List<Map> list = new ArrayList<>();

        for (DataEntity entity : entitySet.getDataEntities()) {
            Map<String, Object> detailData = new HashMap<>();
            for (FormDataBindingDetailDTO detailDTO : bindingDTO.getFormDataBindingDetailDTOS()) {
                Object value = entity.getValue(detailDTO.getBusinessDataObjectDetail());
                detailData.put(detailDTO.getId().toString(), value);
            }
            list.add(detailData);
        }
        return list;
    }

    protected void loadFormDataBindingDetail(List<FormDataBindingDTO> formDataBindingDTOS) {
        for (FormDataBindingDTO formDataBindingDTO : formDataBindingDTOS) {
            // An empty data object detail marks a list binding; loadFormRight and loadFormData use
            // the same test to choose their list branch.
            if (StringUtil.isEmpty(formDataBindingDTO.getDataObjectDetail())) {
                formDataBindingDTO.setFormDataBindingDetailDTOS(formPubService.listFormDataBindingDetail(formDataBindingDTO.getId()));
            }
        }
    }

    /**
     * 业务表单列表转换成项目表单列表
     */
    protected List<ProjectForm> convertBusinessForm2ProjectForm(Integer projectId, List<BusinessFormDTO> bfList) {

        // Keeps the order of bfList; a null list gives an empty result. Each business form passes
        // through getOrCreateProjectForm, so rows are created or revived.
        List<ProjectForm> result = new ArrayList<>();

        if (bfList != null) {
            for (BusinessFormDTO br : bfList) {
                result.add(getOrCreateProjectForm(projectId, br));
            }
        }
        return result;
    }

    /**
     * Builds a map from business form id to filter rule out of the business forms' own filters.
     * The activity form filters then overwrite entries for the same business form. The engine bean
     * is fetched from the Spring context and given the project, then it evaluates the rules. Forms
     * whose rule evaluates false are removed from the passed list itself, which is then returned.
     * Forms with no rule, or whose result is not false, are kept.
     */
    protected List<ProjectForm> filterProjectForm(Project project,
                                                  List<ProjectForm> projectForms,
                                                  BusinessActivityDTO businessActivity) {
        List<Integer> businessFormIds = new ArrayList<>();
        for (ProjectForm projectForm : projectForms) {
            businessFormIds.add(projectForm.getBusinessFormId());
        }

        List<BusinessFormDTO> businessForms = businessPubService.listBusinessFormDTO(businessFormIds);
        Map<Integer, String> rulesMap = new HashMap<>();
        for (BusinessFormDTO businessForm : businessForms) {
            if (StringUtil.isNotEmpty(businessForm.getFilter())) {
                rulesMap.put(businessForm.getId(), businessForm.getFilter());
            }
        }

        List<BusinessActivityFormDTO> businessActivityForms = null;
        if (businessActivity != null) {
            businessActivityForms = businessPubService.listBusinessActivityFormDTO(businessActivity.getId());
        } else {
            businessActivityForms = new ArrayList<BusinessActivityFormDTO>();
        }
        for (BusinessActivityFormDTO businessActivityForm : businessActivityForms) {
            if (StringUtil.isNotEmpty(businessActivityForm.getFilter())) {
                // Put after the business filters, so the activity's rule wins; for example
                // business filter A and activity filter B on form 5 means only B is evaluated.
                rulesMap.put(businessActivityForm.getBusinessFormId(), businessActivityForm.getFilter());
            }
        }
        IProjectItemFilterEngine projectItemFilterEngine = (IProjectItemFilterEngine) SpringContextUtil.getApplicationContext().getBean("projectItemFilterEngine");
        projectItemFilterEngine.setProject(project);
        Map<Integer, Boolean> resultMap = projectItemFilterEngine.execute(rulesMap);

        // Stepping i back after a removal keeps the next element from being skipped. Example: with
        // [5, 7, 9] and 7 false, index 1 is removed, i returns to 0 and then moves to 1, so 9 is
        // still checked.
        for (int i = 0; i < projectForms.size(); i++) {
            if (resultMap.containsKey(projectForms.get(i).getBusinessFormId())
                    && resultMap.get(projectForms.get(i).getBusinessFormId()) == false) {
                projectForms.remove(i);
                i--;
            }
        }
        return projectForms;
    }

}
