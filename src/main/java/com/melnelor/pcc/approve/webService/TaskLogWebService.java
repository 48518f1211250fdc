/*
 * SOAP endpoint over the task log: it records the user assigned to a task and reports whether a
 * task was started by any means other than sending.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.interfaces.jaxws.approve.ITaskLogWebService;
import com.melnelor.pcc.approve.entity.instance.TaskLog;
import com.melnelor.pcc.approve.service.TaskLogService;

import javax.jws.WebService;

@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public class TaskLogWebService implements ITaskLogWebService {
    private TaskLogService getTaskLogService()
    {
        return (TaskLogService) SpringContextUtil.getBean("taskLogService");
    }

    @Override
    public Boolean saveTaskAssignUser(String processInstId, String activityName, String userLoginName,String taskId) {
        // The ids arrive as strings, and Integer.parseInt throws NumberFormatException for null or
        // non-numeric input.
        return getTaskLogService().saveTaskAssignUser(Integer.parseInt(processInstId),activityName,userLoginName,Integer.parseInt(taskId));
    }

    public String getTaskStartType(String taskId)
    {
        TaskLog taskLog = getTaskLogService().getTaskLog(Integer.parseInt(taskId));
        // The answer is a string: "false" when no log exists or its start type is "发送", and "true"
        // for any other start type.
        if(taskLog==null) return "false";
        if (taskLog.getStartType().equals("发送")) {
            return "false";
        }
        return "true";
    }
}
