/*
 * Mutable bean for one relation row: plain fields with getters and setters, each null until set.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Relation of a project to its parent and head project.
 */
public class ProjectRelationDTO {

	private Integer id;
	/**
	 * Text form of ProjectRelationType: ProjectCreateType.fromValue(4) gives SmallChange, and
	 * ProjectRelationType.fromCreateType then gives 小变更, while Create or a null code gives 新建.
	 */
	private String type;
	private Integer projectId;
	/**
	 * headProjectId and parentProjectId are independent fields, and the class checks no relation
	 * between them.
	 */
	private Integer headProjectId;
	private Integer parentProjectId;
	private Integer sortNo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getHeadProjectId() {
		return headProjectId;
	}

	public void setHeadProjectId(Integer headProjectId) {
		this.headProjectId = headProjectId;
	}

	public Integer getParentProjectId() {
		return parentProjectId;
	}

	public void setParentProjectId(Integer parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
