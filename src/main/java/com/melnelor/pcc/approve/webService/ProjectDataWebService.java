/*
 * Serves a project's business data over a SOAP endpoint. Read methods look up a Project by process
 * instance id or project id, ask ProjectService for its data objects and turn the name-to-list map
 * into XML. The template variants instead have ProjectService fill a data template. Save methods
 * have BPMObjectConverter.resolveObject parse the incoming string into object names mapped to
 * lists of field maps, store them through ProjectService and then notify the optional
 * ProjectListener. The service beans are fetched from the Spring context on first use and cached
 * in fields.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Xml;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bpm.helper.BPMObjectConverter;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.interfaces.jaxws.approve.IProjectDataWebService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;
import com.melnelor.pcc.approve.service.ProjectOperateService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.ProjectListener;
import com.melnelor.vo.approve.ProjectOperateVO;
import com.melnelor.vo.approve.ProjectStepVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class ProjectDataWebService implements IProjectDataWebService {

    /**
     * With required=false the field stays null when no ProjectListener bean exists, which is why
     * every save path checks it before calling afterSave.
     */
    @Autowired(required=false)
    private ProjectListener projectListener;

    /**
     * Holds null until the first getProjectService() call, so the code goes through the getter
     * rather than reading this field.
     */
    private ProjectService projectService;
    private ProjectOperateService projectOperateService;
    private ORUPAdapter orupAdapter;

    public ProjectDataWebService(){

    }

    /**
     * Looks the bean up by the name "projectService" on the first call and reuses the cached
     * reference afterwards; the other two getters follow the same pattern with their own bean
     * names.
     */
    private ProjectService getProjectService() {
        if (projectService == null) {
            projectService =(ProjectService) SpringContextUtil.getBean("projectService");
        }
        return projectService;
    }

    private ProjectOperateService getProjectOperateService() {
        if (projectOperateService == null) {
            projectOperateService =(ProjectOperateService) SpringContextUtil.getBean("projectOperateService");
        }
        return projectOperateService;
    }

    private ORUPAdapter getOrupSupport() {
        if (orupAdapter == null) {
            orupAdapter =(ORUPAdapter) SpringContextUtil.getBean("orupAdapter");
        }
        return orupAdapter;
    }


    /**
     * Shared by all four read methods, so every one of them returns its data in the format
     * produced by Xml.serializeMap.
     */
    private String getXmlData(Map<String, List<Object>> data) {
        return Xml.serializeMap(data);
    }

    /**
     * Returns every data object of the project as XML, while the GetData variants below restrict
     * the result to named objects.
     */
    public String GetAllByProcessInstanceId(String processInstanceId) {
        Project project = getProjectService().getProject(processInstanceId);
        Map<String,List<Object>> data = getProjectService().getData(project);
        return getXmlData(data);
    }


    public String GetAllByProjectId(int projectId) {
        Project project = getProjectService().getProject(projectId);
        Map<String,List<Object>> data = getProjectService().getData(project);
        return getXmlData(data);
    }


    /**
     * dataObjectNames is split on "|", ";" or ",", so "Order|Item;Cost" yields the names Order,
     * Item and Cost, and only those objects are loaded; a null dataObjectNames fails at split.
     */
    public String GetDataByProcessInstanceId(String processInstanceId, String dataObjectNames) {
        Loggers.info("根据流程实例获取业务数据:processInstanceId:"+processInstanceId+",dataObjectNames:"+dataObjectNames);
        Project project = getProjectService().getProject(processInstanceId);
        String[] objectNames = dataObjectNames.split("\\||;|,");
        Map<String,List<Object>> data = getProjectService().getData(project,objectNames);
        return getXmlData(data);
    }


    public String GetDataByProjectId(int projectId,String dataObjectNames) {
        Loggers.info("根据项目Id获取业务数据:projectId:"+projectId+",dataObjectNames:"+dataObjectNames);
        Project project = getProjectService().getProject(projectId);
        String[] objectNames = dataObjectNames.split("\\||;|,");
        Map<String,List<Object>> data = getProjectService().getData(project,objectNames);
        return getXmlData(data);
    }

    /**
     * dateStr is the standard date string used when filling the template. When no project matches
     * the id, BPMObjectConverter fills the template against a null source, so the caller still
     * gets a filled template instead of an error. The elapsed time is logged only on the
     * found-project path.
     */
    public String getAndConvertByProjectId(int projectId, String dataTemplate, String dateStr) {
        Loggers.info(this,"getAndConvertByProjectId:[projectId:"+projectId+"],[dataTemplate:"+dataTemplate+"],[dateStr:"+dateStr+"]");

        Date start = new Date();

        ProjectService support = getProjectService();
        Project project = support.getProject(projectId);
        if(project == null) {
            BPMObjectConverter converter = new BPMObjectConverter();
            converter.setStandardDateString(dateStr);
            return converter.fillingObject(dataTemplate, null);
        }

        String str = support.getData(project, dataTemplate, dateStr);

        Date end = new Date();

        Loggers.info(this,"getAndConvertByProjectId spend time :"+(end.getTime()-start.getTime())+"ms");

        return str;
    }



    /**
     * Same flow as getAndConvertByProjectId, but the project is looked up by process instance id,
     * and the call parameters are not logged.
     */
    public String getAndConvertByProcessInstanceId(String processInstanceId, String dataTemplate, String dateStr) {

        Date start = new Date();

        ProjectService support = getProjectService();
        Project project = support.getProject(processInstanceId);
        if(project == null) {
            BPMObjectConverter converter = new BPMObjectConverter();
            converter.setStandardDateString(dateStr);
            return converter.fillingObject(dataTemplate,null);
        }
        String str = support.getData(project, dataTemplate, dateStr);

        Date end = new Date();

        Loggers.info(this,"getAndConvertByProcessInstanceId spend time :"+(end.getTime()-start.getTime())+"ms");

        return str;
    }

    /**
     * The parsed data is stored through saveData, and afterSave runs only after that call returns,
     * so the listener sees the saved state.
     */
    public void save(String processInstanceId, String data) {
        Project project = getProjectService().getProject(processInstanceId);
        Map<String,List<Map<String,Object>>> dataMap =
                new BPMObjectConverter().resolveObject(data);
        getProjectService().saveData(project, dataMap);
        if(projectListener != null){
            projectListener.afterSave(project);
        }
    }

    public void SaveByProjectId(int projectId, String data) {
        Project project = getProjectService().getProject(projectId);
        Map<String,List<Map<String,Object>>> dataMap =
                new BPMObjectConverter().resolveObject(data);
        getProjectService().saveData(project, dataMap);
        if(projectListener != null){
            projectListener.afterSave(project);
        }
    }

    /**
     * Same parse-and-notify flow as save, except the rows are stored through saveUnionData.
     */
    public void SaveUnionByProcessInstanceId(String processInstanceId, String data) {
        Project project = getProjectService().getProject(processInstanceId);
        Map<String,List<Map<String,Object>>> dataMap =
                new BPMObjectConverter().resolveObject(data);
        getProjectService().saveUnionData(project,dataMap);
        if(projectListener != null){
            projectListener.afterSave(project);
        }
    }

    public void SaveUnionByProjectId(int projectId, String data) {
        Project project = getProjectService().getProject(projectId);
        Map<String,List<Map<String,Object>>> dataMap =
                new BPMObjectConverter().resolveObject(data);
        getProjectService().saveUnionData(project, dataMap);
        if(projectListener != null){
            projectListener.afterSave(project);
        }
    }


    /**
     * Always returns false; the step VO is not stored.
     */
    public boolean saveProjectStep(ProjectStepVO projectStepVO) {
        return false;
    }

    /**
     * Builds an operation record through createProjectOperate for the VO's process instance,
     * copies the VO fields onto it and saves it. It returns false only when the VO is null.
     */
    public boolean saveProjectOperate(ProjectOperateVO projectOperateVO) {
        if(projectOperateVO != null){
            ProjectOperate operate = getProjectOperateService().createProjectOperate(projectOperateVO.getProcessInstanceId());

            operate.setOptType(projectOperateVO.getOptType());
            // The record's start time is taken from the VO's end time.
            operate.setStartTime(projectOperateVO.getEndTime());
            operate.setContent(projectOperateVO.getContent());
            // A task id already present on the newly created record is kept; the VO's task id only
            // fills an empty one.
            if(projectOperateVO.getTaskId() !=null && operate.getTaskId()==null){
                operate.setTaskId(projectOperateVO.getTaskId());
            }

            String userName = projectOperateVO.getUserName();

            // substring(12) strips the 12-character prefix "projectSend:". For example, content
            // "projectSend:u2" with activity "Review", user "u1" and optType "send" becomes
            // 在[Review]环节，[u1][send]给了[u2].
            if(operate.getContent() != null && operate.getContent().startsWith("projectSend:")){
                String content = operate.getContent();
                // build the send description unless custom content is enabled
                if(! projectOperateVO.getEnableCustomContent()){
                    content = String.format("在[%s]环节，[%s][%s]给了[%s]",projectOperateVO.getActivityName(), userName,
                            projectOperateVO.getOptType(), operate.getContent().substring(12));
                }
                operate.setContent(content);

            }

            // A positive user id in the VO wins. Otherwise the id comes from an ORUPAdapter lookup
            // by login name, and if that finds no user the record keeps whatever user id it was
            // created with.
            if(projectOperateVO.getUserid() !=null && projectOperateVO.getUserid()>0){
                operate.setUserId(projectOperateVO.getUserid());
            }else{
                UserDTO user = getOrupSupport().getUser(projectOperateVO.getUserLoginName());
                if(user != null){
                    operate.setUserId(user.getId());
                }
            }

            operate.setActivityName(projectOperateVO.getActivityName());
            operate.setUserName(userName);

            getProjectOperateService().saveProjectOperate(operate);
            return true;
        }
        return false;
    }


    /**
     * Requires both the project and the user to exist and throws BaseException otherwise.
     * activityInstanceId must be non-null, because indexOf is called on it.
     */
    public void saveDataRevision(String processInstanceId, String userName,
                                 String activityId, String activityInstanceId,
                                 String activityName) {
        Project project = getProjectService().getProject(processInstanceId);
        if(project == null)
            throw new BaseException("project not found");
        UserDTO user = getOrupSupport().getUser(userName);
        if(user == null) {
            throw new BaseException("user not found");
        }
        // Only the tail after the last "." is kept: "a.b.c" becomes "c".
        if(activityInstanceId.indexOf(".") != -1) {
            activityInstanceId = activityInstanceId.substring(activityInstanceId.lastIndexOf(".") + 1);
        }
        getProjectService().saveDataRevision(project, user, activityId,
                activityInstanceId, activityName);
    }

    @Override
    public String getDueTime(Integer projectId) {
        // The formatter is created per call because SimpleDateFormat holds mutable state, so one
        // instance is not shared across concurrent requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null projectId throws on unboxing and an unknown project throws BaseException; a project
        // whose due time is unset returns an empty string, not null.
        Project project = getProjectService().getProject(projectId.intValue());
        if(project == null)
            throw new BaseException("project not found");
        if(project.getDueTime() == null) return "";
        return sdf.format(project.getDueTime());
    }

}
