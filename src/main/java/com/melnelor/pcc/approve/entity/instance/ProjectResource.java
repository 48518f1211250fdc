/*
 * A typed, named resource attached to a project; its project ID, resource ID and deleted flag can
 * be set but not read here.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 事项资源
 */
public interface ProjectResource {

	Integer getId();

	void setProjectId(Integer projectId);

	String getResourceType();
	void setResourceType(String resourceType);

	void setResourceId(Integer resourceId);

	String getResourceName();
	void setResourceName(String resourceName);

	void setDeleted(Boolean deleted);
}
