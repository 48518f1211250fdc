/*
 * Runs a case (project) bound to a BPM process instance through its whole life. Creation builds
 * the process instance, relations, copied or initial data, forms, reports, materials, an operation
 * record, a task log and the activity time. Later calls change life and process states until the
 * case ends. Field data is read and written through a new ProjectDataEngine on each call, either
 * fully loaded (getProjectDataEngine) or lazily loaded (getLazyProjectDataEngine), and persisted
 * with the shared HibernateDao. An optional ProjectListener hears about creation, saves and state
 * changes. Other methods export a case as a zip, compute its due time, validate task data and
 * archive reports as PDF.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.Configuration;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessDTO;
import com.melnelor.dap.business.dto.BusinessGroupDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.entity.model.BusinessReport;
import com.melnelor.dap.business.entity.model.BusinessReportEntity;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.entity.instance.DataLog;
import com.melnelor.dcc.bde.helper.ObjectPackage;
import com.melnelor.dcc.bde.helper.PropertySwitcher;
import com.melnelor.dcc.bde.log.DataLogEngine;
import com.melnelor.dcc.bpm.adapter.Task;
import com.melnelor.dcc.bpm.helper.BPMObjectConverter;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.form.pubService.FormPubService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.process.dto.ProcessDTO;
import com.melnelor.dcc.process.pubService.ProcessPubService;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;
import com.melnelor.dcc.report.helper.ReportHelper;
import com.melnelor.dcc.report.pubService.ReportPubService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.dcc.setting.service.HolidayService;
import com.melnelor.dcc.setting.service.WorkDateLineService;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.constant.DataCopyType;
import com.melnelor.pcc.approve.constant.LifeState;
import com.melnelor.pcc.approve.constant.ProcessState;
import com.melnelor.pcc.approve.constant.ProjectCreateType;
import com.melnelor.pcc.approve.constant.ProjectOperateType;
import com.melnelor.pcc.approve.constant.ProjectRelationType;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.dto.StartProjectParameterDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectForm;
import com.melnelor.pcc.approve.entity.instance.ProjectFormEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.TaskLogEntity;
import com.melnelor.pcc.approve.helper.ProjectDataValidatorHelper;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;
import com.melnelor.pcc.approve.strategy.ProjectListener;
import com.melnelor.pcc.query.vo.QueryResultDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 事项 服务实现类
 *
 */
@Service("projectService")
public class ProjectServiceImpl implements ProjectService {

    /**
     * 用户、角色等本地缓存表的方法封装
     */
    @Resource
    private ORUPAdapter orupAdapter;
    /**
     * 工作日历
     */
    @Resource
    private HolidayService holidayService;

    /**
     * Only handed to ProjectDataValidatorHelper in validateTaskData; no other method in this class
     * calls it.
     */
    @Resource
    private SettingPubService settingPubService;
    /**
     * 相关事项关系
     */
    @Resource
    private ProjectRelationService projectRelationService;
    /**
     * 报表事项服务
     */
    @Resource
    private ProjectReportService projectReportService;
    /**
     * 事项数据转换器
     */
    @Autowired
    @Qualifier("projectDataConverter")
    private IProjectDataConverter projectDataConverter;
    /**
     * 文件存储服务
     */
    @Resource
    private FileStoreFacade fileStoreFacade;
    /**
     * 业务配置接口
     */
    @Autowired
    @Qualifier("businessPubService")
    private BusinessPubService businessPubService;
    /**
     * Like settingPubService, only passed as an argument to the validator helper in
     * validateTaskData.
     */
    @Autowired
    @Qualifier("formPubService")
    private FormPubService formPubService;
    /**
     * Used by archiveReport2Pdf to load a report revision, whose layout JSON gives the report file
     * path and name.
     */
    @Autowired
    @Qualifier("reportPubService")
    private ReportPubService reportPubService;

    /**
     * getWorkdateSecond is the factor that turns business and activity time limits into seconds,
     * both in startProject and in getProjectLimitTime.
     */
    @Resource
    private WorkDateLineService workDateLineService;

    @Resource
    private ProjectProcessService projectProcessService;

    @Resource
    private ProjectFormService projectFormService;
    @Resource
    private ProjectOperateService projectOperateService;

    @Resource
    private TaskLogService taskLogService;
    @Resource
    private ProcessPubService processPubService;
    /**
     * Every direct entity load, criteria query, dynamic SQL query and save in this class goes
     * through this DAO.
     */
    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectMaterialService projectMaterialService;

    @Resource
    private BPMRestService bpmRestService;

    @Resource
    private ProjectActivityService projectActivityService;

    /**
     * Supplies the total suspended time that updateProjectDueTime adds to the limit before
     * computing the due date.
     */
    @Resource
    private ProjectSuspendService projectSuspendService;
    /**
     * The deprecated tree and resource methods at the end of the class forward to this service
     * unchanged.
     */
    @Resource
    private ProjectTreeService projectTreeService;

    /**
     * Cached listener; stays null until getProjectListener manages to fetch it from the Spring
     * context.
     */
    private ProjectListener projectListener;


    /**
     * Looks up the bean named projectListener on first use and caches it. When the lookup throws,
     * the error is logged and the field stays null, so the next call tries again. Callers treat a
     * null result as no listener and skip the notification.
     */
    protected ProjectListener getProjectListener(){
        if(this.projectListener == null){
            try{
                this.projectListener = (ProjectListener) SpringContextUtil.getBean("projectListener");
            }
            catch(Exception ex){
                Loggers.error(ex);
            }
        }
        return this.projectListener;
    }

    /**
     * 保存事项数据，如果流程实例还没有对应的事项，则创建事项
     * @param userLoginName 当前用户的LoginName
     * @param parentProjectId 父事项ID
     * @param processId 流程标识
     * @param processInstanceId 流程实例id
     * @param taskId 当前的任务id
     * @param activityName 活动名称
     * @param createType 创建事项类型
     * @param data 事项数据
     * @return  返回事项id
     * @throws Exception 异常
     */
    @Override
    public int saveProject(String userLoginName, Integer parentProjectId, String processId, String processInstanceId, Integer taskId, String activityName, Integer createType, String data) throws Exception {
        // The BPM data string is parsed once, into object names mapped to rows of property maps.
        // It then becomes either the initial data of a new case or data saved into an existing
        // one.
        Map<String, List<Map<String, Object>>> dataMap = new BPMObjectConverter().resolveObject(data);
        // The process instance id picks the branch: an existing case found by it is updated,
        // otherwise a new case is started for that instance.
        Project project = getProject(processInstanceId);
        if (project == null) {
            //创建事项
            BusinessProcessDTO businessProcess = businessPubService.getBusinessProcessDTO(processId);
            if (businessProcess == null) {
                throw new BaseException("businessProcess not found!");
            }
            StartProjectParameterDTO parameterDTO = new StartProjectParameterDTO();
            parameterDTO.setUserLoginName(userLoginName);
            parameterDTO.setProcessId(processId);
            // The new case uses the business process's active snapshot id. Because the process
            // instance id is set, startProject reuses the given instance, task id and activity
            // name instead of creating a BPM instance.
            parameterDTO.setSnapshotId(businessProcess.getActivesnapshotid());
            parameterDTO.setInitData(dataMap);
            parameterDTO.setProcessInstanceId(processInstanceId);
            parameterDTO.setTaskId(taskId);
            parameterDTO.setActivityName(activityName);
            // Without a parent, the caller's createType is ignored and the case is created as a
            // plain Create. With a parent, the given createType decides the copy, relation and
            // operate behaviour in startProject.
            if (parentProjectId == null) {
                parameterDTO.setCreateType(ProjectCreateType.Create.getValue());
            } else {
                parameterDTO.setParentProjectId(parentProjectId);
                parameterDTO.setCreateType(createType);
            }
            StartProjectResultDTO result = startProject(parameterDTO);
            return result.getProjectId();
        } else {
            //保存事项
            IProjectDataEngine projectDataEngine = getProjectDataEngine(project);
            // A fully loaded engine merges dataMap into the stored case data; the existing case's
            // id is returned unchanged.
            projectDataEngine.saveData(dataMap);
            return project.getId();

        }
    }

    /**
     * 创建事项。
     * @param parentProjectId 父事项ID
     * @param userLoginName 创建用户
     * @param createType 创建事项类型
     * @param processId 流程标识
     * @param processAppId 流程定义服务快照ID
     * @param snapshotId 流程实例匹配服务快照ID
     * @param params 流程变量
     * @return 创建事项的辅助对象
     * @throws Exception 异常
     */
    @Override
    public StartProjectResultDTO startProject(Integer parentProjectId, String userLoginName, Integer createType, String processId, String processAppId, String snapshotId, Map<String,Object> params) throws Exception {
        // Builds the parameter object from the positional arguments and delegates. Fields not set
        // here, such as initial data, process instance id, copy type and the initialize flags,
        // keep their DTO defaults.
        StartProjectParameterDTO startParamDTO = new StartProjectParameterDTO();
        startParamDTO.setParentProjectId(parentProjectId);
        startParamDTO.setProcessId(processId);
        startParamDTO.setUserLoginName(userLoginName);
        startParamDTO.setCreateType(createType);
        startParamDTO.setProcessAppId(processAppId);
        startParamDTO.setSnapshotId(snapshotId);
        startParamDTO.setBpmProcessArgs(params);
        return startProject(startParamDTO);
    }

    /**
     * 创建事项。
     * @param startParam StartProjectParameterDTO
     * @return 创建事项的辅助对象
     * @throws Exception
     */
    @Override
    public StartProjectResultDTO startProject(StartProjectParameterDTO startParam) throws Exception {
        // beforeCreate runs before any lookup or write, so a listener can still adjust startParam;
        // afterCreate at the end sees the finished result.
        if(this.getProjectListener()!=null){
            this.getProjectListener().beforeCreate(startParam);
        }

        StartProjectResultDTO result = new StartProjectResultDTO();
        //父事项
        Project parentProject = startParam.getParentProjectId()==null?null:getProject(startParam.getParentProjectId());
        // A positive businessProcessId takes precedence; otherwise the business process is found
        // by the BPM process id. A miss either way stops creation before anything is written.
        BusinessProcessDTO businessProcess =null;
        if(startParam.getBusinessProcessId()!=null && startParam.getBusinessProcessId()>0){
            businessProcess = businessPubService.getBusinessProcessDTO(startParam.getBusinessProcessId());
        }
        else{
            businessProcess = businessPubService.getBusinessProcessDTO(startParam.getProcessId());
        }
        if(businessProcess==null){
            throw new RuntimeException(String.format("not found businessProcess：id:%s,processId:%s",startParam.getBusinessProcessId(),startParam.getProcessId()));
        }

        // The numeric createType becomes an enum here. It later selects the default copy type, the
        // relation type and the operate type recorded for the new case.
        ProjectCreateType projectCreateType = ProjectCreateType.fromValue(startParam.getCreateType());

        //创建用户
        UserDTO user = orupAdapter.getUser(startParam.getUserLoginName());
        // Creation needs a known user: its id and names go into the operation record and the task
        // log, and the user object is passed to process and material creation.
        if(user==null){
            throw new Exception(String.format("没有找到用户：%s", startParam.getUserLoginName()));
        }
        // A missing password is fetched separately. If that fetch throws, the trace is printed and
        // creation continues without a password.
        if(user.getLoginPwd()==null){
            try{
                user.setLoginPwd(orupAdapter.getLoginPwdOfUserByLoginName(startParam.getUserLoginName()));
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // For a small or large change, the parent's process definition snapshot is reused when
        // none is given. The copy type defaults to CopyRelation. The parent's life state is set to the
        // operate type for this change and saved before the child exists.
        if (projectCreateType.equals(ProjectCreateType.SmallChange) || projectCreateType.equals(ProjectCreateType.LargeChange)) {
            //修改母案生成流程实例Id
            if(StringUtil.isEmpty(startParam.getProcessAppId())){
                //取得父事项的流程定义服务快照ID，用于创建子流程实例。
                startParam.setProcessAppId(bpmRestService.getProcessAppIdByProcessInstanceId(parentProject.getProcessInstanceId()));
            }

            // Small and large changes require a parent case, because parentProject is used
            // directly in this block. Setting CopyRelation here means the null-or-Default mapping
            // further down leaves these create types alone.
            if(startParam.getDataCopyType()==null){
                startParam.setDataCopyType(DataCopyType.CopyRelation.getValue());
            }
            parentProject.setLifeState(ProjectOperateType.fromCreateType(projectCreateType).toString());
            baseDao.save(parentProject);
        }
        Integer taskId = null;
        String activityName = null;
        String processInstanceId = null;
        // With no process instance id, a new BPM instance is created, and its first task id,
        // activity name and instance id come back in a string map; 0 is the default passed to
        // Parse.getInteger for the task id. Otherwise the caller's three values are taken as
        // given.
        if (startParam.getProcessInstanceId()==null) {
            //创建流程实例
            Map<String, String> processInfo = projectProcessService.createProcessInstance(user,startParam.getProcessAppId(), startParam.getProcessId(), startParam.getSnapshotId(), startParam.getBpmProcessArgs());
            taskId = Parse.getInteger(processInfo.get("taskId"), 0);
            activityName = processInfo.get("activityName");
            processInstanceId = processInfo.get("processInstanceId");
        } else {
            //指定流程
            taskId = startParam.getTaskId();
            activityName = startParam.getActivityName();
            processInstanceId = startParam.getProcessInstanceId();
        }
        //创建事项
        Project project = createProject(businessProcess, processInstanceId,startParam.getChildBusinessId(),startParam.getSubType());
        //根据创建方式设置事项关系类型
        String relationType = ProjectRelationType.fromCreateType(projectCreateType).toString();
        //关联事项
        if(startParam.getHeadProjectId()!=null){
            // A head project id links the new case to that head project. Otherwise the case is
            // linked to the parent case, which is null for a plain Create. Either way the relation
            // type is derived from the create type.
            projectRelationService.createProjectRelation(project, startParam.getHeadProjectId(), relationType);
        }
        else{
            //普通关联
            projectRelationService.createProjectRelation(project, parentProject, relationType);
        }
        IProjectDataEngine projectDataEngine = null;
        // Parent data is copied only when the flag is set and a parent exists. A null or Default
        // copy type becomes CopyAll for Redo and CopyRelation for Continue; other create types
        // keep their value. Example: a Continue with Default copies only relation objects.
        if(startParam.getUseParentData() && parentProject!=null){
            Integer copyDataType = startParam.getDataCopyType();
            if (copyDataType==null || copyDataType == DataCopyType.Default.getValue()) {
                if (projectCreateType == ProjectCreateType.Redo) {
                    copyDataType = DataCopyType.CopyAll.getValue();
                }
                else if (projectCreateType == ProjectCreateType.Continue) {
                    copyDataType = DataCopyType.CopyRelation.getValue();
                }
            }

            // The engine returned by the copy is kept so that initial data below goes through the
            // same engine instead of a fresh load. saveData with no arguments persists the copied
            // values.
            projectDataEngine = copyRelationData(project, parentProject, copyDataType);
            projectDataEngine.saveData();
        }

        // Initial data is applied after any parent copy, so its values are written last. A new
        // engine is created only when no copy happened. overrideData is used when getDataOverride
        // is true, saveData otherwise.
        if (startParam.getInitData()!=null) {
            if(projectDataEngine==null){
                projectDataEngine = getProjectDataEngine(project);
            }
            if(startParam.getDataOverride()){
                projectDataEngine.overrideData(startParam.getInitData());
            }
            else{
                projectDataEngine.saveData(startParam.getInitData());
            }
        }

        //创建摘报表
        projectFormService.createProjectForm(project.getId(), taskId);
        // A null initializeReport or initializeMaterial flag counts as true, so reports and
        // materials are created unless the caller passes false. Materials are set up through
        // getCategoryInstList with the activity scope and the first task id.
        if(startParam.getInitializeReport()==null || startParam.getInitializeReport()){
            projectReportService.createProjectReport(project, taskId);
        }
        if(startParam.getInitializeMaterial()==null || startParam.getInitializeMaterial()){
            //创建事项材料
            projectMaterialService.getCategoryInstList(project.getId(),taskId, "activity", user);
        }
        // The operate type comes from the create type. The stored text reads
        // '[userName][operateType]' followed by a fixed suffix.
        ProjectOperateType projectOperateType = ProjectOperateType.fromCreateType(projectCreateType);
        String content = String.format("[%s][%s]了任务", user.getUserName(),projectOperateType.toString());
        ProjectOperate projectOperate = projectOperateService.saveProjectOperate(project.getId(), user.getId(), user.getUserName(), taskId, activityName, projectOperateType.toString(), content, null);

        // The business activity is looked up by name within the case's process revision; the task
        // log and the activity time limit below both depend on it.
        BusinessActivityDTO ba = businessPubService.getBusinessActivityDTOByName(businessProcess.getId(), project.getProcessRevisionId(), activityName);

        // The first task log gets the user's id and login name in both user positions, state NEW,
        // and a link to the operation record just saved. receiveTime is then set and the log saved
        // a second time.
        TaskLog log =   taskLogService.saveTaskLog(project.getId(), "开始", null, user.getId(), user.getLoginName(), user.getId(), user.getLoginName(), user.getLoginName(), taskId, null, "发送", projectOperate.getId(), "NEW", false, ba);
        log.setReceiveTime(new Date());
        baseDao.save(log);

        //添加活动时间
        Long limitTimes = ba.getTimeLimit() * workDateLineService.getWorkdateSecond();
        // The activity limit is the activity's time limit multiplied by getWorkdateSecond.
        // Example: a limit of 3 and a factor of 28800 give 86400 seconds.
        projectActivityService.addActivityTime(project.getId(),ba.getActivityName(), null, limitTimes);
        //构造返回值
        result.setProjectId(project.getId());
        result.setProcessInstanceId(processInstanceId);
        result.setTaskId(taskId);
        result.setActivityName(activityName);
        result.setProject(ProjectDTOConverter.toDTO(project));

        //初始化事项截止时间
        updateProjectDueTime(project);

        // By now the case, its relation, data, forms, logs and due time all exist, so afterCreate
        // sees the complete case.
        if(this.getProjectListener()!=null){
            this.getProjectListener().afterCreate(startParam,result);
        }
        return result;
    }

    /**
     * 创建事项
     * @param businessProcess 业务流程配置对象
     * @param processInstanceId 流程实例ID
     * @param childBusinessId 从事业务
     * @param subBusiness 子项（留做子项）
     * @return
     */
    public Project createProject(BusinessProcessDTO businessProcess, String processInstanceId, Integer childBusinessId, String subBusiness) {
        //事项初始化
        Project project = new ProjectEntity();
        // Builds a new case in normal life state and in-progress process state with supervise
        // state 0. It copies names from the business, its group and an optional child business,
        // and takes the process's active revision at creation time.
        BusinessDTO business = businessPubService.getBusinessDTO(businessProcess.getBusinessId());
        project.setBusinessId(business.getId());
        project.setBusinessName(business.getBusinessName());
        project.setLifeState(LifeState.正常.toString());
        project.setProcessState(ProcessState.在办.toString());
        project.setCreateTime(new Date());
        project.setSuperviseState(new Long(0L));
        project.setBusinessProcessId(businessProcess.getId());
        //关联BPM的流程实例
        project.setProcessInstanceId(processInstanceId);
        //设置子项（留做子项）
        project.setSubType(subBusiness);
        //业务分组
        BusinessGroupDTO businessGroup = businessPubService.getBusinessGroupDTO(business.getBusinessGroupId());

        // A child business id that finds no business is ignored, leaving the child fields unset.
        if(childBusinessId!=null){
            BusinessDTO childBusiness = businessPubService.getBusinessDTO(childBusinessId);
            if(childBusiness!=null){
                project.setChildBusinessId(childBusiness.getId());
                project.setChildBusinessName(childBusiness.getBusinessName());
            }
        }
        if(businessGroup!=null){
            project.setBusinessGroupName(businessGroup.getGroupname());
        }
        //流程分支
        ProcessDTO process = processPubService.getProcessDTO(businessProcess.getProcessId());
        // Without a process record, processRevisionId stays unset.
        if(process!=null)
        {
            //流程分支
            project.setProcessRevisionId(process.getActiverevisionId());
        }
        // Saved at once so the case has an id before relations, data, forms and logs refer to it.
        baseDao.save(project);
        return project;
    }


    /**
     * 复制关系事项： 主要用于继承办件时，专递事项关系信息
     * @param project 当前事项
     * @param parent  父事项
     * @param copyDataType 数据复制类型：None/CopyAll/CopyPart/CopyRelation
     * @return 事项数据引擎的接口
     */
    public IProjectDataEngine copyRelationData(Project project, Project parent, Integer copyDataType) {
        // Returns a lazily loaded engine for the new case in every branch, whether or not anything
        // was copied. CopyAll and CopyPart load the parent fully and pass 0 or 1 to copyValue.
        // CopyRelation copies only relation objects and saves them at once. None copies nothing.
        Loggers.info(this, "copyAndSave begin");
        IProjectDataEngine dataEngine = getLazyProjectDataEngine(project);

        if (parent != null && copyDataType != DataCopyType.None.getValue()) {
            if (copyDataType == DataCopyType.CopyAll.getValue()) {
                IProjectDataEngine sourceDataEngine = getProjectDataEngine(parent);
                dataEngine.copyValue(sourceDataEngine,0);
            }
            else if (copyDataType == DataCopyType.CopyPart.getValue()) {
                IProjectDataEngine sourceDataEngine = getProjectDataEngine(parent);
                dataEngine.copyValue(sourceDataEngine,1);
            }
            //复制关系对象
            else if (copyDataType == DataCopyType.CopyRelation.getValue()) {
                // A failure while copying or saving relation objects is logged and swallowed, so
                // case creation carries on with whatever was copied.
                try {
                    //专递复杂表中的关系对象数据
                    dataEngine.copyRelationData(parent);
                    //保存在复杂表中的关系对象
                    dataEngine.saveRelationObject();
                }
                catch (Exception e) {
                    Loggers.error(e);
                }
            }
        }
        return dataEngine;
    }


    /**
     * 保存事项中的表单
     * @param processInstanceId 实例ID
     * @param data 工作流抛上来的数据对象：{'对象标识':[{'name':'属性','value':'父亲','text':'显示值'}]}
     */
    public void saveProjectData(String processInstanceId, String data) {
        // Parses the BPM data string and saves it into the case found by process instance id.
        // Unlike saveProject, it never creates a case.
        Map<String, List<Map<String, Object>>> dataMap = new BPMObjectConverter().resolveObject(data);
        Project project = getProject(processInstanceId);
        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        dataEngine.saveData(dataMap);
    }

    /**
     * 得到事项对象
     * @param projectId 事项id
     * @return 事项对象
     */
    @Override
    public Project getProject(int projectId) {
        return (Project) baseDao.get(ProjectEntity.class, projectId);
    }

    /**
     * 取得事项。
     * @param processInstanceId 流程实例ID
     * @return 事项
     */
    @Override
    public Project getProject(String processInstanceId) {
        // If several cases share the instance id, the first row returned is used; no match gives
        // null.
        ArrayList<Criterion> criterionList = new ArrayList<>();
        criterionList.add(Restrictions.eq("processInstanceId", processInstanceId));
        List<ProjectEntity> projectList = baseDao.criteria(ProjectEntity.class, criterionList);
        if (projectList!=null && projectList.size()>0) {
            return projectList.get(0);
        }
        return null;
    }

    /**
     * 获取事项
     * @param projectId 事项Id
     * @param processInstanceId 流程实例id
     * @return 事项
     */
    @Override
    public Project getProject(Integer projectId, String processInstanceId){
        // The id is tried first when positive. The instance id is only a fallback, used when the
        // id is null, not positive or finds nothing. Both missing gives null.
        Project project = null;
        if(projectId!=null && projectId>0){
            project = getProject(projectId);
        }
        if(project==null){
            if(processInstanceId!=null && processInstanceId.length()>0){
                project = getProject(processInstanceId);
            }
        }
        return project;
    }

    /**
     * 根据父事项id，取得子事项列表
     * @param parentProjectId 父事项id
     * @return 子事项集合
     */
    public List<Project> getChildProject(Integer parentProjectId){
        List<Project> projectList = new ArrayList<>();
        ArrayList<Criterion> condition=new ArrayList<>();
        // Child cases are found through relation rows whose parentProjectId matches; each
        // relation's projectId is then loaded as a case.
        condition.add(Restrictions.eq("parentProjectId",parentProjectId));
        List<ProjectRelation> projectRelations = baseDao.criteria(ProjectRelationEntity.class, condition);
        if(projectList==null || projectList.size()>0){
            return null;
        }
        for(ProjectRelation relation:projectRelations){
           projectList.add(getProject(relation.getProjectId()));
        }
        return projectList;
    }

    /**
     * 获取事项信息
     * @param projectId 事项ID
     * @return 事项信息
     */
    @Override
    public Map<String, Object> getProjectInfoByProjectId(Integer projectId) {
        return getProjectInfoByProjectId(projectId, null);
    }

    /**
     * 获取事项信息
     * @param projectId 事项ID
     * @param userDTO 用户信息
     * @return 事项信息
     */
    @Override
    public Map<String, Object> getProjectInfoByProjectId(Integer projectId, UserDTO userDTO) {
        // Parameter names come from the config by position: the first gets the project id, the
        // second the user id, or 0 when no user is given. A null result gives an empty map, an
        // empty result null, otherwise the first row.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectInfoByProjectId");
        Map<String, Object> args = new HashMap<>();
        args.put(config.getParamNameList().get(0), projectId);
        args.put(config.getParamNameList().get(1), userDTO==null?0:userDTO.getId());
        List<Map<String, Object>> result = baseDao.sqlAsMap(config.getDbName(), config.getSqlStr(), args);
        if (result==null) {
            return new HashMap<>();
        }
        if (result.size()>0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 通过事项的id取得事项的当前执行人
     * @param projectId 事项ID
     * @return 当前执行人
     */
    @Override
    public List<String> getCurrentUserByProjectId(Integer projectId) {
        List<String> result = new ArrayList<>();
        ArrayList<Criterion> criterions=new ArrayList<>();
        // Active tasks are task logs in state NEW or RECEIVED. One login name is added per
        // matching log, so the same user can appear more than once.
        criterions.add(Restrictions.eq("projectId",projectId));
        criterions.add(Restrictions.in("state",new Object[]{"NEW","RECEIVED"}));
        List<TaskLog> taskLogs = baseDao.criteria(TaskLogEntity.class, criterions);
        if (taskLogs!=null && taskLogs.size()>0) {
            for (TaskLog taskLog : taskLogs) {
                result.add(taskLog.getUserLoginName());
            }
        }
        return result;
    }
    //NEW RECEIVED
    public List<TaskLog> getCurrentInfoByProjectId(Integer projectId){
        // Returns the same NEW or RECEIVED task logs as getCurrentUserByProjectId, as whole rows
        // instead of login names.
        ArrayList<Criterion> criterions=new ArrayList<>();
        criterions.add(Restrictions.eq("projectId", projectId));
        criterions.add(Restrictions.in("state", new Object[]{"NEW", "RECEIVED"}));
        return baseDao.criteria(TaskLogEntity.class, criterions);
    }

    /**
     * 得到建设单位的联系电话
     * @param projectId 事项ID
     * @return 联系方式
     */
    @Override
    public String getBuildUnitMobilePhone(Integer projectId) {
        try {
            // The table and field can be set in global properties, falling back to the defaults
            // given here. A null value or any exception gives an empty string.
            String table = GlobalProperties.getProperty("project.jsdw.lxdh.table", "bz_sqdw");
            String field = GlobalProperties.getProperty("project.jsdw.lxdh.field", "wtdlrdh");
            IProjectDataEngine dataEngine = getProjectDataEngine(this.getProject(projectId));
            return dataEngine.getProjectData(table, field)==null?"":dataEngine.getProjectData(table, field).toString();
        } catch (Exception ex) {
            Loggers.error(ex);
            return "";
        }
    }


    /**
     * 获取项目的完整内容。先打包，在返回压缩包文件。
     *
     * @param project 项目实体
     * @return 文件
     */
    @Override
    public File getFullProjectContent(Project project) {
        // All work happens in a temporary folder named after the case id and a random UUID, so two
        // exports of the same case do not collide. Data files go into 'files' and the two index
        // XML files into 'META-INF'.
        String tempPath = PathUtil.combinePath(new String[]{PathUtil.getTempPath(), "project_" + project.getId() + "_" + UUID.randomUUID().toString()});
        //先创建存放临时文件的路径
        File temp = new File(tempPath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        //创建文件夹files
        File files = new File(temp.getAbsolutePath(), "files");
        files.mkdir();
        //创建文件夹META-INF
        File meta = new File(temp.getAbsolutePath(), "META-INF");
        meta.mkdir();
        try {
            // objects.xml lists every exported file with its id, type and properties. projects.xml
            // holds one project element whose businessobjects, materials and reports children
            // refer to those ids.
            Document objects = DocumentHelper.createDocument();
            objects.addElement("objects");
            Document projects = DocumentHelper.createDocument();
            projects.addElement("projects");

            Element projectElement = projects.getRootElement().addElement("project");
            projectElement.addAttribute("id", project.getId().toString());
            //打包所有的相关数据： 包括事项数据、材料、报表
            writeBusinessObjects(files, objects, projectElement, project);
            writeProjectMaterials(files, objects, projectElement, project);
            writeProjectReprots(files, objects, projectElement, project);
            //创建两个辅助的XML文件
            //索引文件
            File objectsFile = new File(meta, "objects.xml");
            write2File(objects, objectsFile, false);
            File projectsFile = new File(meta, "projects.xml");
            write2File(projects, projectsFile, false);
            //压缩文件
            File result = FileUtil.compress(temp, false);
            FileUtil.delFolder(tempPath);
            return result;
        } catch (Exception e) {
            String message = "获取完整的项目数据内容失败！[projectId:" + project.getId() + "] " + e.getMessage();
            Loggers.error(this, message);
            Loggers.error(this, e);
            FileUtil.delFolder(tempPath);
            // Any failure is rethrown as a BaseException carrying the case id and the cause's
            // message.
            throw new BaseException(message, e);
        }
    }

    /**
     * 更新当前事项处理状态
     *
     * @param projectId 事项id
     * @param state     状态
     */
    public void updateProjectState(Integer projectId, String state) {
        // Both lookup overloads delegate to the Project overload, so saving and listener
        // notification happen in one place.
        Project project = getProject(projectId);
        this.updateProjectState(project,state);
    }
    /**
     * 更新当前事项处理状态
     *
     * @param processInstanceId 流程实例ID
     * @param state     状态
     */
    public void updateProjectState(String processInstanceId, String state) {
        Project project = getProject(processInstanceId);
        this.updateProjectState(project, state);
    }

    /**
     * Saves through saveProject, so the listener gets afterSave and then updateProjectState for
     * the same change.
     */
    public void updateProjectState(Project project, String state){
        project.setProcessState(state);
        this.saveProject(project);

        if(getProjectListener()!=null){
            getProjectListener().updateProjectState(project, state);
        }
    }

    /**
     * 保存事项
     *
     * @param project 事项对象
     */
    @Override
    public void saveProject(Project project) {
        // Saves through this method notify afterSave; the direct baseDao.save calls elsewhere in
        // this class, such as in deleteProject or updateProjectDueTime, do not.
        baseDao.save(project);
        if(getProjectListener()!=null){
            getProjectListener().afterSave(project);
        }
    }


    /**
     * 删除事项结束日期
     *
     * @param projectId 事项ID
     */
    public void deleteEndDate(Integer projectId) {
        // Clearing endTime goes through saveProject, so the listener is notified of it.
        Project project = getProject(projectId);
        project.setEndTime(null);
        saveProject(project);
    }

    /**
     * 删除事项
     *
     * @param projectId 事项ID
     * @param reason 原因
     * @param taskId 任务ID
     * @param activityName 活动名称
     * @param userDTO UserDTO
     * @return 删除结果
     */
    @Override
    public String deleteProject(Integer projectId, String reason,Integer taskId,String activityName,  UserDTO userDTO) {
        // A missing case returns a message instead of throwing. The operation record is written
        // first; the case is then only marked 删除 with an end time and stays in the table.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]本案卷", userDTO.getUserName(), "删除");
        projectOperateService.saveProjectOperate(projectId,userDTO.getId(),userDTO.getUserName(),taskId,activityName, ProjectOperateType.删除.toString(), reason, content,null,null);

        project.setLifeState(LifeState.删除.toString());
        project.setEndTime(Calendar.getInstance().getTime());
        baseDao.save(project);
        return "操作成功";
    }
    /**
     * 作废事项
     *
     * @param projectId 事项ID
     * @param reason 原因
     * @param taskId 任务ID
     * @param activityName 活动名称
     * @param user UserDTO
     * @return 作废结果
     */
    @Transactional
    @Override
    public String blankOutProject(Integer projectId, String reason,Integer taskId,String activityName, UserDTO user) {
        // Same steps as deleteProject inside a transaction: the 作废 operation is recorded, then the
        // life state and end time are set.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]本案卷", user.getUserName(), "作废");
        projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(), taskId, activityName, ProjectOperateType.作废.toString(), reason, content,null,null);
        project.setLifeState(LifeState.作废.toString());
        project.setEndTime(Calendar.getInstance().getTime());
        baseDao.save(project);
        return "操作成功";
    }
    /**
     * 恢复作废事项
     *
     * @param projectId 事项ID
     * @param reason 原因
     * @param taskId 任务ID
     * @param activityName 活动名称
     * @param user UserDTO
     * @return 恢复结果
     */
    @Transactional
    @Override
    public String recoveryBlankOutProject(Integer projectId, String reason,Integer taskId,String activityName, UserDTO user) {
        // Records a 恢复 operation, sets the life state back to 正常 and clears endTime.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]作废的案卷", user.getUserName(), "恢复");
        projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(), taskId, activityName, ProjectOperateType.恢复.toString(), reason, content,null,null);
        project.setLifeState(LifeState.正常.toString());
        project.setEndTime(null);
        baseDao.save(project);
        return "操作成功";
    }

    /**
     * 退出，发证，补证，注销 4个结束事项，设置生命态。保持结案状
     * @param operationType 结束的类型
     * @param projectId  案卷ID
     * @param reason   具体原因
     * @param taskId   任务id
     * @param activityName  活动名称
     * @param user  用户
     * @return  操作结果
     */
    @Transactional
    @Override
    public String processEnd(String operationType, Integer projectId, String reason,Integer taskId,String activityName, UserDTO user) {
        // operationType is stored both as the operate type of the record and as the new life
        // state. The process state becomes 结案 and the end time is set.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]本案卷", user.getUserName(), operationType);
        projectOperateService.saveProjectOperate(projectId, user.getId(), user.getUserName(), taskId, activityName, operationType, reason, content,null,null);
        project.setLifeState(operationType);
        project.setProcessState(ProcessState.结案.toString());
        project.setEndTime(Calendar.getInstance().getTime());
        baseDao.save(project);
        return "操作成功";

    }

    /**
     * 结束事项,填了原因,结束的时候保存。
     *
     * @param projectId 事项id
     * @param reason 原因
     * @param taskId 任务ID
     * @param activityName 活动名称
     * @param userDTO userDTO
     * @return 结束结果
     */
    @Transactional
    @Override
    public String endProject(Integer projectId, String reason,Integer taskId,String activityName,UserDTO userDTO) {
        // A forced close changes only the process state and end time; the life state stays as it
        // was.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]本案卷", userDTO.getUserName(), "强制结案");
        projectOperateService.saveProjectOperate(projectId,userDTO.getId(),userDTO.getUserName(),taskId,activityName, ProjectOperateType.强制结案.toString(), reason, content,null,null);
        project.setProcessState(ProcessState.强制结案.toString());
        project.setEndTime(new Date());
        baseDao.save(project);
        return "操作成功";
    }



    /**
     * 获取当前经办人的 任务 处理意见
     *
     * @param projectId 事项id
     * @param userDTO userDTO
     * @return Map
     */
    @Override
    public Map<String, Object> getProcessingInfoByTaskId(Integer projectId, UserDTO userDTO) {
        // The mixed SQL is built from the argument names projectId and userName, whose values are
        // the case id and the user's login name. Returns the first row or null.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/project.xml", "getProjectProcessingInfoByFromTaskId");
        Map<String, Object> args = new HashMap<>();
        args.put("projectId", projectId);
        args.put("userName", userDTO.getLoginName());
        List<Map<String, Object>> result = baseDao.sqlAsMap(config.getDbName(), config.getMixSqlStr(args.keySet(), args.keySet()), args);
        if (result!=null && result.size()>0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 获取业务数据集合。并写入指定文件路径中，以XML的形式存在。
     *
     * @param directory 文件路径
     * @param objects 索引的Document
     * @param prjEle 项目的Element
     * @param project 项目实体
     * @throws IOException IOException
     */
    protected void writeBusinessObjects(File directory, Document objects, Element prjEle, Project project) throws IOException {
        // The businessobjects element is added to the index even when there is no data. Otherwise
        // the data is written indented under a '1.' id and registered in objects.xml with its file
        // name and extension.
        Element indexElement = prjEle.addElement("businessobjects");
        Document projectDocument = getBusinessDataDocument(project);
        if (projectDocument == null || projectDocument.getRootElement()==null) {
            return;
        }
        String id = "1." + UUID.randomUUID().toString();
        String extension = ".xml";
        File file = new File(directory, id + extension);
        write2File(projectDocument, file, true);

        Element object = objects.getRootElement().addElement("object");
        object.addAttribute("id", id);
        object.addAttribute("type", "file");
        //Propertie-Name
        Element nameProperty = object.addElement("property");
        nameProperty.addAttribute("name", id + extension);
        //Propertie-Extension
        Element extensionProperty = object.addElement("property");
        extensionProperty.addAttribute("extension", extension);

        indexElement.addElement("object").addAttribute("id", id);
    }


    /**
     * 获取项目的报表集合。并写入指定的文件路径中。
     *
     * @param directory 文件路径
     * @param objects 索引的Document
     * @param prjEle 项目的Element
     * @param project 项目实体
     * @throws Exception Exception
     */
    protected void writeProjectReprots(File directory, Document objects, Element prjEle, Project project) throws Exception {
        // Each report's template is rendered to a file, which is moved into the files folder under
        // a '3.' id. The index name is the report name plus the rendered file's extension. A
        // failure on any one report aborts the whole export.
        Element indexElement = prjEle.addElement("reports");
        Document reportDocument = projectReportService.getProjectReportDocument(project);
        if (reportDocument == null || reportDocument.getRootElement()==null) {
            return;
        }

        List<Element> reportElementList = (List) reportDocument.selectNodes("//report");
        for (Element report : reportElementList) {
            String name = report.attributeValue("name");
            String template = report.attributeValue("template");
            try {
                File content = ReportHelper.getReportContent(project.getId(), template);
                String extension = PathUtil.getFileExtension(content.getName());
                String id = "3." + UUID.randomUUID().toString();
                File target = new File(directory, id + extension);
                content.renameTo(target);
                Element object = objects.getRootElement().addElement("object");
                object.addAttribute("id", id);
                object.addAttribute("type", "file");
                //Propertie-Name
                Element nameProperty = object.addElement("property");
                nameProperty.addAttribute("name", name + extension);
                //Propertie-Extension
                Element extensionProperty = object.addElement("property");
                extensionProperty.addAttribute("extension", extension);

                indexElement.addElement("object").addAttribute("id", id);
            } catch (Exception e) {
                String message = "获取报表文件失败！[name:" + name + "] [template:" + template + "] " + e.getMessage();
                Loggers.error(this, message);
                Loggers.error(this, e);
                throw new Exception(message, e);
            }
        }
    }


    /**
     * 获取项目的材料
     *
     * @param directory 路径对象
     * @param objects 索引的Document
     * @param prjEle 项目的Elemnet
     * @param project 项目对象
     * @throws Exception Exception
     */
    protected void writeProjectMaterials(File directory, Document objects, Element prjEle, Project project) throws Exception {
        // When the material document's root has exactly one child, that child's children are used
        // instead, so a single wrapping node is not exported as its own directory.
        Element indexElement = prjEle.addElement("materials");
        Document materialDocument = projectMaterialService.getMaterialDocument(project);
        if (materialDocument == null || materialDocument.getRootElement()==null) {
            return;
        }

        List<Element> list = materialDocument.getRootElement().elements();
        if (list.size() == 1) {
            list = list.get(0).elements();
        }

        for (Element material : list) {
            writeProjectMaterials(directory, objects, indexElement, material);
        }
    }

    /**
     * 获取项目的材料
     *
     * @param directory 路径对象
     * @param objects 索引的Document
     * @param parentEle 父的Element
     * @param material 材料
     * @throws Exception Exception
     */
    protected void writeProjectMaterials(File directory, Document objects, Element parentEle, Element material) throws Exception {
        // Every node gets a '2.' id, an index entry under its parent and an objects.xml entry.
        // Elements named material become files downloaded from the Materials store by their path.
        // Any other element becomes a dir whose children are handled recursively, so the index
        // mirrors the material tree.
        String id = "2." + UUID.randomUUID().toString();
        String name = material.attributeValue("name");
        Element indexElement = parentEle.addElement("object").addAttribute("id", id);

        Element object = objects.getRootElement().addElement("object");
        object.addAttribute("id", id);
        //Propertie-Name
        Element nameProperty = object.addElement("property");
        nameProperty.addAttribute("name", name);

        if (material.getName().equalsIgnoreCase("material")) {
            object.addAttribute("type", "file");
            String extension = PathUtil.getFileExtension(name);
            //Propertie-Extension
            Element extensionProperty = object.addElement("property");
            extensionProperty.addAttribute("extension", extension);
            String path = material.attributeValue("path");
            File target = new File(directory, id + extension);
            try (FileOutputStream fos = new FileOutputStream(target)) {
                fileStoreFacade.downLoadFile(path, fos, "Materials");
                fos.flush();
            } catch (Exception e) {
                String message = "获取材料文件失败！[name:" + name + "] [path:" + path + "] [id:" + material.attributeValue("id") + "] " + e.getMessage();
                Loggers.error(this, message);
                Loggers.error(this, e);
                throw new Exception(message, e);
            }
        } else {
            object.addAttribute("type", "dir");
            List<Element> list = material.elements();
            for (Element cmaterial : list) {
                writeProjectMaterials(directory, objects, indexElement, cmaterial);
            }
        }

    }



    /**
     * Document写入指定的XML文件
     *
     * @param document Document
     * @param file 文件对象
     * @param format 格式确认
     */
    protected void write2File(Document document, File file, boolean format) {
        // Errors are logged, not thrown, so a failed write leaves a missing or partial XML file
        // without stopping the export. With format set, output is indented with four spaces.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            XMLWriter writer = null;
            if (format) {
                OutputFormat of = new OutputFormat();
                of.setIndent(true); // 设置是否缩进
                of.setIndent("    "); // 以四个空格方式实现缩进
                writer = new XMLWriter(of);
            } else {
                writer = new XMLWriter();
            }
            writer.setOutputStream(fos);
            writer.write(document);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Loggers.error(this, "xml数据写入失败！" + file.getAbsolutePath());
            Loggers.error(this, e);
        }
    }


    /**
     * 事项流转限制时间（单位：秒）,取业务的限制时间换算为秒，业务没有限制时间时返回0
     * @param project 事项
     * @return 事项限制的总用时
     */
    public Long getProjectLimitTime(Project project) {
        // The result is in seconds: the business time limit multiplied by getWorkdateSecond. A
        // null limit gives 0, which updateProjectDueTime treats as no limit.
        BusinessDTO businessDTO =  businessPubService.getBusinessDTO(project.getBusinessId());
        if (businessDTO.getTimeLimit()==null) {
            return Long.parseLong("0");
        }
        return businessDTO.getTimeLimit() * workDateLineService.getWorkdateSecond();
    }

    /**
     * 更新事项流程任务的截止时间
     * @param project 事项对象
     */
    @Override
    public void updateProjectDueTime(Project project) {
        //按业务的限制时间为准
        Long limitTime = getProjectLimitTime(project);
        // A zero limit leaves both the case's due time and the BPM instance untouched.
        if(limitTime ==0){
            return;
        }
        //事项总暂停用时
        Long spanTimes = projectSuspendService.getProjectTotalSuspendTime(project.getId(),null);
        //根据限制时间，计算截止时间
        Date endDate =  holidayService.getEndWorkTime(project.getCreateTime(), spanTimes + limitTime);
        //更新事项
        project.setDueTime(endDate);
        // Suspended time extends the limit: for example 86400 plus 3600 suspended gives 90000
        // seconds, counted from the case's create time by the holiday service. The due date is
        // saved on the case before it is pushed to the BPM process instance.
        baseDao.save(project) ;
        //更新流程实例时间
        bpmRestService.updateProcessDueDate(project.getProcessInstanceId(), endDate);

    }

    /**
     * 取对象值
     * @param projectId 事项ID
     * @param objectName  对象名称
     * @param propertyName 属性名称
     * @return  字段值string
     */
    public String getObjectValue(Integer   projectId,String objectName,String propertyName)
    {
        // Uses a fully loaded engine and looks the value up by description names. A null value or
        // any failure gives an empty string.
        Project project = getProject(projectId);
        ProjectDataEngine projectDataEngine =  new ProjectDataEngine();

        try{
            projectDataEngine.init(project);

            Object value = projectDataEngine.getValueByDescriptionName(objectName, propertyName);
           return    value==null ? "":value.toString();

        }
        catch(Exception ex){
            Loggers.error(ex.getMessage());
        }
        return "";
    }

    /**
     * 保存字段值
     * @param project 事项对象
     * @param objectName objectName
     * @param propertyName propertyName
     * @param propertyValue propertyValue
     */
    @Override
    public void saveProjectProperty(Project project, String objectName, String propertyName, String propertyValue){
        try
        {
            // A lazy engine is enough because only one value is set and saved. Failures are logged
            // at info level and not rethrown, so callers cannot tell the save failed.
            IProjectDataEngine dataEngine = getLazyProjectDataEngine(project);
            dataEngine.SetProjectData(objectName,propertyName, propertyValue);
            dataEngine.saveData();
        }
        catch (Exception ex){
            Loggers.info(ex);
        }

    }

    /**
     * 数据提交时，验证数据是否符合要求
     * @param project 事项对象
     * @param taskId 任务id
     * @param activityId  活动id
     * @param data 数据
     * @return 验证结果
     */
    @Transactional
    public List<Map<String, Object>> validateTaskData(Project project, Integer taskId, String activityId,Object data) {
        //获取活动ID
        if (activityId == null || activityId.trim().length() == 0) {
            // A blank activity id is resolved from the BPM task. The business activity is then
            // found within the case's process revision.
            Task task = bpmRestService.getTask(taskId);
            activityId = task.getActivityId();
        }
        //业务活动
        BusinessActivityDTO businessActivity = businessPubService.getBusinessActivityDTO(project.getBusinessProcessId(), project.getProcessRevisionId(), activityId);
        //json数据
        if(data==null){
            // Without explicit data, the case's current data map is validated.
            data = getData(project);
        }
        return validateTaskData(project,data, businessActivity);
    }

    /**
     * 验证数据
     * @param project 事项对象
     * @param data data
     * @return  返回 List<Map<String, Object>>，如果最终完成状态，返回空的Array对象。
     */
    public List<Map<String, Object>> validateTaskData(Project project, Object data, BusinessActivityDTO businessActivity)
    {
        // The validator gets the case, its form rows, the business activity and the data;
        // initialize has to run before validate.
        List<ProjectForm> pfList = baseDao.criteria(ProjectFormEntity.class, Restrictions.eq("projectId", project.getId()));
        ProjectDataValidatorHelper  validatorHelper = new ProjectDataValidatorHelper(project, businessPubService, businessActivity, pfList, formPubService, settingPubService, data);
        validatorHelper.initialize();
        return validatorHelper.validate();
    }


    /**
     *
     * @param project 案卷信息
     * @param dataTemplate 模板,dataTemplate 为数组。字符串两边必须以"或'为标志
     * @param standardDateString 标准时间字符串
     * @return 填充数据模板
     */
    @Override
    public String getData(Project project,String dataTemplate,String standardDateString){

        // The template is filled from a fully loaded engine. The standard date string is set on
        // the converter before filling.
        DataEngine dataEngine = getProjectDataEngine(project);
        BPMObjectConverter converter = new BPMObjectConverter();
        converter.setStandardDateString(standardDateString);
        return converter.fillingObject(dataTemplate,dataEngine);
    }


    /**
     * 获取数据。
     * @param project 案卷信息
     * @return 事项数据字段名称，字段值Map
     */
    @Override
    public Map<String, List<Object>> getData(Project project) {

        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        return dataEngine.getDataMap();
    }
    @Override
    public Map<String, List<Object>> getData(Project project, String... objectNames) {
        // With no object names this falls back to the full data map. Otherwise only the named
        // objects are read from a lazy engine.
        IProjectDataEngine dataEngine = getLazyProjectDataEngine(project);
        if (objectNames == null || objectNames.length == 0) {
            return getData(project);
        }
        return dataEngine.getDataMap(objectNames);
    }



    /**
     * 取得项目树形信息。
     * @param parts 类型
     * @param headProjectList 联办项目集合
     * @return 树形数据
     */
    @Override
    public Document getProjectTreeData(String parts,List<HeadProject> headProjectList){
         // parts defaults to businessobject. Each head project gets its own document: its first
         // tree element is tagged with the head project id and receives the data elements of every
         // related case. The documents are then merged into one.
         if(parts==null || parts.length()==0){
             parts="businessobject";
         }

        Document[] docArray  = new Document[headProjectList.size()];

        for(int i=0;i<docArray.length;i++){
            HeadProject headProject = headProjectList.get(i);
            Document doc = projectDataConverter.headproject2document(headProject);
            Element tree = (Element) doc.getRootElement().elements().get(0);
            tree.addAttribute("id", headProject.getId() + "");
            List<Project> projectList = projectRelationService.getProjectListByHeadProjectId(headProject.getId());
            for (Project project : projectList) {
                Document projectDocument = getProjectData(project, parts);
                move(projectDocument.getRootElement().elements(), tree);
            }
            docArray[i] = doc;
        }
        return projectDataConverter.merge(docArray);
    }


    /**
     * 保存指定的数据。
     * @param project 事项对象
     * @param switcherArray switcherArray
     */
    public void saveData(Project project,PropertySwitcher... switcherArray){
        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        dataEngine.saveData(switcherArray);
    }

    /**
     *
     * @param project 事项对象
     * @param objectPackage objectPackage
     * @return 事项的数据字段集合
     */
    public Map<String, List<Object>> saveData(Project project,ObjectPackage objectPackage){
        // Returns the data map read back from the same engine after the save.
        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        dataEngine.saveData(objectPackage);
        return  dataEngine.getDataMap();
    }

    @Override
    public Map<String, List<Object>> saveData(Project project,Map<String, List<Map<String, Object>>> data){
        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        dataEngine.saveData(data);
        return  dataEngine.getDataMap();
    }

    /**
     * 保存事项数据
     * @param project 事项对象
     * @param dataMap dataMap
     */
    @Override
    public void saveUnionData(Project project, Map<String, List<Map<String, Object>>> dataMap) {
        // Writes with updateOrAdd on a fully loaded engine instead of saveData.
        IProjectDataEngine dataEngine = getProjectDataEngine(project);
        dataEngine.updateOrAdd(dataMap);
    }

    /**
     * 保存事项数据修订内容
     * @param projectId 事项ID
     * @param user 用户
     * @param activityName 当前活动名称
     */
    @Override
    public void saveDataRevision(Integer projectId,UserDTO user,String activityName) {
        // Loads the case and records a data revision with no activity id and no activity instance
        // id.
        Project project = this.getProject(projectId);
        this.saveDataRevision(project,user, null,null, activityName);
    }

    /**
     * 保存事项数据修改历史
     * @param project 事项实体
     * @param user 用户
     * @param activityId 活动ID
     * @param activityInstId 活动实例ID
     * @param activityName 活动的名称
     */
    @Override
    public void saveDataRevision(Project project,UserDTO user,String activityId,String activityInstId,String activityName){
        // The log engine wraps a fully loaded data engine for the case.
        DataLogEngine engine = new DataLogEngine(getProjectDataEngine(project));
        saveProjectDataLog(engine, project, user, activityId, activityInstId, activityName);
    }

    /**
     * 保存事项数据修改历史
     * @param project 事项实体
     * @param user 用户
     * @param activityId 活动ID
     * @param activityInstId 活动实例ID
     * @param activityName 活动的名称
     * @param dataEngine 事项的数据引擎
     */
    public void saveDataRevision(Project project, UserDTO user, String activityId, String activityInstId, String activityName, Object dataEngine){
        // A given engine is reused and must be a ProjectDataEngine because of the cast; when it is
        // null a fresh one is loaded.
        if(dataEngine==null){
            dataEngine = getProjectDataEngine(project);
        }
        DataLogEngine engine = new DataLogEngine((ProjectDataEngine)dataEngine);
        saveProjectDataLog(engine, project, user, activityId, activityInstId, activityName);
    }



    /**
     * 获取业务数据。
     *
     * @param projectList 项目集合
     * @return String
     */
    @Override
    public String getBusinessData(List<Project> projectList) {
        // Builds one data document with a project element per case. Each holds the case id, the
        // FILECODE of the BZ_PROJECT business object (empty when absent) and all of that case's
        // data elements. A null or empty list gives an empty string; cases without data are
        // skipped.
        if (projectList == null || projectList.size() == 0) return "";
        Document doc = DocumentHelper.createDocument();
        Element data = doc.addElement("data");
        for (Project project : projectList) {
            Document projectData = getBusinessDataDocument(project);
            if (projectData == null) continue;
            Node node =projectData.selectSingleNode("//businessobject[@name='BZ_PROJECT']/property[@name='FILECODE']");
            String fileCode = node == null ? "" : node.getText();
            Element projectElement = data.addElement("project");
            projectElement.addAttribute("id", Parse.getString(project.getId(), ""));
            projectElement.addAttribute("fileCode", fileCode);
            List<Element> list = projectData.getRootElement().elements();
            for (Element ele : list) {
                ele.getParent().remove(ele);
                projectElement.add(ele);
            }
        }
        return doc.asXML();
    }


    /**
     * 获取事项数据。
     * @param project 事项对象
     * @return XML 字符串
     */
    @Override
    public String getBusinessData(Project project) {
        Document projectData = getBusinessDataDocument(project);
        if (projectData == null) {
            return "";
        }
        return projectData.asXML();
    }

    /**
     * 获取数据Document。
     * @param project 事项对象
     * @return Document
     */
    protected Document getBusinessDataDocument(Project project) {
        // If the data engine fails to load, it is logged and set to null. The document still
        // carries TS_PROJECT (the stored case row) and RUN_PROJECT (the running info).
        if (project == null) {
            return null;
        }
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        try{
            dataEngine.init(project);
        } catch (Exception e) {
            Loggers.error(this, "数据引擎加载失败！projectId:" + project.getId());
            Loggers.error(this, e);
            dataEngine = null;
        }
        Map<String, Object> persistData = this.getProjectMap(project.getId());
        Map<String, Object> runningInfo = this.getProjectRunningInfo(project.getId());
        Map<String, Object> baseInfo = new HashMap<>();
        baseInfo.put("TS_PROJECT", persistData);
        baseInfo.put("RUN_PROJECT", runningInfo);
        Document projectData = projectDataConverter.merge(new Document[]{projectDataConverter.businessdata2document(baseInfo), projectDataConverter.businessdata2document(dataEngine)});
        dataEngine = null;
        return projectData;
    }

    /**
     * Fills the activity, process instance, owner and user fields of the engine's DataLog and
     * saves it; any failure is printed and swallowed.
     */
    protected void saveProjectDataLog(DataLogEngine engine, Project project, UserDTO user, String activityId, String activityInstId, String activityName) {
        try {
            DataLog dataLog = engine.getDataLog(project.getId());
            dataLog.setActivityId(activityId);
            dataLog.setActivityinstanceid(activityInstId);
            dataLog.setActivityname(activityName);
            dataLog.setCreatetime(new Date());
            dataLog.setProcessinstanceid(project.getProcessInstanceId());
            dataLog.setOwnerId(project.getId());
            dataLog.setUserid(user.getId());
            dataLog.setUsername(user.getUserName());
            engine.saveLog(dataLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取事项数据。
     *
     * @param project 事项对象
     * @param parts 可选： all,businessobject,material,report,none
     * @return Document
     */
    protected Document getProjectData(Project project, String parts) {
        // parts is matched by substring. 'all' expands to all three parts and 'none' skips
        // everything. Otherwise each of businessobject, material and report found in the string
        // moves that document's root children under the project element; for example
        // 'material,report' adds only materials and reports.
        Document document = projectDataConverter.project2document(project);
        Element project_element = (Element) document.getRootElement().elements().get(0);
        project_element.addAttribute("id", project.getId() + "");
        if (parts.contains("all")) {
            parts = "businessobject|material|report";
        }
        if (parts.contains("none")) {

        } else {
            if (parts.contains("businessobject")) {
                move(getBusinessDataDocument(project).getRootElement().elements(), project_element);
            }
            if (parts.contains("material")) {
                move(projectMaterialService.getMaterialDocument(project).getRootElement().elements(), project_element);
            }
            if (parts.contains("report")) {
                move(projectReportService.getProjectReportDocument(project).getRootElement().elements(), project_element);
            }
        }
        return document;
    }

    /**
     * 获取数据引擎。与getProjectDataEngine()方法功能上没有区别，只不是没有真正初始化，只有要使用时才真正初始化。
     * 所以，为加快系统效率，能使用这个方法最好。
     * @param project 事项对象
     * @return IProjectDataEngine
     */
    protected IProjectDataEngine getLazyProjectDataEngine(Project project) {
        // Load failures are logged and the engine is still returned, so callers get no exception
        // here.
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        try{
            dataEngine.lazyInit(project);
        } catch (Exception e) {
            Loggers.error(this, "ProjectDataEngine init failure, project id " + project.getId().toString());
            Loggers.error(this, e);
        }
        return dataEngine;
    }


   /**
     * 获取事项的数据引擎对象
     * @param project 事项对象
     * @return IProjectDataEngine
     */
    @Override
    public IProjectDataEngine getProjectDataEngine(Project project) {
        // As with the lazy variant, a failed load is logged and the engine is returned anyway.
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        try{
            dataEngine.init(project);
        } catch (Exception e) {
            Loggers.error(this, "ProjectDataEngine init failure, project id " + project.getId().toString());
            Loggers.error(this, e);
        }
        return dataEngine;
    }

    /**
     * 取得事项的运行数据信息
     * @param projectId 事项id
     * @return 事项的数据（map格式）
     */
    public Map<String, Object> getProjectRunningInfo(int projectId) {
        // The single parameter takes the project id. Returns the first row of the configured
        // running-info query, or null when there is none.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/project.xml", "getProjectRunningInfo");
        Map<String, Object> args = new HashMap<>();
        args.put(config.getParamNameList().get(0), projectId);
        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(), config.getSqlStr(), args);

        if (list==null || list.size()==0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * 取事项数据
     * @param projectId 事项id
     * @return 事项的数据
     */
    public Map<String, Object> getProjectMap(int projectId) {
        // Runs the named query project.PersistData and returns the first row, or null.
        List<Map<String, Object>> list = baseDao.queryByNameAsEentityMap("instances", "project.PersistData", projectId);
        if (list!=null && list.size()>0) {
            return list.get(0);
        }
        return null;
    }


    /**
     *  取得事项实体
     * @param projectIds 事项的ID字符串
     * @param processInstIds 流程实例ID字符串
     * @param caseCodes 业务前置id
     * @return 事项集合
     */
    @Override
    public List<Project> getProjectList(String projectIds, String processInstIds, String caseCodes) {
        // Only the first non-empty argument is used, in the order ids, process instance ids, case
        // codes. Each string is parsed into an array by Parse. No argument gives an empty list.
        List<?> list = null;
        ArrayList<Criterion> criterions = new ArrayList<>();
        if (projectIds!=null && projectIds.length()>0) {
            criterions.add(Restrictions.in("id", Parse.getIntegerArray(projectIds, null)));
            list = baseDao.criteria(ProjectEntity.class, criterions);
        } else if (processInstIds!=null && processInstIds.length()>0) {
            criterions.add(Restrictions.in("processInstanceId", Parse.getStringArray(processInstIds, null)));
            list = baseDao.criteria(ProjectEntity.class, criterions);
        }
        else if (caseCodes!=null && caseCodes.length()>0) {
            DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectListByCaseCodes");
            Map<String, Object> args = new HashMap<>();
            args.put("caseCodes", Parse.getStringArray(caseCodes, null));
            list = baseDao.sql(ProjectEntity.class, config.getSqlStr(), args);
        }
        if (list==null) {
            list = new ArrayList<Project>();
        }
        return (List<Project>) list;
    }


    /**
     * 转移节点：从source移动到target
     * @param source source
     * @param target target
     */
    protected void move(List<Element> source,Element target){
        for(Element ele:source){
            ele.getParent().remove(ele);
            target.add(ele);
        }
    }


    /**
     *  获取接续案件列表。
     * @param pageIndex pageIndex
     * @param pageSize pageSize
     * @param businessId 办件ID
     * @param baseId 基础ID
     * @param queryFilter 查询过滤
     * @return QueryResultDTO
     */
    @Override
    public QueryResultDTO getContinueList(Integer pageIndex, Integer pageSize,
                                          Integer businessId, Integer baseId, String queryFilter) {
        // ContinueConfig.xml maps a business id to the businessIds whose cases are listed; an
        // unmatched id leaves businessIds out. Only non-empty arguments are passed, and the SQL is
        // built from their key names after buildArgs.
        String businessIds = "";
        QueryResultDTO queryResultDTO = new QueryResultDTO();
        queryResultDTO.setPageIndex(pageIndex);
        queryResultDTO.setPageSize(pageSize);
        Document doc = Configuration.initConfiguration("config/ContinueConfig.xml");
        Element root = doc.getRootElement();
        Element configItem = (Element) root.selectSingleNode("//item[@businessId='" + businessId + "']");
        if (configItem!=null) {
            businessIds = configItem.attributeValue("businessIds");
        }
        Map<String, Object> args = new HashMap<String, Object>(20);
        if (StringUtil.isNotEmpty(businessIds)) {
            args.put("businessIds", businessIds);
        }
        if (StringUtil.isNotEmpty(queryFilter)) {
            args.put("queryFilter", queryFilter);
        }
        if (baseId!=null){
            args.put("baseId", baseId);
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(100);
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/project.xml", "getContinueList");
        args = config.buildArgs(args);
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());
        list = baseDao.sqlAsMap(config.getDbName(), sql, pageIndex,pageSize, args);
        queryResultDTO.setList(list);
        // The total wraps the same SQL in a count subquery with the same arguments, so it counts
        // the unpaged list.
        sql="select count(1) from ("+sql+") a";
        Object objCount = baseDao.SQLUnique(config.getDbName(), sql, args);
        queryResultDTO.setTotalCount(Parse.getInt(objCount));
        return queryResultDTO;
    }

    //查询子活动
    public Integer getSubActivity(final Integer taskId) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getSubActivity");
        Map<String, Object> map=new HashMap<>();
        map.put("taskId", taskId);
        List<Map<String, Object>> list=baseDao.sqlAsMap(config.getDbName(), config.getMixSqlStr(), map);
        // Reads SUBACTIVITY from the first row. No row or a null value gives 0.
        if(!list.isEmpty() && list.get(0).get("SUBACTIVITY")!=null){
            // The value's string form is parsed, so a non-integer value throws
            // NumberFormatException.
            return Integer.parseInt(list.get(0).get("SUBACTIVITY").toString());
        }else {
            return 0;
        }
    }

    /**
     * 受理事项 更新受理时间 project中的acceptTime
     *
     * @param projectId 事项id
     * @return Boolean
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Boolean updateProjectAcceptTime(Integer projectId){
        // NOT_SUPPORTED runs the update outside any surrounding transaction; the method returns
        // true whenever executeSql does not throw.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "updateProjectAcceptTime");
        Map<String, Object> args = new HashMap<>();
        args.put("acceptTime", new Date());
        args.put("projectId", projectId);
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());
        baseDao.executeSql(config.getDbName(), sql, args);
        return true;
    }

    /**
     * 推送表单外的tip 类型更新处理状态
     */
    public String changeProcessState(String operationType, Integer projectId, String reason,Integer taskId,String activityName,  UserDTO userDTO){
        // Like processEnd, but only the process state becomes operationType; life state and end
        // time are unchanged.
        Project project = getProject(projectId);
        if (project == null) {
            return "事项未找到!";
        }
        String content = String.format("[%s][%s]本案卷", userDTO.getUserName(), operationType);
        projectOperateService.saveProjectOperate(projectId,userDTO.getId(),userDTO.getUserName(),taskId,activityName, operationType, reason, content,null,null);
        project.setProcessState(operationType);
        baseDao.save(project);
        return "操作成功";
    }


    /**
     * 执行归档材料，为PDF
     * @param projectId 事项ID
     * @param categoryName 归档材料名称
     * @param userDTO userDTO
     */
    @Override
    public void archiveReport2Pdf(Integer projectId, String categoryName, UserDTO userDTO) {
        //取得归档材料
        MaterialCategoryInst categoryInst = this.projectMaterialService.getCategoryInstByName(projectId, categoryName, userDTO);

        // Nothing happens when the category or its directories are missing; all PDFs go into the
        // first directory.
        if(categoryInst==null){
            return;
        }
        if(categoryInst.getMaterialDirectoryInsts()==null || categoryInst.getMaterialDirectoryInsts().size()==0){
            return;
        }
        //得到材料目录
        MaterialDirectoryInst dirInst = categoryInst.getMaterialDirectoryInsts().get(0);
        //得到事项报表集合
        List<ProjectReport> projectReportList= projectReportService.getProjectReportListByProjectId(projectId, false);
        for(ProjectReport projectReport:projectReportList){
            try{
                //取得业务报表
                BusinessReport businessReport = (BusinessReport)baseDao.get(BusinessReportEntity.class, projectReport.getBusinessReportId());
                if(businessReport.getArchive()!=null && businessReport.getArchive()) {
                    //取得报表详情
                    ReportRevisionDTO reportRevisionDTO = reportPubService.getReportRevisionDTO(projectReport.getRevisionId());
                    String js = reportRevisionDTO.getLayoutcontentString();
                    if(StringUtil.isEmpty(js)){
                        continue;
                    }
                    //得到报表路径和报表名称
                    JSONObject obj = new JSONObject(js);
                    String reportPath = obj.optString("reportFilePath");
                    String reportName = obj.optString("reportFilename");
                    // The path is joined with exactly one slash: 'a/' with 'r' and 'a' with 'r'
                    // both give 'a/r'.
                    if(reportPath.endsWith("/")){
                        reportPath += reportName;
                    }
                    else{
                        reportPath += "/" + reportName;
                    }
                    //转换为PDF
                    String tempPath = projectReportService.exportReport2Pdf(projectId, reportPath);
                    //将PDF上传到归档材料中
                    MaterialInstanceService mInstSvr = projectMaterialService.getMaterialInstanceService(false, projectId, null, userDTO);
                    File file = new File(tempPath);
                    // The PDF is uploaded under the report name plus '.pdf', with its size taken
                    // from available() on the opened stream. A failure on one report is logged and
                    // the loop moves on to the next.
                    try (InputStream stream = new FileInputStream(file)) {
                        Long fileSize  = new Long(stream.available());
                        mInstSvr.upload(dirInst.getId(),projectReport.getReportDTO().getReportname()+".pdf",stream,"", fileSize, userDTO);
                    }
                }
            }
            catch (Exception ex){
                Loggers.error(ex);
            }
        }
    }


    /**
     * 取得项目树形列表。
     *
     * @param projectId 项目ID
     * @param projectTreeType 树型类型
     * @return 项目节点
     */
    @Override
    @Deprecated
    public List<ProjectResourceDTO> getProjectTree(Integer projectId,String projectTreeType){
       // This and the other deprecated tree and resource methods below forward their arguments
       // unchanged to projectTreeService.
       return this.projectTreeService.getProjectTree(projectId,projectTreeType);
    }

    /**
     * 以时间降序排列
     * @param projectId projectId
     * @return  List<ProjectResourceDTO>
     */
    @Deprecated
    public List<ProjectResourceDTO> getProjectTreeTimeFirst(Integer projectId){
        return this.projectTreeService.getProjectTreeTimeFirst(projectId);
    }

    /**
     * 获取项目资源列表。
     *
     * @param projectId    项目Id
     * @param taskId       任务Id
     * @param listType     类型
     * @param loadForm     loadForm
     * @param loadReport   loadReport
     * @param loadMaterial loadMaterial
     * @param filterNullNode filterNullNode
     * @param userDTO      用户DTO
     * @return 节点信息
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Deprecated
    public List<ProjectResourceDTO> getProjectResourceList(Integer projectId, Integer taskId, String listType, Boolean loadForm, Boolean loadReport, Boolean loadMaterial,Boolean filterNullNode, UserDTO userDTO){
        return this.projectTreeService.getProjectResourceList(projectId, taskId,listType,loadForm,loadReport,loadMaterial,filterNullNode,userDTO);
    }

    /**
     * 添加节点
     * @param result result
     * @param projectReportDTOS projectReportDTOS
     */
    @Deprecated
    protected void assembleByGroup(List<ProjectResourceDTO> result,List<ProjectReportDTO> projectReportDTOS){
        projectTreeService.assembleByGroup(result, projectReportDTOS);
    }

    /**
     * 事项图及事项父树 查询
     * @param projectId 事项ID
     * @return List<Map<String, Object>>
     */
    @Override
    @Deprecated
    public List<Map<String,Object>> getProjectAndParents(int projectId) {
       return this.projectTreeService.getProjectAndParents(projectId);
    }


    /**
     * 获取 xml 中配置的信息
     * @param projectId 事项ID
     * @param path path
     * @param fileName fileName
     * @param configName configName
     * @return ProjectResourceDTO
     */
    @Deprecated
    protected List<ProjectResourceDTO> getProjectTreeList(Integer projectId,String path,String fileName,String configName){
        return this.projectTreeService.getProjectTreeList(projectId, path, fileName, configName);
    }

    /**
     *
     * @param projectTreeDTO projectTreeDTO
     * @param projectList projectList
     * @return ProjectResourceDTO
     */
    @Deprecated
    protected ProjectResourceDTO findChildren(ProjectResourceDTO projectTreeDTO, List<ProjectResourceDTO> projectList) {
        return this.projectTreeService.findChildren(projectTreeDTO,projectList);
    }
}
