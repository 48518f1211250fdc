/*
 * Places a project under a head project and a parent project with a type; the ID and sort number
 * are read-only here.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 事项关联：事项在头项目、父事项之下的位置
 */
public interface ProjectRelation {

	Integer getId();

	Integer getProjectId();
	void setProjectId(Integer projectId);

	Integer getParentProjectId();
	void setParentProjectId(Integer parentProjectId);

	Integer getSortNo();

	Integer getHeadprojectId();
	void setHeadprojectId(Integer headProjectId);

	String getType();
	void setType(String type);
}
