/*
 * Plain mutable bean for one tree node. A tree is walked down through children and up by matching
 * parentId to another node's id. The project and report node classes extend it, so one children
 * list can mix node kinds, told apart at runtime by class.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;

/**
 * Node of the project navigation tree (projects, forms, reports, materials and their groups).
 */
public class ProjectResourceDTO {

	private Integer id;
	private String name;
	private String type;
	private Integer sortNo;
	private Integer parentId;
	/**
	 * Starts null, so tree walkers should treat null like an empty list.
	 */
	private List<ProjectResourceDTO> children;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public List<ProjectResourceDTO> getChildren() {
		return children;
	}

	public void setChildren(List<ProjectResourceDTO> children) {
		this.children = children;
	}
}
