/*
 * Adds project-form fields to the inherited ProjectResourceDTO properties and carries the form
 * itself as a FormDTO object.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.dcc.form.dto.FormDTO;

/**
 * Form of a project, as a node of the project tree.
 */
public class ProjectFormDTO extends ProjectResourceDTO {

	private Integer projectId;
	private Integer businessFormId;
	/**
	 * A Boolean wrapper that starts as null, so test it with Boolean.TRUE.equals(getDeleted())
	 * rather than unboxing.
	 */
	private Boolean deleted;
	private Integer revisionId;
	/**
	 * The setter stores the given FormDTO reference, so changes to it show through this node.
	 */
	private FormDTO formDTO;

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getBusinessFormId() {
		return businessFormId;
	}

	public void setBusinessFormId(Integer businessFormId) {
		this.businessFormId = businessFormId;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(Integer revisionId) {
		this.revisionId = revisionId;
	}

	public FormDTO getFormDTO() {
		return formDTO;
	}

	public void setFormDTO(FormDTO formDTO) {
		this.formDTO = formDTO;
	}
}
