/*
 * SOAP endpoint that records a supervision opinion on a project and then recalculates the
 * project's supervise state. Both services are looked up from the Spring context on each call.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.interfaces.jaxws.approve.ISuperviseWebService;
import com.melnelor.pcc.approve.service.SuperviseService;

import javax.jws.WebService;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class SuperviseWebService implements ISuperviseWebService {

    private SuperviseService getSuperviseService(){
        return (SuperviseService) SpringContextUtil.getBean("superviseService");
    }
    private ORUPAdapter getORUPAdapter(){return (ORUPAdapter) SpringContextUtil.getBean("orupAdapter");}

    @Override
    public Boolean projectSupervise(Integer projectId, String opinion, String activityName, String userLoginName) {
        // The user is resolved from the login name and passed along with that name, and null is
        // passed for the third argument.
        getSuperviseService().projectSupervise(projectId,opinion,null,activityName,userLoginName,getORUPAdapter().getUser(userLoginName));
        // This runs after the opinion is stored, so the recalculated state includes it. The method
        // returns true unless an exception is thrown.
        getSuperviseService().updateProjectSuperviseState(projectId);
        return true;
    }
}
