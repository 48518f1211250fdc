package com.melnelor.interfaces.jaxws.approve;

import com.melnelor.vo.approve.ProjectOperateVO;
import com.melnelor.vo.approve.ProjectStepVO;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract to read and save a project's business data (as XML) by
 * project id or BPM process instance id, and to log operations and data revisions.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface IProjectDataWebService {

	String GetAllByProcessInstanceId(@WebParam(name = "processInstanceId") String processInstanceId);

	String GetAllByProjectId(@WebParam(name = "projectId") int projectId);

	/** dataObjectNames separated by "|", ";" or "," */
	String GetDataByProcessInstanceId(@WebParam(name = "processInstanceId") String processInstanceId,
			@WebParam(name = "dataObjectNames") String dataObjectNames);

	String GetDataByProjectId(@WebParam(name = "projectId") int projectId, @WebParam(name = "dataObjectNames") String dataObjectNames);

	/** the project's data filled into dataTemplate */
	String getAndConvertByProjectId(@WebParam(name = "projectId") int projectId, @WebParam(name = "dataTemplate") String dataTemplate,
			@WebParam(name = "dateStr") String dateStr);

	String getAndConvertByProcessInstanceId(@WebParam(name = "processInstanceId") String processInstanceId,
			@WebParam(name = "dataTemplate") String dataTemplate, @WebParam(name = "dateStr") String dateStr);

	void save(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "data") String data);

	void SaveByProjectId(@WebParam(name = "projectId") int projectId, @WebParam(name = "data") String data);

	void SaveUnionByProcessInstanceId(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "data") String data);

	void SaveUnionByProjectId(@WebParam(name = "projectId") int projectId, @WebParam(name = "data") String data);

	boolean saveProjectStep(@WebParam(name = "projectStepVO") ProjectStepVO projectStepVO);

	boolean saveProjectOperate(@WebParam(name = "projectOperateVO") ProjectOperateVO projectOperateVO);

	void saveDataRevision(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "userName") String userName,
			@WebParam(name = "activityId") String activityId, @WebParam(name = "activityInstanceId") String activityInstanceId,
			@WebParam(name = "activityName") String activityName);

	/** due time as yyyy-MM-dd HH:mm:ss, "" when unset */
	String getDueTime(@WebParam(name = "projectId") Integer projectId);
}
