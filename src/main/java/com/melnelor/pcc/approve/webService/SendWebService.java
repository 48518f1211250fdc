/*
 * SOAP endpoint for send-for-review steps. It passes the next-step user query and the saving of
 * selected reviewers straight to the process service, and it converts saved send records into
 * value objects. The service is looked up by bean name on every call, and no state is held between
 * calls.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.interfaces.jaxws.approve.ISendWebService;
import com.melnelor.pcc.approve.assembler.SendInfoAssembler;
import com.melnelor.pcc.approve.entity.instance.SendInfo;
import com.melnelor.pcc.approve.service.ProjectProcessService;
import com.melnelor.vo.approve.SendInfoVO;

import java.util.List;

import javax.jws.WebService;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class SendWebService implements ISendWebService {

    /**
     * The bean is fetched from the Spring context each time, because no field caches it.
     */
    private ProjectProcessService getProcessService() {
        return (ProjectProcessService) SpringContextUtil.getBean("projectProcessService");
    }

    /**
     * 基于当前活动分支得到送审的下一步信息
     *
     * @param processInstanceId 流程ID
     * @param activityName      活动分支名称
     * @return 送审下一步可选任务的执行人
     */
    public String getSendUsers(String processInstanceId, String activityName)
    {
        // The result string comes from the process service unchanged.
        return getProcessService().getSendUsers(processInstanceId, activityName);
    }
    
    /**
     * 保存送审信息
     *
     * @param processInstanceId 流程ID
     * @param taskId            送审人任务ID
     * @param activityName      活动分支名称
     * @param selectUsers       审查人信息
     */
    public void saveSendInfo(String processInstanceId, Integer taskId, String activityName, String selectUsers)
    {
        // The reviewers chosen for this task and activity are stored as the given string.
        getProcessService().saveSelectUsers(processInstanceId, taskId, activityName, selectUsers);
    }
    
    /**
     * 获取送审信息
     *
     * @param taskId 送审人任务ID
     * @return 送审信息
     */
    public List<SendInfoVO> getSendInfoByTaskId(Integer taskId)
    {
    	List<SendInfo> list = getProcessService().getSendInfo(taskId);
        // The assembler maps the persistent SendInfo list to the VO list that is returned.
        return SendInfoAssembler.po2Vo(list);
    }
    

}
