/*
 * Contract linking a project to a business form at a given revision, with a sort position, a
 * deleted flag and an attached form DTO.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.dcc.form.dto.FormDTO;

/**
 * 事项表单：事项与业务表单及其版本的对应
 */
public interface ProjectForm {

	Integer getId();

	Integer getProjectId();
	void setProjectId(Integer projectid);

	Integer getBusinessFormId();
	void setBusinessFormId(Integer businessformid);

	Integer getRevisionId();
	void setRevisionId(Integer revisionid);

	Boolean getDeleted();
	void setDeleted(Boolean isdelete);

	Integer getSortNo();
	void setSortNo(Integer sortNo);

	FormDTO getFormDTO();
	void setFormDTO(FormDTO formDTO);
}
