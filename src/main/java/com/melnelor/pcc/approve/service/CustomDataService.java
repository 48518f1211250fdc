package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.List;
import java.util.Map;

/**
 * 自定义数据服务：按数据模型读写业务数据
 */
public interface CustomDataService {

	/** 保存数据，可记录数据日志；requestReturn 时按模板返回保存后的数据 */
	String save(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, Map<String, List<Map<String, Object>>> data, boolean requestReturn, String dataTemplate, String standardDateString, Map<String, String> logKeyData, boolean enableLog, UserDTO user);

	/** 保存数据；requestReturn 时按模板返回保存后的数据 */
	String saveData(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, Map<String, List<Map<String, Object>>> data, boolean requestReturn, String dataTemplate, String standardDateString);

	/** 按主键读取数据，按模板返回 */
	String getData(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, String dataTemplate, String standardDateString);
}
