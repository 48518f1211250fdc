/*
 * Records one change to a project's relations: when it happened and who made it, the operation id,
 * the project, and its previous head and parent project ids. The id has no setter, so it is
 * read-only through this interface.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 事项关联变更日志
 */
public interface ProjectRelationLog {

	Integer getId();

	Date getOperateTime();
	void setOperateTime(Date operateTime);

	Integer getOperateUserId();
	void setOperateUserId(Integer operateUserId);

	String getOperateUserName();
	void setOperateUserName(String operateUserName);

	Integer getOperateId();
	void setOperateId(Integer operateId);

	Integer getProjectId();
	void setProjectId(Integer projectId);

	Integer getOldHeadProjectId();
	void setOldHeadProjectId(Integer oldHeadProjectId);

	Integer getOldParentProjectId();
	void setOldParentProjectId(Integer oldParentProjectId);
}
