/*
 * Records the supervision of a project through a SOAP web service. It looks up the project's
 * current handler, saves the supervision with the opinion, activity and supervising user, and then
 * updates the project's supervision state. Each service is fetched from the Spring context by bean
 * name on every call.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.interfaces.jaxws.approve.ISuperviseWebService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.service.SuperviseService;

import java.util.List;

import javax.jws.WebService;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class SuperviseWebService implements ISuperviseWebService {

    private SuperviseService getSuperviseService(){
        return (SuperviseService) SpringContextUtil.getBean("superviseService");
    }
    private ORUPAdapter getORUPAdapter(){return (ORUPAdapter) SpringContextUtil.getBean("orupAdapter");}
    private ProjectService getProjectService(){return (ProjectService) SpringContextUtil.getBean("projectService");}

    @Override
    public Boolean projectSupervise(Integer projectId, String opinion, String activityName, String userLoginName) {
        // The person supervised is the project's current handler (the first, when several).
        List<String> handlers = getProjectService().getCurrentUserByProjectId(projectId);
        getSuperviseService().projectSupervise(projectId,opinion,null,activityName,handlers.isEmpty() ? null : handlers.get(0),
                getORUPAdapter().getUser(userLoginName));
        getSuperviseService().updateProjectSuperviseState(projectId);
        // Any exception from the lookups or service calls propagates to the caller; otherwise the
        // method returns true.
        return true;
    }
}
