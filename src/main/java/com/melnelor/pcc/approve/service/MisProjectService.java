package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.MisProjectParamDTO;

/**
 * MIS 事项服务
 */
public interface MisProjectService {

	/** MIS 类型的配置参数 */
	MisProjectParamDTO getMisParam(String type);

	/** 按数据模型创建 MIS 数据，返回其ID */
	Integer createMisProject(Integer modelId, String objectName, UserDTO userDTO) throws Exception;

	/** 按 MIS 类型创建 MIS 数据，返回其ID */
	Integer createMisProject(String type, UserDTO userDTO) throws Exception;

	/** MIS 表单地址 */
	String getMisFormUrl(Integer id, String serviceName, String type);

	/** 删除 MIS 数据 */
	Boolean deleteMisData(Integer id, String objectName);

	/** 按 MIS 类型删除 MIS 数据 */
	Boolean deleteMisDataByType(Integer id, String type);
}
