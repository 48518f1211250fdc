/*
 * Lets process-engine callers set and read project attributes by process instance id. Each setter
 * loads the Project through ProjectService and changes its fields, often from user or org lookups
 * in ORUPAdapter. It then saves the project and calls the optional ProjectListener.afterSave.
 * Service beans are looked up from the Spring context on every call rather than cached. Failures
 * are handled in three ways: setEndTime and setValue log and rethrow as RuntimeException, the org
 * setters log and swallow, and the rest let exceptions propagate. getTeamUserList turns a team
 * condition into a project, organ id, business id and team name, and setProperty dispatches the
 * children of an XML document to the setters.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DictionaryItem;
import com.melnelor.dcc.dictionary.service.DictionaryService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.orup.assembler.VoPoUserAssembler;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.interfaces.jaxws.approve.IProjectPropertyService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.helper.TeamResolver;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.ProjectListener;
import com.melnelor.vo.orup.UserVO;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.SAXException;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class ProjectPropertyService implements IProjectPropertyService {

    /**
     * Optional: when no ProjectListener bean is present the field is null, and every save path
     * checks it before notifying.
     */
    @Autowired(required=false)
    private ProjectListener projectListener;

    BusinessPubService businessPubService;

    /**
     * Looks the bean up on each call; unlike ProjectDataWebService nothing is cached, so each
     * getter call repeats the Spring lookup.
     */
    private ProjectService getProjectSupport(){
        return (ProjectService)SpringContextUtil.getBean("projectService");
    }

    private BusinessPubService getBusinessPubService(){
        return (BusinessPubService)SpringContextUtil.getBean("businessPubService");
    }

    private ORUPAdapter getOrupSupport() {
        return (ORUPAdapter)SpringContextUtil.getBean("orupAdapter");
    }

    private DictionaryService getdDictionaryService() {
        return (DictionaryService)SpringContextUtil.getBean("dictionaryService");
    }


    /**
     * The project must exist for processInstanceId; the state string is stored exactly as given,
     * and afterSave runs after the save.
     */
    public void setState(String processInstanceId, String state){
        Project project = getProjectSupport().getProject(processInstanceId);
        project.setProcessState(state);
        getProjectSupport().saveProject(project);
        if( projectListener != null){
            projectListener.afterSave(project);
        }
    }

    /**
     * Any failure in the load, save or listener is logged and rethrown as a RuntimeException that
     * wraps the cause, so the caller sees it.
     */
    public void setEndTime(String processInstanceId){
        try {
            Project project = getProjectSupport().getProject(processInstanceId);
            project.setEndTime(new Date());
            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(this, e);
            throw new RuntimeException("save project endtime failure", e);
        }
    }

    /**
     * The key is split on "|", ";", "," or "/", and its first two parts go to saveProjectProperty,
     * so "Contract/amount" passes "Contract" and "amount". A key with no separator has no second
     * part and fails, and that failure is rethrown as "save info failure".
     */
    public void setValue(String processInstanceId, String key , String value){
        try {
            Project project = getProjectSupport().getProject(processInstanceId);
            String[] propertyInfo = key.split("\\||;|,|/");
            getProjectSupport().saveProjectProperty(project,propertyInfo[0],propertyInfo[1],value);

            // The project itself is saved after the property, and the listener is called last.
            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(this, e);
            throw new RuntimeException("save info failure", e);
        }
    }


    /**
     * The creator is set only when the login name resolves to a user, but the org steps still run
     * by login name either way. In each org step the first entry of the returned list wins.
     */
    public void setCreateUser(String processInstanceId, String loginName){
        Project project = getProjectSupport().getProject(processInstanceId);
        UserDTO user = getOrupSupport().getUser(loginName);
        if(user != null) {
            project.setCreateUserId(new Long(user.getId().intValue()));
            project.setCreateUserName(user.getUserName());
        }

        List<OrgDTO> list = null ;
        // The owner unit is only filled when null or 0. It uses getUserUnit(2, …) when the
        // org.struct property is "MJMO", which is also the default, and getUserUnit(0, …)
        // otherwise.
        if(project.getOwnerUnitId()==null || project.getOwnerUnitId().intValue()==0){
            if(GlobalProperties.getProperty("org.struct", "MJMO").equalsIgnoreCase("MJMO"))
                list = getOrupSupport().getUserUnit(2 ,loginName );
            else
                list = getOrupSupport().getUserUnit(0, loginName);
            if(list != null && list.size()>0) {
                project.setOwnerUnitId(new Long(list.get(0).getId().intValue()));
                project.setOwnerUnitName(list.get(0).getFullName());
            }
        }

        // Unlike the owner unit, the create org is only filled when it is null; a stored 0 counts
        // as set here.
        if(project.getCreateOrgId() == null){
            list = getOrupSupport().getUserUnit(1,loginName);
            if(list != null && list.size()>0) {
                project.setCreateOrgId(new Long(list.get(0).getId()));
                project.setCreateOrgName(list.get(0).getFullName());
            }
        }

        getProjectSupport().saveProject(project);
        if( projectListener != null){
            projectListener.afterSave(project);
        }
    }

    /**
     * The main user is set only when the login resolves. The main org comes from the first entry
     * of getUserUnit(0, …).
     */
    public void setMainUser(String processInstanceId, String loginName){
        Project project = getProjectSupport().getProject(processInstanceId);
        UserDTO user = getOrupSupport().getUser(loginName);
        if(user != null) {
            project.setMainUserId(new Long(user.getId().intValue()));
            project.setMainUserName(user.getUserName());
        }

        List<OrgDTO> list = getOrupSupport().getUserUnit(0, loginName);
        // The main organ is only filled when unset or 0, so an earlier setMainOrgan call is not
        // overwritten.
        if(list != null && list.size()>0 && (project.getMainOrgId() == null || project.getMainOrgId().equals(new Long(0)))) {
            project.setMainOrgId(new Long(list.get(0).getId().intValue()));
            project.setMainOrgName(list.get(0).getFullName());
        }
        getProjectSupport().saveProject(project);
        if( projectListener != null){
            projectListener.afterSave(project);
        }
    }

    /**
     * Both not-found cases throw inside the try, and the catch only logs them, so the caller never
     * sees a failure and nothing is saved. The other three org setters behave the same way.
     */
    public void setProjectUnit(String processInstanceId, int unitId){
        try{
            OrgDTO  organ = getOrupSupport().getOrg(unitId);
            if(organ == null)
                throw new RuntimeException(String.format("unit [%s] not found",unitId));
            Project project = getProjectSupport().getProject(processInstanceId);
            if(project == null)
                throw new RuntimeException(String.format("processInstance [%s] not found", processInstanceId));
            project.setOwnerUnitId(new Long(organ.getId().intValue()));
            project.setOwnerUnitName(organ.getFullName());
            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(String.format("error setProjectUnit(processInstanceId[%s],unitId[%s])", processInstanceId, unitId));
            Loggers.error(e);
        }
    }

    /**
     * The create org becomes the given organ, and the create unit becomes that organ's parent when
     * parentId is set, otherwise the organ itself. For example, organ 15 with parent 3 gives
     * create org 15 and create unit 3. If the parent lookup returns null, the failure is caught
     * and logged, and the project is not saved.
     */
    public void setCreateOrgan(String processInstanceId, int unitId){
        try{
            OrgDTO organ = getOrupSupport().getOrg(unitId);
            if(organ == null)
                throw new RuntimeException(String.format("unit [%s] not found",unitId));
            Project project = getProjectSupport().getProject(processInstanceId);

            if(project == null)
                throw new RuntimeException(String.format("processInstance [%s] not found", processInstanceId));

            project.setCreateOrgId(new Long(organ.getId()));
            project.setCreateOrgName(organ.getFullName());
            Integer unitid =  organ.getParentId();
            if(unitid != null ){
                OrgDTO unit = getOrupSupport().getOrg(unitid);
                project.setCreateUnitId(new Long(unit.getId().intValue()));
                project.setCreateUnitName(unit.getFullName());
            }
            else{
                project.setCreateUnitId(new Long(organ.getId().intValue()));
                project.setCreateUnitName(organ.getFullName());
            }

            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(String.format("error setCreateOrgan(processInstanceId[%s],unitId[%s])", processInstanceId, unitId));
            Loggers.error(e);
        }
    }

    public void setMainOrgan(String processInstanceId, int unitId) {
        try {
            OrgDTO  organ = getOrupSupport().getOrg(unitId);
            if(organ == null)
                throw new RuntimeException(String.format("unit [%s] not found",unitId));
            Project project = getProjectSupport().getProject(processInstanceId);
            if(project == null)
                throw new RuntimeException(String.format("processInstance [%s] not found", processInstanceId));
            project.setMainOrgId(new Long(organ.getId()));
            project.setMainOrgName(organ.getFullName());
            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(String.format("error setMainOrgan(processInstanceId[%s],unitId[%s])", processInstanceId, unitId));
            Loggers.error(e);
        }
    }

    /**
     * Only the owner org id is set, with no name. The catch logs the message but not the exception
     * itself.
     */
    public void setDirectOrgan(String processInstanceId,int unitId){
        try {
            OrgDTO  organ = getOrupSupport().getOrg(unitId);
            if(organ == null)
                throw new RuntimeException(String.format("unit [%s] not found",unitId));
            Project project = getProjectSupport().getProject(processInstanceId);
            if(project == null)
                throw new RuntimeException(String.format("processInstance [%s] not found", processInstanceId));
            project.setOwnerOrgId(organ.getId());
            getProjectSupport().saveProject(project);
            if( projectListener != null){
                projectListener.afterSave(project);
            }
        }
        catch(Exception e){
            Loggers.error(String.format("error setDirectOrgan(processInstanceId[%s],unitId[%s])", processInstanceId, unitId));
        }
    }

    /**
     * Uses the full name of the user's first getUserUnit(0, …) org as the item name in the
     * dictionary "项目编号行政区域过滤". The item's value is split on "|", ";", "," or "/" into the result
     * list. A user with no org throws, and a missing dictionary or item gives an empty list.
     */
    public List<String> getProjectArea(String loginName){
        List<OrgDTO> list = getOrupSupport().getUserUnit(0, loginName);
        if(list == null || list.size() == 0)
            throw new RuntimeException(String.format("user [%s] org not found",loginName));

        DataDictionary dic =  getdDictionaryService().getDataDictionary("项目编号行政区域过滤");
        if(dic == null)
            return new ArrayList<String> ();
        DictionaryItem item = dic.getDictionaryItemByName(list.get(0).getFullName());
        if(item != null){
            return Parse.getList(item.getValue().split("\\||;|,|/"));
        }
        return new ArrayList<String>();
    }


    public List<UserVO> getTeamUserList(Integer type,String condition) {

        Loggers.info(type);
        Loggers.info(condition);

        // TeamResolver turns the condition string into a map. The keys read in this class are
        // "processInstanceId", "name", "organid" and "processid".
        Map<String, Object> teamInfo = TeamResolver.resolveBPMTeam(condition);

        Project project = getProject(type, teamInfo);

        int organId = getOrganId(type, project, teamInfo);

        int businessId = getBusinessId(project, teamInfo);

        String teamName = Parse.getString(teamInfo.get("name"), "");

        List<UserDTO> userList = null;
        // An organ id of 0 means the team is not narrowed by org, so users are fetched by business
        // id and team name only.
        if(organId == 0)
            userList = getBusinessPubService().getBusinessTeamUsers(businessId,teamName);
        else {
            String filtermode = GlobalProperties.getProperty("teamfilter.mode", "ORGAN");

            if(filtermode.equalsIgnoreCase("ORGANROLE"))
                userList = getBusinessPubService().getBusinessTeamUsers(businessId,teamName,organId);
            else
                userList = getBusinessPubService().getBusinessTeamUsers(businessId,teamName,organId);
        }

        // Converts the UserDTO list to UserVOs for the web-service response.
        return VoPoUserAssembler.po2voList(userList);
    }


    /**
     * type is compared with equals, so a null type throws NullPointerException. For types 1 to 3
     * the project is non-null, because getProject throws otherwise. Parse.getInt maps a missing id
     * to 0, which makes getTeamUserList skip the org filter.
     */
    private int getOrganId(Integer type, Project project, Map<String, Object> teamInfo) {
        int organId = 0;
        // Type 1 uses the create org, 2 main org, 3 owner org, 4 the organid in the team
        // condition; any other type gives 0.
        if(type.equals(new Integer (1))){
            organId = Parse.getInt(project.getCreateOrgId(), 0);
        }
        else if(type.equals(new Integer(2))) {
            organId = Parse.getInt(project.getMainOrgId(), 0);
        }
        else if(type.equals(new Integer(3))) {
            organId = Parse.getInt(project.getOwnerOrgId(), 0);
        }
        else if(type.equals(new Integer(4))) {
            organId = Parse.getInt(teamInfo.get("organid"),0);
        }
        return organId;
    }


    /**
     * Prefers the project's business id. Without a project, the id comes from the
     * BusinessProcessDTO for the "processid" entry in teamInfo, and it stays 0 when that process
     * is not found.
     */
    private int getBusinessId(Project project, Map<String, Object> teamInfo) {
        int businessId = 0;
        if (project != null) {
            businessId = project.getBusinessId();
        } else {
            String processId = Parse.getString(teamInfo.get("processid"), "");
            BusinessProcessDTO process = getBusinessPubService().getBusinessProcessDTO(processId);
            if (process != null) {
                businessId = process.getBusinessId();
            }
        }
        return businessId;
    }

    /**
     * A missing project is fatal only for types 1 to 3, which read an org from it. For type 4 and
     * any other type it returns null, and getBusinessId falls back to the process id. teamInfo
     * must contain "processInstanceId", or toString fails.
     */
    private Project getProject(Integer type, Map<String, Object> teamInfo) {
        Project project = getProjectSupport().getProject(teamInfo.get("processInstanceId").toString());
        if(project == null) {
            Loggers.error(this,"project not found.");
            if(type.equals(new Integer(1)) || type.equals(new Integer(2)) ||
                    type.equals(new Integer(3))) {
                throw new BaseException("project not found.");
            }
        }
        return project;
    }


    /**
     * Throws BaseException instead of returning null when the process instance has no project;
     * getLifeState does the same.
     */
    public String getProcessState(String processInstanceId) {
        Project project = getProjectSupport().getProject(processInstanceId);
        if(project == null) {
            String message = "project not found.[processInstanceId:"+processInstanceId;
            Loggers.error(this, message);
            throw new BaseException(message);
        }
        return project.getProcessState();
    }

    public String getLifeState(String processInstanceId) {

        Project project = getProjectSupport().getProject(processInstanceId);
        if(project == null) {
            String message = "project not found.[processInstanceId:"+processInstanceId;
            Loggers.error(this, message);
            throw new BaseException(message);
        }
        return project.getLifeState();
    }

    /**
     * The value is parsed with SAXReader with external entities and external DTD loading turned
     * off. On a parse failure the error is logged and the method returns without changes.
     */
    public void setProperty(String processInstanceId,String value){
        Document doc = null;
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = reader.read(new StringReader(value));
        } catch (DocumentException e) {
            Loggers.error(this,e);
        } catch (SAXException e) {
            Loggers.error(this,e);
        }
        if(doc == null) return ;
        Element variable = doc.getRootElement();
        if(variable.elements().size() == 0) return ;
        // Children of the root are matched by case-insensitive name, and unknown names are
        // ignored. For example, <v><unitId>12</unitId><MainUser>u1</MainUser></v> calls
        // setProjectUnit(id, 12) and then setMainUser(id, "u1"), each saving separately. A
        // non-numeric unitId or CreateOrgan value throws NumberFormatException out of this method.
        for(Object o: variable.elements()) {
            Element ce = (Element) o;
            if("unitId".equalsIgnoreCase(ce.getName())) {
                setProjectUnit(processInstanceId,Integer.parseInt(ce.getText()));
            }
            else if("CreateUser".equalsIgnoreCase(ce.getName())){
                setCreateUser(processInstanceId,ce.getText());
            }
            else if("MainUser".equalsIgnoreCase(ce.getName())){
                setMainUser(processInstanceId,ce.getText());
            }
            else if("CreateOrgan".equalsIgnoreCase(ce.getName())){
                setCreateOrgan(processInstanceId,Integer.parseInt(ce.getText()));
            }
        }
    }

}
