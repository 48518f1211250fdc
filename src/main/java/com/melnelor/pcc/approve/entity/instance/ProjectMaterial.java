/*
 * Links a project to a business material and a material category instance; apart from the deleted
 * flag, its members can only be set.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 事项材料：事项与业务材料及材料目录实例的对应
 */
public interface ProjectMaterial {

	void setProjectId(Integer projectid);

	void setBusinessMaterialId(Integer businessMaterialId);

	void setMaterialCategoryInstId(Integer materialCategoryInstId);

	Boolean getDeleted();
	void setDeleted(Boolean isdelete);

	void setSortNo(Integer sortNo);
}
