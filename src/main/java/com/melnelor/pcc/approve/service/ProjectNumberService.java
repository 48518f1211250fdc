package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectNumberParameter;

/**
 * 事项编号（文号）服务
 */
public interface ProjectNumberService {

	/** 按编号规则生成编号 */
	String createNumber(Integer numberDefineId, String indexName, String data);

	/** 按编号规则生成编号 */
	String createNumber(Integer indexId, String data);

	/** 生成事项文号并写入事项数据 */
	String createProjectNumber(Project project, ProjectNumberParameter param) throws Exception;

	/** 删除事项文号 */
	Boolean deleteNumber(Project project, ProjectNumberParameter param) throws Exception;
}
