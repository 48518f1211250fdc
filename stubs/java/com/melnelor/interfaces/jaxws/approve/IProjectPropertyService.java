package com.melnelor.interfaces.jaxws.approve;

import com.melnelor.vo.orup.UserVO;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract that BPM scripts use to set and read the properties of
 * the project of a process instance (state, end time, users, organisations, values) and to list team
 * users and areas.
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface IProjectPropertyService {

	void setState(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "state") String state);

	void setEndTime(@WebParam(name = "processInstanceId") String processInstanceId);

	/** key: "dataObject/field" (also "|", ";" or "," between them) */
	void setValue(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "key") String key,
			@WebParam(name = "value") String value);

	void setCreateUser(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "loginName") String loginName);

	void setMainUser(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "loginName") String loginName);

	void setProjectUnit(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "unitId") int unitId);

	void setCreateOrgan(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "unitId") int unitId);

	void setMainOrgan(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "unitId") int unitId);

	void setDirectOrgan(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "unitId") int unitId);

	/** area codes the user's organisation may number projects for */
	List<String> getProjectArea(@WebParam(name = "loginName") String loginName);

	/** users of a BPM team; type 1-4 picks the organisation filter, condition describes the team */
	List<UserVO> getTeamUserList(@WebParam(name = "type") Integer type, @WebParam(name = "condition") String condition);

	String getProcessState(@WebParam(name = "processInstanceId") String processInstanceId);

	String getLifeState(@WebParam(name = "processInstanceId") String processInstanceId);

	/** value: XML whose children (unitId, CreateUser, MainUser, CreateOrgan) are applied in order */
	void setProperty(@WebParam(name = "processInstanceId") String processInstanceId, @WebParam(name = "value") String value);
}
