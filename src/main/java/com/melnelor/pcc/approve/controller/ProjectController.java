/*
 * REST endpoints under pcc/approve/v1 for approval items, called projects here. They cover
 * starting or continuing a project, reading its data, resources and trees, and lifecycle actions:
 * delete, void, restore, end, force-close, suspend and activate. They also cover data revisions,
 * archiving, the continue list and preparing the drafting Word document. Each handler resolves the
 * session user through the inherited getUser, URL-decodes free-text inputs, delegates to one or
 * more injected services and wraps the outcome with success or fail. State-changing services
 * report their outcome as a string, and only the exact text "操作成功" is treated as success; any
 * other returned string is sent back as the failure message.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.base.session.SessionContent;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.entity.model.BusinessProcess;
import com.melnelor.dap.business.service.BusinessService;
import com.melnelor.dcc.bpm.service.BPMRestService;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DictionaryItem;
import com.melnelor.dcc.dictionary.service.DictionaryService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.ProjectDTO;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.dto.ProjectTreeDTO;
import com.melnelor.pcc.approve.dto.StartProjectParameterDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.entity.instance.WordForApprove;
import com.melnelor.pcc.approve.entity.instance.WordForApproveEntity;
import com.melnelor.pcc.approve.service.ApproveWordService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.service.ProjectSuspendService;
import com.melnelor.pcc.approve.service.ProjectTreeService;
import com.melnelor.pcc.approve.service.TaskLogService;
import com.melnelor.pcc.query.vo.QueryResultDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger tag groups these endpoints in the API docs, and every mapping below is relative to
 * the class-level base path.
 */
@Api(tags = "PCC-审批事项")
@RestController
@RequestMapping(value = "pcc/approve/v1")
public class ProjectController extends LoggedinController {
  /**
   * Main project service; most endpoints delegate here, and activation also uses it to recompute
   * the project's due time.
   */
  @Resource
  private ProjectService projectService;
  /**
   * Task log access, used for the project-tree privilege check, the list of handling users and the
   * task due-time refresh after activation.
   */
  @Resource
  private TaskLogService taskLogService;

  @Resource
  private ORUPAdapter orupAdapter;
  /**
   * Stores and fetches the per-project drafting Word document record used by openOffice.
   */
  @Resource
  private ApproveWordService approveWordService;

  /**
   * Supplies the "拟文模板" dictionary that maps a business name to a template file name in
   * openOffice.
   */
  @Resource
  private DictionaryService dictionaryService;

  /**
   * Handles suspend and activate, which are kept apart from the other lifecycle actions in
   * projectService.
   */
  @Resource
  private ProjectSuspendService projectSuspendService;

  /**
   * Workflow engine client, used only to run a task's pre-coach scripts without rendering the
   * coach.
   */
  @Resource
  private BPMRestService bpmRestService;
  /**
   * Builds configuration-driven project trees for getProjectTreeByCfg.
   */
  @Resource
  private ProjectTreeService projectTreeService;

  /**
   * Resolves a business process id to its business id for the continue list.
   */
  @Resource
  private BusinessService businessService;

  @ResponseBody
  @ApiOperation(value = "新建：审批事项", notes = "新建或续办审批事项", response = StartProjectResultDTO.class)
  @RequestMapping(value = "/project/startProject", method = RequestMethod.POST)
  public String startProject(@ApiParam(value = "审批事项启动参数", required = true) @RequestBody StartProjectParameterDTO startPrjParamDTO,
    HttpServletRequest request, HttpServletResponse response) throws Exception {
    UserDTO user = this.getUser(request);
    // When the body names no login name, the session user's login name is filled in. A non-empty
    // value sent by the caller is kept unchanged and passed to the service.
    if (StringUtil.isEmpty(startPrjParamDTO.getUserLoginName())) {
      startPrjParamDTO.setUserLoginName(user.getLoginName());
    }
    StartProjectResultDTO result = this.projectService.startProject(startPrjParamDTO);
    return this.success(result);
  }

  @ResponseBody
  @ApiOperation(value = "获取：审批事项", notes = "根据Id获取审批事项", response = ProjectDTO.class)
  @RequestMapping(value = "/project/{projectId}", method = RequestMethod.GET)
  public String getProjectById(
    @ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId, HttpServletRequest request,
    HttpServletResponse response) throws Exception {
    // The entity is converted to a DTO before it is serialized, so the response carries the DTO's
    // fields rather than the entity's.
    Project project = this.projectService.getProject(projectId);
    ProjectDTO dto = ProjectDTOConverter.toDTO(project);
    return this.success(dto);
  }

  @ResponseBody
  @Transactional
  @ApiOperation(value = "获取：根据fromTaskId获取taskId", notes = "根据fromTaskId获取taskId", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/task", method = RequestMethod.GET)
  public String getTaskIdByFromTaskId(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    HttpServletRequest request, HttpServletResponse response) throws Exception {
    // The path variable is the project id, and the user is passed so the service can build the
    // processing info for that user.
    Map<String, Object> map = this.projectService.getProcessingInfoByTaskId(projectId, getUser(request));
    // A null map from the service is reported as "项目未找到" (project not found) instead of returning
    // an empty success.
    if (map == null) {
      return this.fail("项目未找到");
    }
    return this.success(map);
  }

  @ResponseBody
  @ApiOperation(value = "获取：审批事项资源", notes = "根据Id获取审批事项资源", response = ProjectResourceDTO.class)
  @RequestMapping(value = "/project/{projectId}/projectResourceList", method = RequestMethod.GET)
  public String getProjectResourceList(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "列表类型，business=业务,activity=环节,project=项目，activityProject=环节+项目", required = true) @RequestParam(required = true) String listType,
    @ApiParam(value = "是否读取表单列表", required = true, defaultValue = "true") @RequestParam(required = true) Boolean loadForm,
    @ApiParam(value = "是否读取报表列表", required = true, defaultValue = "true") @RequestParam(required = true) Boolean loadReport,
    @ApiParam(value = "是否读取材料列表", required = true, defaultValue = "true") @RequestParam(required = true) Boolean loadMaterial,
    @ApiParam(value = "是否过滤空节点", required = false, defaultValue = "true") @RequestParam(required = false, defaultValue = "true") Boolean filterNullNode,
    HttpServletRequest request, HttpServletResponse response) {
    // All flags are passed through unchanged. filterNullNode defaults to true when absent, while
    // the three load flags and listType must always be supplied.
    List<ProjectResourceDTO> result = this.projectService.getProjectResourceList(projectId, taskId, listType, loadForm, loadReport, loadMaterial,
      filterNullNode, this.getUser(request));
    return this.success(result);
  }

  @ResponseBody
  @ApiOperation(value = "删除：事项", notes = "根据Id删除事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/delete", method = RequestMethod.POST)
  public String deleteProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "删除原因", required = false) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // activityName comes from the query string and reason from the raw request body, so clients
    // URL-encode both. URLDecoder also turns '+' into a space and throws IllegalArgumentException
    // on a malformed percent sequence.
    if (activityName != null) {
      activityName = URLDecoder.decode(activityName, "UTF-8");
    }
    // A null reason is passed to the service as null here, whereas the void, restore, end and
    // suspend handlers replace it with "".
    if (reason != null) {
      reason = URLDecoder.decode(reason, "UTF-8");
    }

    UserDTO userDTO = this.getUser(request);

    String result = this.projectService.deleteProject(projectId, reason, taskId, activityName, userDTO);

    // Success depends on an exact string match with the service's reply. Example: "操作成功" gives
    // success, and any other text such as a refusal message is returned through fail.
    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }
  }

  @ResponseBody
  @ApiOperation(value = "作废：审批事项", notes = "作废审批事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/blankout", method = RequestMethod.POST)
  public String blankOutProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "作废原因", required = false) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {

    if (activityName != null) {
      activityName = URLDecoder.decode(activityName, "UTF-8");
    }
    // A missing reason becomes an empty string so the service never receives null for it.
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");
    UserDTO user = this.getUser(request);

    String result = this.projectService.blankOutProject(projectId, reason, taskId, activityName, user);

    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }
  }

  /**
   * The body is optional here (required = false), so a request without a body reaches the service
   * with reason set to "" rather than being rejected.
   */
  @ResponseBody
  @ApiOperation(value = "恢复作废：审批事项", notes = "恢复作废审批事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/recovery", method = RequestMethod.POST)
  public String recoveryBlankOutProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "恢复原因", required = false) @RequestBody(required = false) String reason, HttpServletRequest request, HttpServletResponse response)
    throws Exception {

    if (activityName != null) {
      activityName = URLDecoder.decode(activityName, "UTF-8");
    }
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");
    UserDTO user = this.getUser(request);

    String result = this.projectService.recoveryBlankOutProject(projectId, reason, taskId, activityName, user);

    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }
  }

  @ResponseBody
  @ApiOperation(value = "终止：流程", notes = "流程终止", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/processEnd", method = RequestMethod.POST)
  public String processEnd(@ApiParam(value = "操作类型：撤销申请、异常终止", required = true) @RequestParam(required = true) String operationType,
    @ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "终止原因", required = false) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {
    // Only reason is decoded here; activityName is passed to the service exactly as received.
    // operationType is free text, with the documented values being withdrawal of the application
    // and abnormal termination.
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");
    UserDTO user = this.getUser(request);
    String result = this.projectService.processEnd(operationType, projectId, reason, taskId, activityName, user);

    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }
  }

  @ResponseBody
  @ApiOperation(value = "强制结案：审批事项", notes = "强制结案审批事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/end", method = RequestMethod.POST)
  public String endProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "强制结案原因", required = true) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // Same decoding as the void and restore handlers. Although the reason is documented as
    // required, a null body value still becomes "" before the service call.
    if (activityName != null) {
      activityName = URLDecoder.decode(activityName, "UTF-8");
    }
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");
    UserDTO user = this.getUser(request);

    String result = this.projectService.endProject(projectId, reason, taskId, activityName, user);

    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }

  }

  @ResponseBody
  @ApiOperation(value = "挂起：审批事项", notes = "挂起审批事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/suspend", method = RequestMethod.POST)
  public String suspendProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = true) @RequestParam(required = true) Integer taskId,
    @ApiParam(value = "环节名称", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "挂起原因", required = true) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // A null activityName stays null here, and the service receives the fixed action label "挂起"
    // (suspend) as its operation name.
    activityName = activityName == null ? null : URLDecoder.decode(activityName, "UTF-8");
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");

    UserDTO user = this.getUser(request);

    String result = this.projectSuspendService.suspendProject(projectId, reason, activityName, taskId, "挂起", user);

    if ("操作成功".equals(result)) {
      return this.success(result);
    } else {
      return this.fail(result);
    }

  }

  @ResponseBody
  @ApiOperation(value = "激活：审批事项", notes = "激活审批事项", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/activate", method = RequestMethod.POST)
  public String activateProject(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "任务Id", required = true) @RequestParam(required = true) Integer taskId,
    @ApiParam(value = "环节Id", required = false) @RequestParam(required = false) String activityName,
    @ApiParam(value = "激活原因", required = false) @RequestBody String reason, HttpServletRequest request, HttpServletResponse response) throws Exception {

    // Unlike suspend, a missing activityName becomes "" rather than null before it reaches the
    // service.
    activityName = activityName == null ? "" : URLDecoder.decode(activityName, "UTF-8");
    reason = reason == null ? "" : URLDecoder.decode(reason, "UTF-8");
    UserDTO user = this.getUser(request);

    String result = this.projectSuspendService.activateProject(projectId, reason, activityName, taskId, user);

    // Due times are recomputed only after a successful activation, so the suspended period is
    // accounted for. The project is reloaded first so the recalculation works on current state,
    // and then the task's due time is refreshed. A failed activation leaves both due times
    // untouched.
    if ("操作成功".equals(result)) {
      projectService.updateProjectDueTime(projectService.getProject(projectId));
      taskLogService.updateTaskDueTime(taskId);
      return this.success(result);
    } else {
      return this.fail(result);
    }
  }

  @ResponseBody
  @ApiOperation(value = "获取：审批事项项目树", notes = "获取审批事项项目树", response = ProjectTreeDTO.class)
  @RequestMapping(value = "/project/{projectId}/projectTree", method = RequestMethod.GET)
  public String getProjectTree(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "排序类型，businessFirst=按业务排序,projectFirst=按案卷排序,timeFirst=按时间排序", required = true) @RequestParam(required = true) String projectTreeType,
    HttpServletRequest request, HttpServletResponse response) {

    // projectTreeType selects the ordering (businessFirst, projectFirst or timeFirst) and is
    // passed through unchecked.
    List<ProjectResourceDTO> result = this.projectService.getProjectTree(projectId, projectTreeType);

    return this.success(result);
  }

  @ResponseBody
  @ApiOperation(value = "获取：审批事项项目树", notes = "获取审批事项项目树", response = ProjectTreeDTO.class)
  @RequestMapping(value = "/project/{projectId}/projectTreeByCfg", method = RequestMethod.GET)
  public String getProjectTreeByCfg(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "配置Id", required = true) @RequestParam(required = true) String cfgId,
    @ApiParam(value = "列表类型，business=业务,activity=环节,project=项目，activityProject=环节+项目", required = false) @RequestParam(required = false) String listType,
    HttpServletRequest request, HttpServletResponse response) {

    // An omitted listType defaults to "project", matching one of the documented list types.
    if (listType == null) {
      listType = "project";
    }

    // Unlike getProjectTree, this tree is built by the tree service from the named configuration
    // and depends on the session user.
    return this.success(projectTreeService.getProjectTreeByCfg(projectId, cfgId, listType, getUser(request)));

  }

  @ResponseBody
  @ApiOperation(value = "获取：用户是否有项目树上某个项目的权限", notes = "获取用户是否有项目树上某个项目的权限", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/projectTree/privilege", method = RequestMethod.GET)
  public String getProjectTreePrivilege(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    HttpServletRequest request, HttpServletResponse response) {

    UserDTO user = this.getUser(request);
    Boolean result = false;
    // The session privilege "项目树管理" (project tree management) grants access outright, without
    // querying task logs.
    if (SessionContent.getSessionContent(request).hasPrivilege("项目树管理")) {
      result = true;
    } else {
      // Without that privilege, access is granted only if at least one task log exists for this
      // project and the user's login name. Example: a user who never handled the project gets an
      // empty or null list, so the result stays false.
      List<TaskLog> taskLogs = this.taskLogService.getTaskLogList(projectId, user.getLoginName());
      if (taskLogs != null && taskLogs.size() > 0) {
        result = true;
      }
    }
    return this.success(result);
  }

  @ResponseBody
  @ApiOperation(value = "获取：审批事项所有业务数据", notes = "获取：审批事项所有业务数据", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/data", method = RequestMethod.GET)
  public String getProjectData(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    HttpServletRequest request, HttpServletResponse response) {
    UserDTO user = this.getUser(request);
    Project project = this.projectService.getProject(projectId);
    // The service returns business data grouped by key, with each value a list. The user entry
    // below follows the same shape.
    Map<String, List<Object>> map = this.projectService.getData(project);
    // When a session user exists, a "user" key holding a one-element list with id, name and
    // loginname is added. Map.put replaces any "user" entry that getData produced.
    if(user!=null){
      Map<String,Object> userMap = new HashMap<String,Object>();
      userMap.put("id",user.getId());
      userMap.put("name",user.getUserName());
      userMap.put("loginname",user.getLoginName());
      List<Object> list = new ArrayList<Object>();
      list.add(userMap);
      map.put("user",list);
    }
    return this.success(map);
  }

  @ResponseBody
  @ApiOperation(value = "保存：数据版本", notes = "saveDataRevision", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/dataRevision/save", method = RequestMethod.POST)
  public String saveDataRevision(@ApiParam(value = "事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "活动名称", required = false) @RequestParam(required = false) String activityName, HttpServletRequest request,
    HttpServletResponse response) throws Exception {
    // Only the optional activity name needs decoding, because the revision is identified by
    // project and user.
    if (activityName != null) {
      activityName = URLDecoder.decode(activityName, "UTF-8");
    }
    UserDTO user = this.getUser(request);
    this.projectService.saveDataRevision(projectId, user, activityName);
    // The fixed "保存成功!" (saved successfully) message is returned whenever the service call
    // completes without throwing, since the service returns no status.
    return this.success("保存成功!");
  }

  @ResponseBody
  @ApiOperation(value = "获取：项目办理人员", notes = "获取：项目办理人员", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/dealUsers", method = RequestMethod.GET)
  public String getProjectDealUsers(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
    @ApiParam(value = "结束类型：被发送,被取回,被回退,被跳回,被改派,被关闭,被终止", required = false) @RequestParam(required = false) String[] endType,
    HttpServletRequest request, HttpServletResponse response) {

    // endType is optional and may hold several values, such as "被发送" or "被回退". When it is absent,
    // null is passed to the service.
    return this.success(this.taskLogService.getProjectDealUserList(projectId, endType));
  }

  @ResponseBody
  @ApiOperation(value = "报表归档", notes = "报表归档", response = Result.class)
  @RequestMapping(value = "/project/archive", method = RequestMethod.GET)
  public String archiveReport2Pdf(@ApiParam(value = "审批事项Id", required = true) @RequestParam(required = true) Integer projectId,
    @ApiParam(value = "材料袋名称", required = true) @RequestParam(required = true) String categoryName, HttpServletRequest request,
    HttpServletResponse response) {
    // The project's reports are archived into the named material category for the current user.
    // The endpoint is a GET but has this side effect, and it returns an empty success.
    this.projectService.archiveReport2Pdf(projectId, categoryName, this.getUser(request));

    return this.success();
  }

  @ResponseBody
  @ApiOperation(value = "加载coach：不加载coach的方式处理coach前的脚本或服务", notes = "loadCoach", response = String.class)
  @RequestMapping(value = "/project/loadCoach", method = RequestMethod.POST)
  public String loadCoach(@ApiParam(value = "任务Id", required = true) @RequestParam(required = false) Integer taskId,
    HttpServletRequest request, HttpServletResponse response) throws Exception {
    UserDTO user = this.getUser(request);
    // The engine call is made with the session user's login name and stored password. The endpoint
    // returns "true" once the call completes without an exception.
    this.bpmRestService.loadCoach(taskId, user.getLoginName(), user.getLoginPwd());
    return this.success("true");
  }

  @ResponseBody
  @ApiOperation(value = "获取:续办列表", notes = "续办列表", response = ProjectDTO.class)
  @RequestMapping(value = "/getContinueList", method = RequestMethod.GET)
  public String getContinueList(@ApiParam(value = "业务流程id", required = false) @RequestParam(required = false) Integer businessProcessId,
    @ApiParam(value = "baseId", required = false) @RequestParam(required = false) Integer baseId,
    @ApiParam(value = "queryFilter", required = false) @RequestParam(required = false, defaultValue = "") String queryFilter,
    @ApiParam(value = "queryFilter", required = false) @RequestParam(value = "pageIndex", defaultValue = "1", required = false) Integer pageIndex,
    @ApiParam(value = "queryFilter", required = false) @RequestParam(value = "pageSize", defaultValue = "10", required = false) Integer pageSize,
    HttpServletRequest request, HttpServletResponse response) {
    // A null or unknown business process id yields a null process, and this is answered with an
    // empty success rather than an error.
    BusinessProcess process = businessService.getBusinessProcess(businessProcessId);
    if (process == null) {
      return this.success();
    }
    // The list is filtered by the process's business id, not the process id. Paging defaults to
    // page 1 with 10 rows, and queryFilter defaults to "".
    QueryResultDTO resultDTO = projectService.getContinueList(pageIndex, pageSize, process.getBusinessId(), baseId, queryFilter);
    return this.success(resultDTO);
  }
  @ResponseBody
  @ApiOperation(value = "openOffice", notes = "openOffice", response = Result.class)
  @RequestMapping(value = "/project/{projectId}/openOffice", method = RequestMethod.GET)
  public String openOffice(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                 @ApiParam(value = "只读", required = true) @RequestParam(required = true) Boolean readOnly,
                                 HttpServletRequest request, HttpServletResponse response) {
    Map<String,Object> result = new HashMap<>();
    UserDTO user = this.getUser(request);
    // At most one drafting document is looked up per project id. A missing one is created and
    // saved before anything else, so the id and path used below always come from a stored record.
    WordForApprove wordForApprove = approveWordService.getWordForApproveByPID(projectId);
    if(wordForApprove == null){
      wordForApprove = new WordForApproveEntity();
      // The new document gets a unique name under the "wordForApprove" directory, for example
      // wordForApprove/<random UUID>.doc, using the platform's file separator.
      String fullPath = "wordForApprove" +  File.separator + UUID.randomUUID() + ".doc";
      wordForApprove.setFullPath(fullPath);
      wordForApprove.setPid(projectId);
      wordForApprove.setUpdateDate(new Date());
      approveWordService.saveWordForApprove(wordForApprove);
    }
    Project project = projectService.getProject(projectId);
    String businessName = project.getBusinessName();
    // The template is chosen by the project's business name. If the dictionary has an item with
    // that name whose value is "abc", the template becomes /Approve/template/abc.doc. Otherwise
    // the default temp.doc remains.
    DataDictionary dictionary = dictionaryService.getDataDictionary("拟文模板");
    DictionaryItem item = null;
    String tempFile = "/Approve/template/temp.doc";
    if(dictionary != null) {
      item = dictionary.getDictionaryItemByName(businessName);
      if(item!=null){
        tempFile = "/Approve/template/"+item.getValue()+".doc";
      }
    }


    String fullPath = wordForApprove.getFullPath();
    // Template paths are web-application-relative and are resolved to file-system paths through
    // the servlet context.
    String realPath = request.getRealPath(tempFile);
    File f = new  File(realPath);
    // fall back to the default template when the business-specific one is missing
    if(!f.exists()){
      realPath = request.getRealPath("/Approve/template/temp.doc");
    }
    // The web application root is passed as a working location for the download, together with the
    // stored document path, the template path and the login name.
    String tempPath = request.getRealPath("/");
    // The returned path is what the client opens. The result also carries the fixed file name "拟文"
    // (draft), the requested read-only flag, the record id and the project id.
    String path = approveWordService.downloadWord(fullPath,realPath,tempPath,user.getLoginName());

    result.put("path",path);
    result.put("fileName","拟文");
    result.put("readOnly",readOnly);
    result.put("wordForApproveId",wordForApprove.getId());
    result.put("pid",projectId);


    return this.success(result);
  }
}
